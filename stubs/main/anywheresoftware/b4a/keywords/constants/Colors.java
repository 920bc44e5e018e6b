// Replacement for the B4A runtime, written for this app from its callers: Android's colour values.
package anywheresoftware.b4a.keywords.constants;

public class Colors {
    public static final int Blue = android.graphics.Color.BLUE;
    public static final int Red = android.graphics.Color.RED;
}

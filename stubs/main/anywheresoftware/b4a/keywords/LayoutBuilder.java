// Replacement for the B4A runtime, written for this app from its callers: what the designer scripts set.
package anywheresoftware.b4a.keywords;

public class LayoutBuilder {
    public static double scaleRate;

    public static void setScaleRate(double rate) { scaleRate = rate; }
}

// Replacement for the B4A runtime, written for this app from its callers: a panel.
package anywheresoftware.b4a.objects;

public class PanelWrapper extends ViewWrapper<android.view.ViewGroup> {
}

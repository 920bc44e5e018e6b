// Replacement for the B4A runtime, written for this app from its callers: an image view.
package anywheresoftware.b4a.objects;

public class ImageViewWrapper extends ViewWrapper<android.widget.ImageView> {
}

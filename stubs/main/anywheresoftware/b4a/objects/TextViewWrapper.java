// Replacement for the B4A runtime, written for this app from its callers: a view that shows text.
package anywheresoftware.b4a.objects;

import android.widget.TextView;

public class TextViewWrapper<T extends TextView> extends ViewWrapper<T> {
    public void setText(Object text) { view.setText(String.valueOf(text)); }
    public void setTextColor(int color) { view.setTextColor(color); }
    public void setTextSize(float size) { view.setTextSize(size); }
}

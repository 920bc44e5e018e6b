// Replacement for the B4A runtime, written for this app from its callers: wraps a view that LoadLayout binds.
package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> {
    public static int lastId;
    protected T view;

    public T getObject() { return view; }
    public void setObject(T view) { this.view = view; }
    public boolean IsInitialized() { return view != null; }

    private BALayout.LayoutParams lp() { return (BALayout.LayoutParams) view.getLayoutParams(); }

    public void setLeft(int left) { lp().left = left; view.requestLayout(); }
    public void setTop(int top) { lp().top = top; view.requestLayout(); }
    public void setWidth(int width) { lp().width = width; view.requestLayout(); }
    public void setHeight(int height) { lp().height = height; view.requestLayout(); }
    public int getWidth() { return lp().width; }
    public int getHeight() { return lp().height; }
}

// Replacement for the B4A runtime, written for this app from its callers: the activity as its subs see it.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ActivityWrapper {
    private final BA ba;

    public ActivityWrapper(BA ba, String eventName) { this.ba = ba; }

    public void AddMenuItem(String title, String eventName) {
        ((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title, null, eventName, false));
    }

    /** Shows res/layout/NAME.xml, binds its views to the activity's fields and click subs, then runs its designer script. */
    public void LoadLayout(String name, BA ba) throws Exception {
        Context c = ba.context;
        // This stub removes the views already shown before it inflates; B4A's LoadLayout adds the
        // layout's views to any that are already there.
        ba.vg.removeAllViews();
        // This stub inflates an Android XML layout resource, whereas B4A reads the layout file
        // that its designer saved among the app's assets.
        LayoutInflater.from(c).inflate(c.getResources().getIdentifier(name, "layout", c.getPackageName()), ba.vg, true);
        HashMap<String, ViewWrapper<?>> views = new HashMap<>();
        bind(ba.vg, views, ba);
        Class<?> script;
        try {
            script = Class.forName(ba.activity.getClass().getPackage().getName() + ".designerscripts.LS_" + name);
        } catch (ClassNotFoundException e) {
            return;
        }
        float scale = BALayout.deviceScale;
        Object[] args = {views, ba.vg.getWidth(), ba.vg.getHeight(), scale};
        script.getMethod("LS_general", HashMap.class, int.class, int.class, float.class).invoke(null, args);
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        String variant = "LS_" + Math.round(dm.widthPixels / scale) + "x" + Math.round(dm.heightPixels / scale) + "_"
                + BA.NumberToString(scale).replace('.', '_');
        for (Method m : script.getMethods())
            if (m.getName().equals(variant)) m.invoke(null, args);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void bind(ViewGroup group, HashMap<String, ViewWrapper<?>> views, BA ba) throws IllegalAccessException {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v.getId() != View.NO_ID) {
                String name = v.getResources().getResourceEntryName(v.getId()).toLowerCase(BA.cul);
                ViewWrapper w = v instanceof CheckBox ? new CheckBoxWrapper() : v instanceof Button ? new ButtonWrapper()
                        : v instanceof TextView ? new LabelWrapper() : v instanceof ImageView ? new ImageViewWrapper() : new PanelWrapper();
                w.setObject(v);
                views.put(name, w);
                try {
                    Field f = ba.activity.getClass().getField("_" + name);
                    if (f.getType().isInstance(w)) f.set(ba.activity, w);
                } catch (NoSuchFieldException e) {
                    // a view that the activity's code does not name
                }
                if (ba.subExists(name + "_click")) v.setOnClickListener(x -> ba.raiseEvent(w, name + "_click"));
            }
            if (v instanceof ViewGroup) bind((ViewGroup) v, views, ba);
        }
    }

    public void setTitle(Object title) { ba.activity.setTitle(String.valueOf(title)); }
    public void Finish() { ba.activity.finish(); }
    public int getWidth() { return ba.vg.getWidth(); }
    public int getHeight() { return ba.vg.getHeight(); }
}

// Replacement for the B4A runtime, written for this app from its callers: a check box.
package anywheresoftware.b4a.objects;

import android.widget.CheckBox;

public class CheckBoxWrapper extends TextViewWrapper<CheckBox> {
    public boolean getChecked() { return view.isChecked(); }
    public void setChecked(boolean checked) { view.setChecked(checked); }
}

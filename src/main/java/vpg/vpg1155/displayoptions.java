/*
 * Shows nine checkboxes that edit main._enableditems, one box for each of entries 0 to 8. onCreate
 * creates the process BA only on the first creation and loads this class's underscore-prefixed
 * static subs into it. It then polls every 5 ms through WaitForLayout until the BALayout has a
 * width. afterFirstLayout then builds the activity BA and raises activity_create, whose sub loads
 * the layout and copies the flags into the boxes. onPause raises activity_pause, which copies the
 * boxes back, and the static subs reach the views through mostCurrent.
 */
package vpg.vpg1155;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.CheckBoxWrapper;

import java.lang.ref.WeakReference;

public class displayoptions extends Activity{
	/**
	 * Set by onCreate and onResume and cleared by onPause; the static subs and WaitForLayout act
	 * on it, and a null value stops a pending layout poll.
	 */
	public static displayoptions mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * Gates creation of processBA, so one process BA serves every later instance; it is also
	 * handed to _activity_create and is cleared only after that event has run.
	 */
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;

    /**
     * Each stays null until LoadLayout binds the view whose id matches the name after the
     * underscore and whose type fits the field.
     */
    public CheckBoxWrapper _chkgross = null;
    public CheckBoxWrapper _chknet = null;
    public CheckBoxWrapper _chkload = null;
    public CheckBoxWrapper _chkaxle1 = null;
    public CheckBoxWrapper _chkaxle2 = null;
    public CheckBoxWrapper _chkaxle3 = null;
    public CheckBoxWrapper _chkaxle4 = null;
    public CheckBoxWrapper _chkzero = null;
    public CheckBoxWrapper _chkprint = null;

	@Override 
	public void onPause() {
		super.onPause();
        // Null when the activity is paused before its first layout; the boxes were never loaded,
        // so there is nothing to copy back.
        if (_activity == null)
            return;
        // Raised with allowDuringPause set and before the BA is marked paused, while mostCurrent
        // still points here, because _activity_pause reads the boxes through mostCurrent.
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        mostCurrent = null;
    }
	@Override 
	public void onResume() {
		super.onResume();
		mostCurrent = this; 
        if (activityBA != null)
            processBA.setActivityPaused(false);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "", "displayoptions");
            processBA.loadHtSubs(this.getClass());
		}
        mostCurrent = this;
        // Drops the previous instance's activity BA until afterFirstLayout stores this one's.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	private static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
			// A width of 0 means the first layout pass has not run yet, so the check is posted
			// again for 5 ms later.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
		activityBA = new BA(this, layout, processBA, "", "displayoptions");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        main.initializeProcessGlobals();
        Common.Log("** Activity (displayoptions) Create, isFirst = " + isFirst + " **");
        // The process BA is still paused at this point, so the event has to allow running during a
        // pause.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
		// Another instance may have become current, or this one may have been paused, while the
		// sub ran; in either case the BA must not be unpaused here.
		if (mostCurrent == null || this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
	}

public static String  _activity_create(boolean _firstrun) throws Exception{
// Must run first, because it fills the checkbox fields, which are null before it.
mostCurrent._activity.LoadLayout("displayoptions",mostCurrent.activityBA);
// Index order: 0 gross, 1 net, 2 load, 3 to 6 axles 1 to 4, 7 zero, 8 print; _activity_pause
// writes back with the same order.
mostCurrent._chkgross.setChecked(main._enableditems[(int) (0)]);
mostCurrent._chknet.setChecked(main._enableditems[(int) (1)]);
mostCurrent._chkload.setChecked(main._enableditems[(int) (2)]);
mostCurrent._chkaxle1.setChecked(main._enableditems[(int) (3)]);
mostCurrent._chkaxle2.setChecked(main._enableditems[(int) (4)]);
mostCurrent._chkaxle3.setChecked(main._enableditems[(int) (5)]);
mostCurrent._chkaxle4.setChecked(main._enableditems[(int) (6)]);
mostCurrent._chkzero.setChecked(main._enableditems[(int) (7)]);
mostCurrent._chkprint.setChecked(main._enableditems[(int) (8)]);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Runs on every pause, so main finds the edited flags when it resumes.
main._enableditems[(int) (0)] = mostCurrent._chkgross.getChecked();
main._enableditems[(int) (1)] = mostCurrent._chknet.getChecked();
main._enableditems[(int) (2)] = mostCurrent._chkload.getChecked();
main._enableditems[(int) (3)] = mostCurrent._chkaxle1.getChecked();
main._enableditems[(int) (4)] = mostCurrent._chkaxle2.getChecked();
main._enableditems[(int) (5)] = mostCurrent._chkaxle3.getChecked();
main._enableditems[(int) (6)] = mostCurrent._chkaxle4.getChecked();
main._enableditems[(int) (7)] = mostCurrent._chkzero.getChecked();
main._enableditems[(int) (8)] = mostCurrent._chkprint.getChecked();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}

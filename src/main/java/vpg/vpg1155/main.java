/*
 * Runs a Bluetooth serial client that shows weight readings. The activity lifecycle methods host a
 * B4A runtime (BA) and forward key, menu, pause and resume events to the underscore-prefixed
 * handlers further down. On the first create, settings are loaded from settings.cfg in external
 * storage, or written there with defaults. A reconnect timer then keeps connecting the serial port
 * to the saved address. Once connected, AsyncStreams delivers incoming text, which is buffered
 * until a framed reading arrives, while a 700 ms TX timer sends a six-byte request on each tick.
 * All shared state lives in static fields so it outlives any one activity instance.
 */
package vpg.vpg1155;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.Serial;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements B4AActivity so the runtime can register menu items; mostCurrent tracks the instance
 * that is currently resumed.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause; every handler below reaches its views
	 * through it, so they assume a resumed instance.
	 */
	public static main mostCurrent;
	/**
	 * Stops WaitForLayout from running afterFirstLayout more than once per create.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create event has been raised; it decides whether
	 * onCreate builds processBA or finishes a stale instance.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA created on the first onCreate; it owns the event-sub lookup used by the key,
	 * menu and timer events.
	 */
	public static BA processBA;
	/**
	 * Stays null from onCreate until the first layout pass, which is why onResume checks it before
	 * posting a resume.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	private static final boolean fullScreen = false;
	private static final boolean includeTitle = true;
    /**
     * Set in onPause when the activity is not finishing, so the next onCreate can finish the stale
     * instance.
     */
    public static WeakReference<Activity> previousOne;

    public static Serial _serial = null;
    public static Serial.BluetoothAdmin _bluetoothadmin = null;
    public static AsyncStreams _asyncstreams = null;
    public static Phone _phone = null;
    /**
     * Set true only by a successful serial connect; cleared by the TX timeout, the Disconnect
     * choice or the back-key exit. It gates writes and the zero and print buttons.
     */
    public static boolean _connected = false;
    public static boolean _autorotate = false;
    public static boolean _zoomed = false;
    public static Map _settings = null;
    public static Timer _tx_timer = null;
    public static Timer _reconnect_timer = null;
    /**
     * Decremented on every reconnect tick; once it drops below zero a connect is attempted and it
     * resets to 10.
     */
    public static int _reconnectcountdown = 0;
    /**
     * Makes the TX request carry 'Z' until a reply frame echoes 'Z' at body position 56.
     */
    public static boolean _zerorequested = false;
    public static boolean _dnrequested = false;
    /**
     * Nine flags: indices 0-6 match _modenames, 7 enables zero and 8 enables print, as in the
     * EnableZero and EnablePrint settings keys.
     */
    public static boolean[] _enableditems = null;
    /**
     * Index into _modenames and also selects the six-character field at offset modeindex*6 in each
     * frame body.
     */
    public static int _modeindex = 0;
    public static boolean _portrait = false;
    public static String _selectedaddress = "";
    /**
     * Collects decoded text across newdata calls until a whole frame is present.
     */
    public static StringBuilderWrapper _receivebuffer = null;
    public static boolean _connectattemptactive = false;
    public static String _statusprefix = "";
    public static boolean _spareflag = false;
    public static String _currentreading = "";
    public static String[] _modenames = null;
    /**
     * Counts TX ticks since the last received data; receiving resets it to 1, and values above 14
     * and then above 20 mark a stale and then a lost link.
     */
    public static int _txcounter = 0;

    public Common __c = null;
    public ByteConverter _byteconverter = null;
    public ButtonWrapper _btnlock = null;
    public ButtonWrapper _btnselvehicle = null;
    public ButtonWrapper _btnzoomin = null;
    public ImageViewWrapper _imaunzoom = null;
    public PanelWrapper _pnldn = null;
    public PanelWrapper _pnlup = null;
    public PanelWrapper _pnlzero = null;
    public LabelWrapper _label1 = null;
    public LabelWrapper _label3 = null;
    public LabelWrapper _label4 = null;
    public LabelWrapper _label5 = null;
    public ButtonWrapper _btnextra = null;
    public displayoptions _displayoptions = null;

    /**
     * Runs the _process_globals of both modules once per process; any exception is rethrown
     * wrapped in a RuntimeException.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
                displayoptions._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
    /**
     * True when this activity or the displayoptions activity has a current instance.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null | false | displayoptions.mostCurrent != null;
    }
    public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Results of the subExists lookups, cached on the first key event; null until then.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true)
                return true;
            else if (keyCode == KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
                return true;
		}
		return super.onKeyUp(keyCode, event);
	}
    @Override
	public void onNewIntent(Intent intent) {
		// Only stores the new intent so later getIntent calls see it; no event is raised.
		this.setIntent(intent);
    }
	@Override 
	public void onPause() {
		super.onPause();
        // A pause before the first layout has no wrapper yet, so no pause event is raised.
        if (_activity == null)
            return;
		// Dismisses any open message box before raising activity_pause.
		Msgbox.dismiss(true);
        Common.Log("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        // Cleared so that a pending ResumeMessage and the handlers see no resumed instance.
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
    }

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
	}
	@Override 
	public void onResume() {
		// The resume event is posted to the handler rather than raised directly; during create it
		// comes from afterFirstLayout instead.
		super.onResume();
		mostCurrent = this; 
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
	}
    /**
     * Holds the activity weakly; run() does nothing if another instance became current or this one
     * paused before the post ran.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		@Override
		public void run() {
            if ((main.mostCurrent == null || main.mostCurrent != activity.get()))
                return;
            processBA.setActivityPaused(false);
            Common.Log("** Activity (main) Resume **");
            processBA.raiseEvent(main.mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Raises the globals event, which runs _globals to recreate this instance's view wrappers.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "", "main");
            processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                Common.Log("Killing previous instance (main).");
				p.finish();
			}
		}
        mostCurrent = this;
        // Clears the shared activity BA until afterFirstLayout supplies the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	/**
	 * Reposts itself every 5 ms until the layout has a nonzero width, then pins the layout params
	 * to the measured size and continues creation.
	 */
	private static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * The order matters: activityBA and _activity must exist before globals and activity_create,
	 * because the handlers use mostCurrent._activity. isFirst is cleared only after create, and
	 * resume is raised only if this instance is still current.
	 */
	private void afterFirstLayout() {
		activityBA = new BA(this, layout, processBA, "", "main");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        initializeProcessGlobals();		
        initializeGlobals();
        // Resets the view id counter before activity_create loads its layouts.
        ViewWrapper.lastId = 0;
        Common.Log("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
		if (mostCurrent == null || this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        Common.Log("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later, invalidateOptionsMenu is called through reflection so menu items
        // added during create appear.
        if (Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // Items marked addToBar get setShowAsAction(1) through reflection on API
				        // 11 and later.
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}

    /**
     * Raises eventName_click with the item title as the sender.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
    	private final String eventName;
    	public B4AMenuItemsClickListener(String eventName) {
    		this.eventName = eventName;
    	}
    	@Override
    	public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
    	}
    }

/**
 * On the first run it loads settings.cfg, or writes defaults: auto-rotate on, zoom off, mode 0,
 * Gross, Net, Load, Zero and Print enabled, axles off, no address. Every run then sets up
 * Bluetooth and serial events. The 500 ms reconnect timer starts only for a saved address; a
 * countdown of 2 means the third tick, about 1.5 s later, makes the first attempt.
 */
public static String  _activity_create(boolean _firstrun) throws Exception{
if (_firstrun) {
if (File.Exists(File.getDirRootExternal(),"settings.cfg")) {
_settings = File.ReadMap(File.getDirRootExternal(),"settings.cfg");
}else {
_settings.Initialize();
_settings.Put("AutoRotatecfg",true);
_settings.Put("Zoomcfg",false);
_settings.Put((Object)("Portraitcfg"),(Object)(false));
_settings.Put((Object)("Modecfg"),(Object)(0));
_settings.Put((Object)("EnableGross"),(Object)(true));
_settings.Put((Object)("EnableNet"),(Object)(true));
_settings.Put((Object)("EnableLoad"),(Object)(true));
_settings.Put((Object)("EnableAxle1"),(Object)(false));
_settings.Put((Object)("EnableAxle2"),(Object)(false));
_settings.Put((Object)("EnableAxle3"),(Object)(false));
_settings.Put((Object)("EnableAxle4"),(Object)(false));
_settings.Put((Object)("EnableZero"),(Object)(true));
_settings.Put((Object)("EnablePrint"),(Object)(true));
_settings.Put((Object)("LastSuccesscfg"),(Object)(""));
File.WriteMap(File.getDirRootExternal(),"settings.cfg",_settings);
};
// Copies settings into the statics; _enableditems indices follow the key order, 0=EnableGross
// through 8=EnablePrint.
_zoomed = BA.ObjectToBoolean(_settings.Get("Zoomcfg"));
_autorotate = BA.ObjectToBoolean(_settings.Get("AutoRotatecfg"));
_portrait = BA.ObjectToBoolean(_settings.Get("Portraitcfg"));
_modeindex = (int) (BA.ObjectToNumber(_settings.Get("Modecfg")));
_enableditems[(int) (0)] = BA.ObjectToBoolean(_settings.Get("EnableGross"));
_enableditems[(int) (1)] = BA.ObjectToBoolean(_settings.Get("EnableNet"));
_enableditems[(int) (2)] = BA.ObjectToBoolean(_settings.Get("EnableLoad"));
_enableditems[(int) (3)] = BA.ObjectToBoolean(_settings.Get("EnableAxle1"));
_enableditems[(int) (4)] = BA.ObjectToBoolean(_settings.Get("EnableAxle2"));
_enableditems[(int) (5)] = BA.ObjectToBoolean(_settings.Get("EnableAxle3"));
_enableditems[(int) (6)] = BA.ObjectToBoolean(_settings.Get("EnableAxle4"));
_enableditems[(int) (7)] = BA.ObjectToBoolean(_settings.Get("EnableZero"));
_enableditems[(int) (8)] = BA.ObjectToBoolean(_settings.Get("EnablePrint"));
_selectedaddress = String.valueOf(_settings.Get("LastSuccesscfg"));
};
_bluetoothadmin.Initialize(processBA,"");
mostCurrent._activity.AddMenuItem("Set Display Options","Display");
if (Common.Not(_bluetoothadmin.IsEnabled())) { 
Common.ToastMessageShow("Please enable Bluetooth",false);
};
// An address containing ':' counts as a selected device; without one the user is prompted and no
// reconnect starts.
if (Common.Not(_selectedaddress.contains(":"))) { 
Common.ToastMessageShow("Please Select a Vehicle",true);
};
// Event prefix "Serial1" routes connect results to _serial1_connected.
_serial.Initialize("Serial1");
_reconnect_timer.Initialize(processBA,"Reconnect_Timer",(long) (500));
if (_selectedaddress.contains(":")) { 
_reconnect_timer.setEnabled(true);
};
_connectattemptactive = true;
_reconnectcountdown = (int) (2);
return "";
}
/**
 * BACK shows a "TURN OFF?" dialog with only a YES button. YES saves the current state under the
 * same keys read at create, then disconnects, stops both timers, closes the streams and exits. The
 * return value is true, consuming the key, only when the dialog result equals CANCEL.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
int _msgresult = 0;
if (_keycode==KeyCodes.KEYCODE_BACK) { 
_msgresult = Common.Msgbox2("TURN OFF?","","YES","","",(Bitmap) Common.Null,mostCurrent.activityBA);
 };
if (_msgresult==DialogResponse.POSITIVE) { 
_settings.Put((Object)("Zoomcfg"),(Object)(_zoomed));
_settings.Put((Object)("AutoRotatecfg"),(Object)(_autorotate));
_settings.Put((Object)("Portraitcfg"),(Object)(_portrait));
_settings.Put((Object)("Modecfg"),(Object)(_modeindex));
_settings.Put((Object)("EnableGross"),(Object)(_enableditems[(int) (0)]));
_settings.Put((Object)("EnableNet"),(Object)(_enableditems[(int) (1)]));
_settings.Put((Object)("EnableLoad"),(Object)(_enableditems[(int) (2)]));
_settings.Put((Object)("EnableAxle1"),(Object)(_enableditems[(int) (3)]));
_settings.Put((Object)("EnableAxle2"),(Object)(_enableditems[(int) (4)]));
_settings.Put((Object)("EnableAxle3"),(Object)(_enableditems[(int) (5)]));
_settings.Put((Object)("EnableAxle4"),(Object)(_enableditems[(int) (6)]));
_settings.Put((Object)("EnableZero"),(Object)(_enableditems[(int) (7)]));
_settings.Put((Object)("EnablePrint"),(Object)(_enableditems[(int) (8)]));
_settings.Put((Object)("LastSuccesscfg"),(Object)(_selectedaddress));
Common.Log(String.valueOf(_settings));
File.WriteMap(File.getDirRootExternal(),"settings.cfg",_settings);
_txcounter = (int) (0);
Common.ToastMessageShow("Disconnected",false);
_serial.Disconnect();
_connected = false;
_tx_timer.setEnabled(false);
_reconnect_timer.setEnabled(false);
mostCurrent._activity.setTitle((Object)("1155 Disconnected"));
mostCurrent._label1.setText((Object)("  --- "));
// Waits let pending events run between the teardown steps.
_waitmillis(500);
_asyncstreams.Close();
mostCurrent._activity.Finish();
_waitmillis(500);
Common.ExitApplication();
 };
return _msgresult==DialogResponse.CANCEL;
}
/**
 * Nothing is saved on pause; settings are written only on the YES exit path.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Reloads the zoomed or unzoomed layout and applies orientation. With auto-rotate set, orientation
 * is fixed from _portrait (1 portrait, 0 landscape); otherwise -1 leaves it free.
 */
public static String  _activity_resume() throws Exception{
if (_zoomed) { 
mostCurrent._activity.LoadLayout("bt_pm_z",mostCurrent.activityBA);
 }else {
mostCurrent._activity.LoadLayout("bt_pm_uz",mostCurrent.activityBA);
 };
if (_autorotate) { 
mostCurrent._btnlock.setText((Object)("AUTO ROTATE"));
if (_portrait) { 
Phone.SetScreenOrientation(processBA,(int) (1));
 }else {
Phone.SetScreenOrientation(processBA,(int) (0));
 };
 }else {
mostCurrent._btnlock.setText((Object)("LOCK DISPLAY"));
Phone.SetScreenOrientation(processBA,(int) (-1));
 };
// The receive buffer starts empty on every resume.
_receivebuffer.Initialize();
mostCurrent._label3.setText((Object)(_modenames[_modeindex]+" WEIGHT"));
return "";
}
/**
 * Decodes bytes as UTF-8 and appends them, then looks for the three-character marker. A frame
 * needs more than 62 characters from the marker m; the body is chars m+3..m+60 (58 chars).
 * Example: m=0 with 70 buffered chars takes body chars 3-60, removes chars 0-62 and leaves 7.
 */
public static String  _astream1_newdata(byte[] _buffer) throws Exception{
String _line = "";
int _msgidx = 0;
_receivebuffer.Append(Common.BytesToString(_buffer,(int) (0),_buffer.length,"UTF8"));
_line = _receivebuffer.ToString();
// a frame starts with two NUL characters followed by ':'
_msgidx = _line.indexOf(String.valueOf(Common.Chr((int) (0)))+String.valueOf(Common.Chr((int) (0)))+String.valueOf(Common.Chr((int) (58))));
if (_msgidx>=0 && _line.length()>_msgidx+62) { 
_line = _line.substring((int) (_msgidx+3),(int) (_msgidx+61));
// Mode 2 (LOAD) gives body chars 12-17.
_currentreading = _line.substring((int) (_modeindex*6),(int) (_modeindex*6+6));
// Body chars 48-55 become the title, followed by " Connected".
mostCurrent._activity.setTitle((Object)(_line.substring((int) (48),(int) (56))+" Connected"));
// Status char 'Z' ends a pending zero request and 'P' ends a print request; each turns its label
// back to blue.
if (_line.charAt(56)==BA.ObjectToChar("Z")) { 
_zerorequested = false;
mostCurrent._label4.setTextColor(Colors.Blue);
 };
if (_line.charAt(56)==BA.ObjectToChar("P")) { 
_dnrequested = false;
mostCurrent._label5.setTextColor(Colors.Blue);
 };
_receivebuffer = _receivebuffer.Remove((int) (0),(int) (_msgidx+63));
 };
// Any data, even a partial frame, resets the silence counter and stops reconnect attempts.
_txcounter = (int) (1);
if (_connected) { 
if (mostCurrent._label1.IsInitialized()) { 
mostCurrent._label1.setText((Object)(_currentreading));
 };
 }else {
if (mostCurrent._label1.IsInitialized()) { 
mostCurrent._label1.setText((Object)("  --- "));
 };
 };
_reconnect_timer.setEnabled(false);
// Caps buffer growth when no complete frame appears: above 140 chars the oldest 80 are dropped.
if (_receivebuffer.getLength()>140) { 
_receivebuffer.Remove((int) (0),(int) (80));
 };
return "";
}
/**
 * Only reports the error; connection state is left for the TX timeout to change.
 */
public static String  _astream1_error() throws Exception{
Common.ToastMessageShow(Common.LastException(mostCurrent.activityBA).getMessage(),true);
Common.Log(Common.LastException(mostCurrent.activityBA).getMessage());
return "";
}
/**
 * Toggles auto-rotate. When turning it on, the orientation comes from the current shape: a
 * 1280x720 (wide) screen locks to landscape (0) and sets _portrait false.
 */
public static String  _btnlock_click() throws Exception{
if (_autorotate) { 
_autorotate = false;
mostCurrent._btnlock.setText((Object)("LOCK DISPLAY"));
Phone.SetScreenOrientation(processBA,(int) (-1));
 }else {
_autorotate = true;
mostCurrent._btnlock.setText((Object)("AUTO ROTATE"));
if (mostCurrent._activity.getHeight()<mostCurrent._activity.getWidth()) { 
Phone.SetScreenOrientation(processBA,(int) (0));
_portrait = false;
 }else {
Phone.SetScreenOrientation(processBA,(int) (1));
_portrait = true;
 };
 };
return "";
}
/**
 * Lists paired device names with "Disconnect" appended last, so index _pairedcount means
 * Disconnect; with 2 devices, 0 and 1 connect and 2 disconnects. Any other non-cancel choice
 * connects to the address mapped from that name and remembers it.
 */
public static String  _btnselvehicle_click() throws Exception{
Map _paireddevices = null;
List _devicenames = null;
int _choice = 0;
int _pairedcount = 0;
_paireddevices = new Map();
_paireddevices = _serial.GetPairedDevices();
_devicenames = new List();
if (!_bluetoothadmin.IsEnabled()) { 
Common.ToastMessageShow("Please enable Bluetooth",false);
return "";
 };
_devicenames.Initialize();
// With no paired devices the limit is -1, the loop is skipped, and choice 0 is Disconnect.
final double limit3 = _paireddevices.getSize()-1;
_pairedcount = (int) (0);
for (int _i = 0; _i <= limit3; _i = (int) (_i + 1.0)) {
if (String.valueOf(_paireddevices.GetKeyAt(_i)).contains("")) { 
_devicenames.Add(_paireddevices.GetKeyAt(_i));
_pairedcount = (int) (_pairedcount+1);
 };
 }
_devicenames.Add((Object)("Disconnect"));
_choice = Common.InputList(_devicenames,"Choose device",(int) (-1),mostCurrent.activityBA);
if (_choice==_pairedcount) { 
mostCurrent._activity.setTitle((Object)("1155 Disconnected"));
_tx_timer.setEnabled(false);
_reconnect_timer.setEnabled(false);
mostCurrent._label1.setText((Object)("  --- "));
_txcounter = (int) (0);
if (_connected) { 
Common.ToastMessageShow("Disconnected",false);
 };
_connected = false;
_serial.Disconnect();
// The streams exist only after a successful connect, hence the check.
if (_asyncstreams.IsInitialized()) { 
_asyncstreams.Close();
 };
return "";
 };
if (_choice!=DialogResponse.CANCEL) { 
// The connect result arrives later in _serial1_connected.
_serial.Connect(processBA,String.valueOf(_paireddevices.Get(_devicenames.Get(_choice))));
_selectedaddress = String.valueOf(_paireddevices.Get(_devicenames.Get(_choice)));
 };
return "";
}
/**
 * Toggles _zoomed and reloads the matching layout. _label3 is rewritten afterward so it shows the
 * current mode.
 */
public static String  _btnzoomin_click() throws Exception{
if (_zoomed) { 
mostCurrent._btnzoomin.setText((Object)("ZOOM OUT"));
_zoomed = false;
 }else {
mostCurrent._btnzoomin.setText((Object)("ZOOM IN"));
_zoomed = true;
 };
if (_zoomed) { 
mostCurrent._activity.LoadLayout("bt_pm_z",mostCurrent.activityBA);
 }else {
mostCurrent._activity.LoadLayout("bt_pm_uz",mostCurrent.activityBA);
 };
mostCurrent._label3.setText((Object)(_modenames[_modeindex]+" WEIGHT"));
return "";
}
/**
 * Opens the DisplayOptions activity, which pauses this one.
 */
public static String  _display_click() throws Exception{
Common.StartActivity(mostCurrent.activityBA,"DisplayOptions");
return "";
}
/**
 * Creates fresh wrappers for each activity instance. The order of _modenames must match
 * _enableditems indices 0-6 and the frame field offsets.
 */
public static String  _globals() throws Exception{
mostCurrent._byteconverter = new ByteConverter();
mostCurrent._btnlock = new ButtonWrapper();
mostCurrent._btnselvehicle = new ButtonWrapper();
mostCurrent._btnzoomin = new ButtonWrapper();
mostCurrent._imaunzoom = new ImageViewWrapper();
mostCurrent._pnldn = new PanelWrapper();
mostCurrent._pnlup = new PanelWrapper();
mostCurrent._pnlzero = new PanelWrapper();
_currentreading = "";
mostCurrent._label1 = new LabelWrapper();
mostCurrent._label3 = new LabelWrapper();
_modenames = new String[0];
Arrays.fill(_modenames,"");
_modenames = new String[]{"GROSS","NET","LOAD","AXLE1","AXLE2","AXLE3","AXLE4"};
mostCurrent._label4 = new LabelWrapper();
mostCurrent._label5 = new LabelWrapper();
_txcounter = (int) (0);
mostCurrent._btnextra = new ButtonWrapper();
return "";
}
/**
 * Only when connected and print is enabled (index 8): the TX command becomes 'P' until a reply
 * echoes it, and _label5 shows red meanwhile.
 */
public static String  _pnldn_click() throws Exception{
if (_connected && _enableditems[(int) (8)]) { 
_dnrequested = true;
mostCurrent._label5.setTextColor(Colors.Red);
 };
return "";
}
/**
 * Moves to the next enabled mode, wrapping at 7. With enabled {0,2}, mode 0 goes to 1, which is
 * skipped, then to 2 (LOAD); from 2 it scans 3-6 and wraps to 0.
 */
public static String  _pnlup_click() throws Exception{
// make sure at least one mode is enabled
for (int _i = 0; _i <= 6; _i++) {
if (_enableditems[_i]) { 
break;
 }else if (_i==6) { 
_enableditems[(int) (0)] = true;
 };
 }
_modeindex = (int) ((_modeindex+1));
if (_modeindex>=7) { 
_modeindex = (int) (0);};
while (!_enableditems[_modeindex]) {
_modeindex = (int) (_modeindex+1);
if (_modeindex==7) { 
_modeindex = (int) (0);};
 }
mostCurrent._label3.setText((Object)(_modenames[_modeindex]+" WEIGHT"));
return "";
}
/**
 * Same pattern as print: needs connection and index 7, the command becomes 'Z', and _label4 shows
 * red until it is acknowledged.
 */
public static String  _pnlzero_click() throws Exception{
if (_connected && _enableditems[(int) (7)]) { 
_zerorequested = true;
mostCurrent._label4.setTextColor(Colors.Red);
 };
return "";
}
/**
 * Runs once per process from initializeProcessGlobals; creates the serial objects, timers,
 * settings map and the nine-element enabled array.
 */
public static String  _process_globals() throws Exception{
_serial = new Serial();
_bluetoothadmin = new Serial.BluetoothAdmin();
_asyncstreams = new AsyncStreams();
_phone = new Phone();
_connected = false;
_autorotate = false;
_zoomed = false;
_settings = new Map();
_tx_timer = new Timer();
_reconnect_timer = new Timer();
_reconnectcountdown = 0;
_zerorequested = false;
_dnrequested = false;
_enableditems = new boolean[(int) (9)];
_modeindex = 0;
_portrait = false;
_selectedaddress = "";
_receivebuffer = new StringBuilderWrapper();
_connectattemptactive = false;
_statusprefix = "";
_statusprefix = BA.__b(new byte[]{}, 286802);
_spareflag = false;
return "";
}
/**
 * Counts down each tick. Below zero, with no connection and a saved address, it disconnects, waits
 * 100 ms, reconnects if Bluetooth is on, and resets the count to 10. At 500 ms per tick that is
 * about 5 s between attempts; after a failed connect the 1000 ms interval makes it about 10 s.
 */
public static String  _reconnect_timer_tick() throws Exception{
double _dotcount = 0;
String _dots = "";
_reconnectcountdown = (int) (_reconnectcountdown-1);
if (_reconnectcountdown<0) { 
if (Common.Not(_connected) && _selectedaddress.contains(":")) { 
_serial.Disconnect();
_waitmillis(100);
if (_bluetoothadmin.IsEnabled()) { 
_serial.Connect(processBA,_selectedaddress);
 }else {
Common.ToastMessageShow("Please enable Bluetooth",false);
 };
Common.Log(""+DateTime.Time(DateTime.getNow()));
 };
_reconnectcountdown = (int) (10);
 };
// A countdown of 7 gives 3 loop passes.
_dotcount = 10-_reconnectcountdown;
_dots = "";
for (int _i = 1; _i <= _dotcount; _i = (int) (_i + 1.0)) {
_dots = _dots+"";
 }
if (_connectattemptactive) { 
mostCurrent._activity.setTitle((Object)(_statusprefix+"Connect Attempt "+_dots));
 }else {
mostCurrent._activity.setTitle((Object)("Disconnected - Retry in "+BA.NumberToString(_reconnectcountdown)+" seconds"));
 };
return "";
}
/**
 * On success it wraps the serial streams in AsyncStreams with prefix "AStream1", so data goes to
 * _astream1_newdata. It then starts the 700 ms TX timer and stops reconnecting. On failure only
 * the reconnect interval changes, to 1000 ms, and the timer keeps running.
 */
public static String  _serial1_connected(boolean _success) throws Exception{
if (_success) { 
_waitmillis(500);
_asyncstreams.Initialize(processBA,_serial.getInputStream(),_serial.getOutputStream(),"AStream1");
_waitmillis(500);
Common.Log(""+DateTime.Time(DateTime.getNow()));
_connected = true;
_tx_timer.Initialize(processBA,"TX_Timer",(long) (700));
_tx_timer.setEnabled(true);
_reconnect_timer.setEnabled(false);
Common.ToastMessageShow("Connected",false);
 }else {
_reconnect_timer.setInterval((long) (1000));
Common.Log(""+DateTime.Time(DateTime.getNow()));
Common.Log(String.valueOf(_tx_timer.getEnabled()));
 };
return "";
}
/**
 * Sends four zero bytes, a command byte and 13 (CR). The command is 49 by default, 80 for print or
 * 90 for zero; zero wins when both are pending because it is assigned last. With the counter reset
 * to 1 on data, 14 silent ticks (about 9.8 s) show "---?". After 20 (about 14 s) the link is
 * treated as lost: the counter resets, TX stops and the reconnect timer restarts at 500 ms with a
 * countdown of 10.
 */
public static String  _tx_timer_tick() throws Exception{
byte[] _request = null;
// request: four zero bytes, a command byte and a carriage return
_request = new byte[(int) (6)];
_request[(int) (0)] = 0;
_request[(int) (1)] = 0;
_request[(int) (2)] = 0;
_request[(int) (3)] = 0;
_request[(int) (4)] = 49;
if (_dnrequested) { 
_request[(int) (4)] = 80;};
if (_zerorequested) { 
_request[(int) (4)] = 90;};
_request[(int) (5)] = 13;
if (_connected) { 
_asyncstreams.Write(_request);};
_txcounter = (int) (_txcounter+1);
if (_txcounter>14) { 
mostCurrent._label1.setText((Object)("---?"));
 };
if (_txcounter>20) { 
_txcounter = (int) (0);
mostCurrent._label1.setText((Object)("  --- "));
_connected = false;
_tx_timer.setEnabled(false);
Common.ToastMessageShow("Lost Connection",true);
_reconnect_timer.setInterval((long) (500));
_reconnectcountdown = (int) (10);
_reconnect_timer.setEnabled(true);
_serial.Disconnect();
_waitmillis(100);
_asyncstreams.Close();
_waitmillis(100);
 };
return "";
}
/**
 * Busy-waits on the calling thread until the target time, calling DoEvents each pass so queued
 * events, timer ticks included, can run during the wait.
 */
public static String  _waitmillis(int _millis) throws Exception{
long _waittime = 0L;
// busy-wait while still processing pending events
_waittime = (long) (DateTime.getNow()+_millis);
while (DateTime.getNow()<_waittime) {
Common.DoEvents();
 }
return "";
}
}

// Replacement for the B4A runtime, written for this app from its callers: phone settings.
package anywheresoftware.b4a.phone;

import anywheresoftware.b4a.BA;

public class Phone {
    /** Sets the current activity's requested orientation: -1 free, 0 landscape, 1 portrait (Android's own values). */
    public static void SetScreenOrientation(BA ba, int orientation) {
        BA activityBA = ba.sharedProcessBA.activityBA.get();
        if (activityBA != null) activityBA.activity.setRequestedOrientation(orientation);
    }
}

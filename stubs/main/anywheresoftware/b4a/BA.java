// Replacement for the B4A runtime, written for this app from its callers: the process and activity event hub.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static Context applicationContext;
    public final Context context;
    public final Activity activity;
    public final ViewGroup vg;
    public final SharedProcessBA sharedProcessBA;
    private final BA processBA;
    private final HashMap<String, Method> htSubs;

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        public Exception lastException;
        boolean paused = true;
    }

    /** With no processBA this is the process BA; an activity BA hands its events to its process BA. */
    public BA(Context context, ViewGroup vg, BA processBA, String notUsed, String className) {
        this.context = context;
        this.vg = vg;
        this.processBA = processBA;
        activity = context instanceof Activity ? (Activity) context : null;
        if (processBA == null) applicationContext = context;
        sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        htSubs = processBA == null ? new HashMap<>() : processBA.htSubs;
    }

    /** Keeps the class's subs (methods named _sub) by their lower-case names. */
    public void loadHtSubs(Class<?> c) {
        for (Method m : c.getDeclaredMethods())
            if (m.getName().startsWith("_")) {
                m.setAccessible(true);
                htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
    }

    public boolean subExists(String sub) { return htSubs.containsKey(sub.toLowerCase(cul)); }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Calls the event's sub with the params and returns its result; a paused activity gets only events that allow it. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissing, Object... params) {
        if (processBA != null) return processBA.raiseEvent2(sender, allowDuringPause, event, throwErrorIfMissing, params);
        Method m = htSubs.get(event.toLowerCase(cul));
        if (m == null && throwErrorIfMissing) throw new RuntimeException("Sub " + event + " was not found.");
        if (m == null || sharedProcessBA.paused && !allowDuringPause) return null;
        try {
            return m.invoke(null, params);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void setActivityPaused(boolean paused) { sharedProcessBA.paused = paused; }

    /** No sub of this app starts an activity for a result, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    public static String NumberToString(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
    }

    // settings read back from a file are text, so the conversions parse strings too
    public static boolean ObjectToBoolean(Object o) { return o instanceof Boolean ? (Boolean) o : "true".equalsIgnoreCase(String.valueOf(o)); }
    public static double ObjectToNumber(Object o) { return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o)); }
    public static char ObjectToChar(Object o) { return o instanceof Character ? (Character) o : String.valueOf(o).charAt(0); }

    /** The hidden-string call of the original runtime; this replacement decodes nothing. */
    public static String __b(byte[] data, int key) { return ""; }
}

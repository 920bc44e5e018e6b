// Replacement for the B4A runtime, written for this app from its callers: the clock.
package anywheresoftware.b4a.keywords;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTime {
    /** The wall clock in ms (java.util.Date reads it itself, so a busy wait ends under a test's paused clock too). */
    public static long getNow() { return new Date().getTime(); }
    /**
     * This stub always uses the fixed HH:mm:ss pattern, unlike B4A, where DateTime.TimeFormat sets
     * it.
     */
    public static String Time(long ticks) { return new SimpleDateFormat("HH:mm:ss").format(new Date(ticks)); }
}

// Replacement for the B4A runtime, written for this app from its callers: raises eventName_tick on the main thread every interval.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String event;
    private long interval;
    private boolean enabled;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            BA.handler.postDelayed(this, interval);
            ba.raiseEvent(Timer.this, event);
        }
    };

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.event = eventName.toLowerCase(BA.cul) + "_tick";
        this.interval = interval;
    }

    /** Starts counting the interval anew; one never initialized stays off. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled && ba != null;
        BA.handler.removeCallbacks(tick);
        if (this.enabled) BA.handler.postDelayed(tick, interval);
    }

    public boolean getEnabled() { return enabled; }

    public void setInterval(long interval) {
        this.interval = interval;
        setEnabled(enabled);
    }
}

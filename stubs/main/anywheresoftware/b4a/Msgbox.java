// Replacement for the B4A runtime, written for this app from its callers: modal dialogs that run the main queue until answered.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Msgbox {
    public static boolean isDismissing;
    public static int result;
    private static AlertDialog dialog;
    private static Method next, recycle;

    /** Closes a modal dialog that is still open; its caller gets the cancel answer. */
    public static void dismiss(boolean closing) {
        isDismissing = true;
        if (dialog != null) dialog.dismiss();
    }

    /** Shows the dialog and runs the main queue here until it closes; returns the answer, else cancel. */
    public static int showModal(AlertDialog.Builder builder, int cancel) {
        result = cancel;
        AlertDialog d = dialog = builder.create();
        d.show();
        while (d.isShowing()) runNext();
        dialog = null;
        return result;
    }

    /** Takes the main queue's next message, waiting for it, and dispatches it (a nested Looper.loop would never return). */
    public static void runNext() {
        try {
            if (next == null) {
                next = MessageQueue.class.getDeclaredMethod("next");
                next.setAccessible(true);
                recycle = Message.class.getDeclaredMethod("recycleUnchecked");
                recycle.setAccessible(true);
            }
            Message m = (Message) next.invoke(Looper.myQueue());
            if (m == null) return;
            m.getTarget().dispatchMessage(m);
            recycle.invoke(m);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

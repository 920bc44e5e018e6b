// Replacement for the B4A runtime, written for this app from its callers: the keywords that its subs call.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.collections.List;

import java.nio.charset.Charset;

public class Common {
    public static final Object Null = null;
    private static final DialogInterface.OnClickListener answer = (d, which) -> Msgbox.result = which;

    public static void Log(String message) { android.util.Log.i("B4A", message); }
    public static boolean Not(boolean value) { return !value; }
    public static char Chr(int code) { return (char) code; }
    public static Exception LastException(BA ba) { return ba.sharedProcessBA.lastException; }
    public static void ExitApplication() { Process.killProcess(Process.myPid()); }

    public static void ToastMessageShow(String message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) {
        return new String(data, start, length, Charset.forName(charset));
    }

    /** Modal: returns DialogResponse.POSITIVE, CANCEL or NEGATIVE; a button with no text is not shown. */
    public static int Msgbox2(String message, String title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
        AlertDialog.Builder b = new AlertDialog.Builder(ba.context).setMessage(message).setTitle(title);
        if (positive.length() > 0) b.setPositiveButton(positive, answer);
        if (cancel.length() > 0) b.setNeutralButton(cancel, answer);
        if (negative.length() > 0) b.setNegativeButton(negative, answer);
        return Msgbox.showModal(b, DialogResponse.CANCEL);
    }

    /** Modal: returns the chosen item's index, or DialogResponse.CANCEL. */
    public static int InputList(List items, String title, int checkedItem, BA ba) {
        CharSequence[] texts = new CharSequence[items.getObject().size()];
        for (int i = 0; i < texts.length; i++) texts[i] = String.valueOf(items.Get(i));
        return Msgbox.showModal(new AlertDialog.Builder(ba.context).setTitle(title).setItems(texts, answer), DialogResponse.CANCEL);
    }

    /** Starts the activity class of that name, in lower case, in the app's package. */
    public static void StartActivity(BA ba, Object activity) throws ClassNotFoundException {
        String name = ba.context.getPackageName() + "." + String.valueOf(activity).toLowerCase(BA.cul);
        ba.context.startActivity(new Intent(ba.context, Class.forName(name)));
    }

    /** Runs the main thread's messages that are due now. */
    public static void DoEvents() {
        while (!Looper.myQueue().isIdle()) Msgbox.runNext();
    }
}

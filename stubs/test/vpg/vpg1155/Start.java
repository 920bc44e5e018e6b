// The launcher: starts the app in its host, Robolectric, from its launcher activity main, with the indicator
// stand-in paired, and prints what the screen shows; it draws the window into target/screen.png.
package vpg.vpg1155;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Starts main in a new process (the process state that main keeps in statics begins anew) and waits for its layout. */
    public static ActivityController<main> launch() {
        ReflectionHelpers.setStaticField(main.class, "isFirst", true);
        ReflectionHelpers.setStaticField(main.class, "processGlobalsRun", false);
        ReflectionHelpers.setStaticField(displayoptions.class, "isFirst", true);
        ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
        main m = controller.get();
        idle(() -> m._label3 != null && m._label3.IsInitialized());
        return controller;
    }

    /** Runs the main looper, its clock 10 ms a step, until the condition holds (30 s of real time at the most). */
    public static void idle(java.util.function.BooleanSupplier until) {
        long end = System.currentTimeMillis() + 30000;
        while (!until.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void start() throws Exception {
        new Indicator();
        main m = launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("title: " + m.getTitle());
        print(m.layout, "  ");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        View root = m.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("drawn: target/screen.png");
    }

    private static void print(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            System.out.println(indent + v.getResources().getResourceEntryName(v.getId())
                    + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                    + " left " + v.getLeft() + " top " + v.getTop() + " width " + v.getWidth() + " height " + v.getHeight());
            if (v instanceof ViewGroup)
                print((ViewGroup) v, indent + "  ");
        }
    }
}

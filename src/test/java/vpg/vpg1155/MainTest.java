/*
 * Runs the main activity under Robolectric against an Indicator test double and checks what the
 * user sees: labels, the title, toasts, dialogs, the orientation and the settings kept in
 * settings.cfg. Dialogs are modal (Msgbox.showModal runs the main queue until they close), so a
 * test arms answer before the click that opens a dialog, and that click returns only once the
 * dialog has been answered. connected launches main, picks the first listed device and waits for
 * the first weight, and request covers the round trip that zero and print share. Tests read and
 * set main's static fields, such as _enableditems, directly.
 */
package vpg.vpg1155;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.showedToast;
import static vpg.vpg1155.Start.idle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /** Closes the streams that a test left open, so that their reader raises nothing in the next test. */
    @After
    public void endProcess() throws Exception {
        if (main._asyncstreams != null) main._asyncstreams.Close();
    }

    /** Answers the next modal dialog once it shows, from a second thread through the main thread's queue. */
    private static void answer(Consumer<AlertDialog> answer) {
        // Remembering the dialog that is current now makes the thread wait for a new one, not
        // answer one left over from an earlier click.
        Dialog before = ShadowDialog.getLatestDialog();
        Thread t = new Thread(() -> {
            Dialog d;
            while ((d = ShadowDialog.getLatestDialog()) == before || !d.isShowing()) Thread.yield();
            AlertDialog shown = (AlertDialog) d;
            // The dialog is touched only on the main thread; the posted message is dispatched by
            // the runNext loop inside showModal while the click that opened the dialog is still
            // blocked.
            new Handler(Looper.getMainLooper()).post(() -> answer.accept(shown));
        });
        // A daemon thread that never sees a dialog cannot keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    private static main connected(Indicator indicator) {
        main m = Start.launch().get();
        // Armed before the click, because performClick does not return until the list dialog is
        // answered.
        answer(d -> shadowOf(d).clickOnItem(0));
        m._btnselvehicle.getObject().performClick();
        // Characters 3 to 8 of a frame are the six-character weight field, e.g. " 25480", so this
        // waits until main shows the first reading.
        idle(() -> text(m._label1.getObject()).equals(indicator.frame(' ').substring(3, 9)));
        return m;
    }

    @Test
    public void startWritesDefaultsAndReadsThemBack() throws Exception {
        main m = Start.launch().get();
        assertTrue(showedToast("Please enable Bluetooth") && showedToast("Please Select a Vehicle"));
        assertEquals("GROSS WEIGHT", text(m._label3.getObject()));
        // The main layout's script places the up panel at 72% of the width; in zoomed layout it
        // sits at 83%.
        assertEquals((int) (0.72 * m.layout.getWidth()), m._pnlup.getObject().getLeft());
        Path settings = Environment.getExternalStorageDirectory().toPath().resolve("settings.cfg");
        String saved = new String(Files.readAllBytes(settings));
        assertTrue(saved.contains("Modecfg=0"));
        // After the mode in the file is rewritten from 0 to 2, a fresh launch shows LOAD WEIGHT,
        // so main reads the mode from settings.cfg at start.
        Files.write(settings, saved.replace("Modecfg=0", "Modecfg=2").getBytes());
        assertEquals("LOAD WEIGHT", text(Start.launch().get()._label3.getObject()));
    }

    @Test
    public void selectVehicleListsPairedDevicesAndConnectsOrDisconnects() throws Exception {
        new Indicator();
        main m = Start.launch().get();
        // A one-element array, because the lambda can only capture an effectively final variable;
        // items[0] is set before performClick returns.
        CharSequence[][] items = new CharSequence[1][];
        answer(d -> {
            items[0] = shadowOf(d).getItems();
            shadowOf(d).clickOnItem(0);
        });
        m._btnselvehicle.getObject().performClick();
        assertEquals(Indicator.NAME + ",Disconnect", String.join(",", items[0]));
        idle(() -> showedToast("Connected"));
        // Item 1 is the Disconnect entry that follows the device name.
        answer(d -> shadowOf(d).clickOnItem(1));
        m._btnselvehicle.getObject().performClick();
        assertEquals("1155 Disconnected", m.getTitle().toString());
        assertFalse(main._connected);
    }

    @Test
    public void liveWeightShowsTheCurrentModeOnceAFrameIsWhole() throws Exception {
        Indicator indicator = new Indicator();
        main m = connected(indicator);
        assertEquals(" 25480", text(m._label1.getObject()));
        assertEquals(Indicator.NAME + " Connected", m.getTitle().toString());
        // Silenced so that only the two chunks fed below reach main.
        indicator.silent = true;
        indicator.weights[0] = 30000;
        byte[] frame = indicator.frame(' ').getBytes();
        // The first 30 bytes alone leave the label unchanged, so main waits for the whole frame
        // before showing a weight.
        main._astream1_newdata(Arrays.copyOfRange(frame, 0, 30));
        assertEquals(" 25480", text(m._label1.getObject()));
        main._astream1_newdata(Arrays.copyOfRange(frame, 30, frame.length));
        assertEquals(" 30000", text(m._label1.getObject()));
    }

    @Test
    public void modeStepsThroughTheEnabledModes() throws Exception {
        main m = connected(new Indicator());
        View up = m._pnlup.getObject();
        // Gross goes to net; two more clicks go through load and come back to gross, so with every
        // mode enabled the cycle has three steps.
        up.performClick();
        assertEquals("NET WEIGHT", text(m._label3.getObject()));
        idle(() -> text(m._label1.getObject()).equals(" 14260"));
        up.performClick();
        up.performClick();
        assertEquals("GROSS WEIGHT", text(m._label3.getObject()));
        // With gross disabled, the two clicks from gross go to net and then load, skipping gross.
        main._enableditems[0] = false;
        up.performClick();
        up.performClick();
        assertEquals("LOAD WEIGHT", text(m._label3.getObject()));
        assertFalse(main._enableditems[0]);
    }

    /** A click on the panel turns the label red, the next request carries the command, and its answer turns it blue. */
    private static void request(Indicator indicator, View panel, TextView label, char command) {
        panel.performClick();
        assertEquals(Color.RED, label.getCurrentTextColor());
        // Cleared after the click, so only requests sent from now on count toward the command
        // check.
        indicator.requests.clear();
        idle(() -> indicator.requests.contains(command));
        idle(() -> label.getCurrentTextColor() == Color.BLUE);
    }

    @Test
    public void zeroAsksTheIndicatorOnlyWhenConnectedAndEnabled() throws Exception {
        // Without a connection a click on zero sets no request.
        Start.launch().get()._pnlzero.getObject().performClick();
        assertFalse(main._zerorequested);
        Indicator indicator = new Indicator();
        main m = connected(indicator);
        // Entry 7 gates the zero command even while connected.
        main._enableditems[7] = false;
        m._pnlzero.getObject().performClick();
        assertFalse(main._zerorequested);
        main._enableditems[7] = true;
        request(indicator, m._pnlzero.getObject(), m._label4.getObject(), 'Z');
        idle(() -> text(m._label1.getObject()).equals("     0"));
    }

    @Test
    public void printAsksTheIndicator() throws Exception {
        Indicator indicator = new Indicator();
        main m = connected(indicator);
        request(indicator, m._pnldn.getObject(), m._label5.getObject(), 'P');
    }

    @Test
    public void lostConnectionWarnsThenReconnectsWhenTheIndicatorAnswersAgain() throws Exception {
        Indicator indicator = new Indicator();
        main m = connected(indicator);
        indicator.silent = true;
        idle(() -> text(m._label1.getObject()).equals("---?"));
        // The toast is still absent when "---?" first appears; the warning comes later, and the
        // label then reads "  --- ".
        assertFalse(showedToast("Lost Connection"));
        idle(() -> showedToast("Lost Connection"));
        assertEquals("  --- ", text(m._label1.getObject()));
        // While no data arrives, main tries to reconnect and reports each attempt in the title.
        idle(() -> m.getTitle().toString().startsWith("Connect Attempt"));
        indicator.serve();
        idle(() -> m.getTitle().toString().equals(Indicator.NAME + " Connected"));
    }

    @Test
    public void aFailingStreamToastsItsMessage() throws Exception {
        Indicator indicator = new Indicator();
        connected(indicator);
        // The stream's failure is kept in lastException, and the latest toast shows its message.
        indicator.breakDown();
        idle(() -> main.processBA.sharedProcessBA.lastException != null);
        assertEquals(main.processBA.sharedProcessBA.lastException.getMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockDisplayTogglesTheOrientationLock() throws Exception {
        main m = Start.launch().get();
        // Android's orientation values: 0 is landscape, -1 unspecified and 1 portrait; each click
        // moves to the next value and changes the button text.
        assertEquals(0, m.getRequestedOrientation());
        m._btnlock.getObject().performClick();
        assertEquals(-1, m.getRequestedOrientation());
        assertEquals("LOCK DISPLAY", text(m._btnlock.getObject()));
        m._btnlock.getObject().performClick();
        assertEquals(1, m.getRequestedOrientation());
        assertEquals("AUTO ROTATE", text(m._btnlock.getObject()));
    }

    @Test
    public void zoomSwitchesLayoutsAndTheirScripts() throws Exception {
        main m = Start.launch().get();
        int width = m.layout.getWidth();
        m._btnzoomin.getObject().performClick();
        // Zooming in loads the other layout, whose script puts the panel at 83% of the width;
        // label3 still shows the current mode.
        idle(() -> m._pnlup.getObject().getLeft() == (int) (0.83 * width));
        assertEquals("ZOOM OUT", text(m._btnzoomin.getObject()));
        assertEquals("GROSS WEIGHT", text(m._label3.getObject()));
        m._btnzoomin.getObject().performClick();
        idle(() -> m._pnlup.getObject().getLeft() == (int) (0.72 * width));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void zoomOnA640x360ScreenRunsItsVariant() throws Exception {
        main m = Start.launch().get();
        m._btnzoomin.getObject().performClick();
        // At mdpi the scale is 1, so ActivityWrapper looks for the variant LS_640x360_1 (640/1,
        // 360/1, "1"), and that variant sets this text size.
        assertEquals(70f, m._label1.getObject().getTextSize(), 0.01);
    }

    @Test
    public void displayOptionsDisableAMode() throws Exception {
        ActivityController<main> controller = Start.launch();
        main m = controller.get();
        Menu menu = shadowOf(m).getOptionsMenu();
        assertEquals("Set Display Options", menu.getItem(0).getTitle().toString());
        // The menu item starts displayoptions; main is then paused and stopped, as it would be
        // behind the new activity.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        controller.pause().stop();
        ActivityController<displayoptions> options = Robolectric.buildActivity(displayoptions.class, shadowOf(m).getNextStartedActivity()).setup();
        // The checkbox fields stay null until the 5 ms layout poll has run and LoadLayout has
        // bound them.
        idle(() -> options.get()._chknet != null);
        assertTrue(options.get()._chknet.getChecked());
        options.get()._chknet.getObject().performClick();
        View before = m._pnlup.getObject();
        // Leaving the options screen runs activity_pause, which writes the unchecked net box into
        // main._enableditems[1].
        options.get().onBackPressed();
        options.pause().stop().destroy();
        controller.restart().start().resume();
        // A different panel object shows that main built its layout again on its return.
        idle(() -> m._pnlup.getObject() != before);
        assertFalse(main._enableditems[1]);
        // With net disabled, one click from gross goes straight to load.
        m._pnlup.getObject().performClick();
        assertEquals("LOAD WEIGHT", text(m._label3.getObject()));
    }

    @Test
    public void turnOffSavesEverySettingAndExits() throws Exception {
        main m = Start.launch().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Cancelling the turn-off dialog consumes the back key but leaves the activity running.
        answer(Dialog::cancel);
        assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(m.isFinishing());
        // Net mode and the zoomed layout are chosen so the relaunch below can show they were saved
        // when the app was turned off.
        m._pnlup.getObject().performClick();
        m._btnzoomin.getObject().performClick();
        answer(d -> d.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(m.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
        main again = Start.launch().get();
        assertEquals("NET WEIGHT", text(again._label3.getObject()));
        assertEquals("ZOOM OUT", text(again._btnzoomin.getObject()));
    }
}

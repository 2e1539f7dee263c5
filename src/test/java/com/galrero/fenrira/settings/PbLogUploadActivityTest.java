/*
 * Writes a crash log through the crash handler's private save step, then opens page 905012, enters
 * a phone number, taps upload, confirms the dialog and checks the newest recorded upload. That
 * upload must have the kind "crash", the entered phone in its fields and a non-empty file. A
 * second test opens the same page with external storage unmounted and expects an empty log list.
 * Each test first starts the app to its main screen through PbAppStart.
 */
package com.galrero.fenrira.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.PbCrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * The app-log upload (E10, 905012): a crash report written as the crash handler writes it, then
 * listed by the page and uploaded to the log upload stand-in (own sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.applogupload")
public class PbLogUploadActivityTest {

    @Test
    public void aCrashLogIsUploaded() throws Exception {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        // Reflection is needed because saveCrashLog is not public; getDeclaredMethod throws
        // NoSuchMethodException if its name or parameter types change.
        Method save = PbCrashHandler.class.getDeclaredMethod("saveCrashLog", Throwable.class, Thread.class);
        save.setAccessible(true);          // what uncaughtException does before it ends the process
        save.invoke(PbCrashHandler.getInstance(), new IllegalStateException("test crash"), Thread.currentThread());

        Activity page = start.openPage(905012, new Intent());
        PbAppStart.settle(500);
        View root = page.getWindow().getDecorView();
        ((EditText) PbAppStart.find(root, "et_phone")).setText("13800138000");
        PbAppStart.find(root, "btn_upload").performClick();
        // Letting the looper run lets the confirmation dialog be shown before getLatestDialog
        // reads it.
        PbAppStart.settle(300);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(PbAppStart.texts(dialog), PbAppStart.texts(dialog).contains("的异常日志？"));
        // The size is taken before the confirm tap, so the wait below ends only once this tap has
        // added an upload.
        List<?> uploads = PbNewTradeLogUploadActivityTest.uploads();
        int before = uploads.size();
        PbAppStart.find(dialog, "btn_pos").performClick();
        PbAppStart.settleUntil(() -> uploads.size() > before, 10000);
        Object upload = uploads.get(uploads.size() - 1);
        assertEquals("crash", PbNewTradeLogUploadActivityTest.field(upload, "kind"));
        assertEquals("13800138000", ((Map<?, ?>) PbNewTradeLogUploadActivityTest.field(upload, "fields")).get("phone"));
        assertTrue(((byte[]) PbNewTradeLogUploadActivityTest.field(upload, "file")).length > 0);
    }

    /** With no external files folder the page opens on an empty list. */
    @Test
    @Config(instrumentedPackages = "sandbox.applognofolder")
    public void pageOpensWithNoFilesFolder() {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        // Together these two settings make external storage look absent, so the page has no folder
        // to list log files from.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        Activity page = start.openPage(905012, new Intent());
        assertEquals(0, ((ListView) PbAppStart.find(page.getWindow().getDecorView(), "lv_log_list")).getCount());
    }
}

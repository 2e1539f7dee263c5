/*
 * Logs in to a trade account so the trade module writes its log, opens the log upload page, picks
 * the account and today's entry, and checks that LogUploadStandInServer received a trade upload.
 * The server's static uploads list and the page's private accountWindow are read by reflection,
 * because neither is reachable through a public member. The upload count is taken just before the
 * tap, so only an upload made after this tap counts.
 */
package com.galrero.fenrira.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The trade-log upload (E10, 905013): the trade module writes its log of a login, the page lists
 * the account's day and uploads it to the log upload stand-in (own sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.tradelogupload")
public class PbNewTradeLogUploadActivityTest {

    /** The uploads the log upload stand-in received, each as kind, fields and file bytes. */
    static List<?> uploads() throws Exception {
        // The class is looked up by name and the field is read with a null receiver, since uploads
        // is static.
        Field f = Class.forName("com.galrero.pbkit.cloud.LogUploadStandInServer").getDeclaredField("uploads");
        f.setAccessible(true);
        return (List<?>) f.get(null);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only the fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void theDaysTradeLogIsUploaded() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "8", "80000001", "888888"));
        Activity shown = start.run(null, null, 2000);
        if (shown instanceof com.galrero.fenrira.trade.PbTradeJSDActivity) {      // the day's statement is confirmed first
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        Activity page = start.openPage(905013, new Intent());
        PbAppStart.settle(500);
        View root = page.getWindow().getDecorView();
        PbAppStart.find(root, "ll_trade_account_switch").performClick();
        PbAppStart.settle(300);
        ListView accounts = (ListView) PbAppStart.find(((PopupWindow) field(page, "accountWindow")).getContentView(), "ll_account_list");
        // A fresh row for position 0 is built from the adapter and its ll_account part is clicked,
        // which picks the first account in the list.
        PbAppStart.find(accounts.getAdapter().getView(0, null, accounts), "ll_account").performClick();
        PbAppStart.settle(500);

        ListView days = (ListView) PbAppStart.find(root, "date_log_list");
        View day = days.getAdapter().getView(0, null, days);
        SimpleDateFormat today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Formatting in the Asia/Shanghai zone keeps the expected day fixed, whatever zone the
        // test machine uses.
        today.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals(today.format(new Date()), ((android.widget.TextView) PbAppStart.find(day, "tv_date")).getText().toString());
        PbAppStart.find(day, "rl_date_log").performClick();
        // Counting before the tap makes the wait below end only on a new upload.
        int before = uploads().size();
        PbAppStart.find(root, "upload_btn").performClick();
        // The lambda catches the checked reflection exceptions and returns false, so a failed read
        // just keeps the polling going until the 10 s limit.
        PbAppStart.settleUntil(() -> {
            try {
                return uploads().size() > before;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        // The newest entry is the one this tap produced.
        Object upload = uploads().get(uploads().size() - 1);
        assertEquals("trade", field(upload, "kind"));
        assertEquals("80000001", ((Map<?, ?>) field(upload, "fields")).get("phone"));
        assertTrue(((byte[]) field(upload, "file")).length > 0);
    }
}

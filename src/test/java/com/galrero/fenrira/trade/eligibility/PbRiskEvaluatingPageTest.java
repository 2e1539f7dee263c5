/*
 * Drives the questionnaire for an account that was never tested, along both ways of opening it,
 * and checks what the opener sees afterwards. The login test follows the chain's dialog into the
 * page and then hands the page's result back to the opener by hand. The 我的适当性 test clicks its test
 * button, then pauses and resumes that page. Both use takeTheTest. It makes the script's calls
 * directly on the web view's JavaScript interfaces, and the page must end finishing with
 * RESULT_OK.
 */
package com.galrero.fenrira.trade.eligibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;
import com.galrero.fenrira.trade.login.PbTradeLoginFragmentTest;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.h5browser.engine.interfaces.wt.WTInterface;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The risk questionnaire (web0/modules/PbRiskEvaluatingPage/page.html) of a stock client who was never
 * tested (10000002), as the trade login's eligibility chain and 我的适当性 (820010) open it: the calls of
 * its script send the answers through the trade link (20001 with riskSubjects), read the new level on
 * callback(), tell the app that the test is done and close the page (a sandbox per test).
 */
@RunWith(RobolectricTestRunner.class)
public class PbRiskEvaluatingPageTest {

    @Test
    @Config(instrumentedPackages = "sandbox.riskchain")
    public void theLoginsEligibilityChainPassesThroughTheQuestionnaire() throws Exception {
        PbAppStart start = new PbAppStart();
        Activity main = PbTradeLoginFragmentTest.openTradeTab(start);
        start.started.stream().filter(c -> c.get().isFinishing()).forEach(c -> c.pause().stop().destroy());   // the start screen ends: the chain's dialog shows in front
        PbTradeLoginFragmentTest.logIn(main, "10000002", "222222");
        // the chain (20010, then 20001: never tested) asks for the test; 前往 opens the questionnaire for a result
        assertTrue(PbAppStart.settleUntil(() -> "取消|前往".equals(text("btn_dialog_neg") + "|" + text("btn_pos")), 10000));
        // The message must match exactly, including its \r\n.
        assertEquals("您需要进行最新的\r\n适当性风险等级测评", text("txt_msg"));
        // The front activity is saved before 前往 is clicked, so its controller can be found later
        // to receive the result.
        Activity from = PbActivityStack.getInstance().currentActivity();
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        // run returns the activity in front after 3 s, which must be the questionnaire.
        Activity page = start.run(null, null, 3000);
        takeTheTest(page);

        // the screen that opened it gets RESULT_OK: the chain goes on (6406, no ID runs out) and ends, the client logged in
        assertTrue(PbEligibilityManager.getInstance().IsEligiBlityRuning());
        // get() throws if the saved activity is not among the started controllers.
        ActivityController<? extends Activity> opener = start.started.stream().filter(c -> c.get() == from).findFirst().get();
        opener.pause();
        // Robolectric does not pass a result back by itself. The questionnaire's result code and
        // intent are handed to the opener between pause and resume, as a return from another
        // activity would be.
        shadowOf(from).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        opener.resume();
        // The chain must end within 10 s, and it must leave 10000002 current and logged in.
        assertTrue(PbAppStart.settleUntil(() -> !PbEligibilityManager.getInstance().IsEligiBlityRuning(), 10000));
        assertEquals("10000002", PbJYDataManager.getInstance().getCurrentUser().getAccount());
        assertTrue(PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);
    }

    @Test
    @Config(instrumentedPackages = "sandbox.riskpage")
    public void myEligibilityOpensItAndShowsTheNewLevel() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "0", "10000002", "222222"));
        start.run(null, null, 2000);
        PbMyEligibilityActivity mine = (PbMyEligibilityActivity) start.openPage(820010, new Intent());
        // The never-tested account shows the without-result button and result texts once its level
        // answer arrives.
        assertTrue(PbAppStart.settleUntil(() -> PbMyRiskTestPresenter.BTN_TEXT_WITHOUT_RESULT.equals(mine.testButton.getText().toString()), 10000));
        assertEquals(PbMyRiskTestPresenter.RESULT_TEXT_WITHOUT, mine.resultView.getText().toString());

        mine.testButton.performClick();
        takeTheTest(start.run(null, null, 3000));

        // back on 我的适当性, which asks again
        start.started.stream().filter(c -> c.get() == mine).findFirst().get().pause().resume();
        assertTrue(PbAppStart.settleUntil(() -> "激进型".equals(mine.resultView.getText().toString()), 10000));
        assertEquals(PbMyRiskTestPresenter.BTN_TEXT_WITH_RESULT, mine.testButton.getText().toString());
    }

    /** The text of view idName in the dialog shown last, or null. */
    private static String text(String idName) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that is gone or hidden counts as having no text, so settleUntil keeps polling
        // until the chain's dialog is actually showing.
        TextView v = d == null || !d.isShowing() ? null : (TextView) PbAppStart.find(d.getWindow().getDecorView(), idName);
        return v == null ? null : v.getText().toString();
    }

    /** 提交 with the answers 5, 4, 5, 4 in the questionnaire shown: its script's calls, and the answer read on callback(). */
    private static void takeTheTest(Activity page) {
        assertTrue(page instanceof PbWebViewNoNativeTitleActivity);
        WebView web = PbAppStart.shown(page.getWindow().getDecorView(), WebView.class);
        // The engine's current URL is checked. Its page.html is later swapped for close to build
        // the closing URL.
        String url = PbWebView.getEngine((PbWebView) web).getCurrentUrl();
        assertEquals("web0/modules/PbRiskEvaluatingPage/page.html", url);
        // The test calls the objects the script reaches as pbEWT and pbESYS, just as the script
        // would.
        WTInterface wt = (WTInterface) shadowOf(web).getJavascriptInterface("pbEWT");
        int cid = wt.wtGetCurrentConnectionCID();
        // A non-negative return means the answers were sent on the current connection's cid.
        assertTrue(wt.wtGeneralRequest(cid, 20001, "{\"riskSubjects\":\"5,4,5,4\"}") >= 0);
        // Waits until the web view is called back with a 20001 answer, which is when
        // wtGeneralRequestRe can read the reply.
        PbAppStart.calledBack(web, "\"functionNO\":20001");
        // The first entry of the reply's data array holds the level number in "572" and its name
        // in "574". With answers 5,4,5,4 these must read 5 and 激进型.
        JSONObject level = (JSONObject) ((JSONArray) ((JSONObject) JSONValue.parse(wt.wtGeneralRequestRe(cid, 20001))).get("data")).get(0);
        assertEquals("5 激进型", level.get("572") + " " + level.get("574"));

        ((SYSInterface) shadowOf(web).getJavascriptInterface("pbESYS")).sendMessageToNative("PbKey_H5_Stock_Adequancy", "PbKey_H5_Stock_Adequancy");
        PbAppStart.settle(200);
        // The web view client must intercept the close URL and return true, which finishes the
        // page with RESULT_OK.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.replace("page.html", "close")));   // location.href = 'close'
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}

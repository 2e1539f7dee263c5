package com.galrero.fenrira.trade.eligibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galrero.fenrira.PbAppStart;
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
import org.robolectric.annotation.Config;

/**
 * The risk questionnaire (web0/modules/PbRiskEvaluatingPage/page.html) as 我的适当性 (820010) opens it for a
 * margin client who was never tested: the calls of its script send the answers through the trade link
 * (20001 with riskSubjects), read the new level on callback(), tell the app that the test is done and close
 * the page (own sandbox).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.riskpage")
public class PbRiskEvaluatingPageTest {

    @Test
    public void questionnaireStoresTheTestAndEndsWithResultOk() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "5", "50000001", "555555"));
        start.run(null, null, 2000);
        PbMyEligibilityActivity mine = (PbMyEligibilityActivity) start.openPage(820010, new Intent());
        assertTrue(PbAppStart.settleUntil(() -> PbMyRiskTestPresenter.BTN_TEXT_WITHOUT_RESULT.equals(mine.testButton.getText().toString()), 10000));
        assertEquals(PbMyRiskTestPresenter.RESULT_TEXT_WITHOUT, mine.resultView.getText().toString());

        mine.testButton.performClick();
        Activity page = start.run(null, null, 3000);
        WebView web = PbAppStart.shown(page.getWindow().getDecorView(), WebView.class);
        String url = PbWebView.getEngine((PbWebView) web).getCurrentUrl();
        assertEquals("web0/modules/PbRiskEvaluatingPage/page.html", url);

        // 提交 with the answers 5, 4, 5, 4: the script's calls, and the answer read on callback()
        WTInterface wt = (WTInterface) shadowOf(web).getJavascriptInterface("pbEWT");
        int cid = wt.wtGetCurrentConnectionCID();
        assertTrue(wt.wtGeneralRequest(cid, 20001, "{\"riskSubjects\":\"5,4,5,4\"}") >= 0);
        assertTrue(PbAppStart.settleUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:callback(")
                && shadowOf(web).getLastLoadedUrl().contains("\"functionNO\":20001"), 10000));
        JSONObject level = (JSONObject) ((JSONArray) ((JSONObject) JSONValue.parse(wt.wtGeneralRequestRe(cid, 20001))).get("data")).get(0);
        assertEquals("5 激进型", level.get("572") + " " + level.get("574"));

        ((SYSInterface) shadowOf(web).getJavascriptInterface("pbESYS")).sendMessageToNative("PbKey_H5_Stock_Adequancy", "PbKey_H5_Stock_Adequancy");
        PbAppStart.settle(200);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.replace("page.html", "close")));   // location.href = 'close'
        // what the eligibility chain reads (PbEligibilityManager.onActivityResult): the test is done, no logout
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(PbJYDataManager.getInstance().getCurrentTradeData(cid).mTradeLoginFlag);

        // back on 我的适当性, which asks again
        start.started.stream().filter(c -> c.get() == mine).findFirst().get().pause().resume();
        assertTrue(PbAppStart.settleUntil(() -> "激进型".equals(mine.resultView.getText().toString()), 10000));
        assertEquals(PbMyRiskTestPresenter.BTN_TEXT_WITH_RESULT, mine.testButton.getText().toString());
    }
}

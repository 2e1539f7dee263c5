package com.galrero.fenrira.trade.eligibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Suitability after a stock login: the account's risk test (820010) and the risk notices sent to it (820020). */
@RunWith(RobolectricTestRunner.class)
public class PbMyEligibilityActivityTest {

    /**
     * Logs in 10000001 with type "0" from the main screen, where a null from tradeLogin means
     * success. It then runs the app for 2 s and opens the page with an empty Intent.
     */
    private static Activity open(int pageId) throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "0", "10000001", "111111"));
        start.run(null, null, 2000);
        return start.openPage(pageId, new Intent());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.risktest")   // a sandbox of its own: each start is a new process
    public void showsTheAccountsRiskLevel() throws Exception {
        PbMyEligibilityActivity page = (PbMyEligibilityActivity) open(820010);
        // settleUntil polls for up to 10000 ms, until the level answer has reached resultView.
        // Only then are the hint and deadline texts checked.
        assertTrue(PbAppStart.settleUntil(() -> "积极型".equals(page.resultView.getText().toString()), 10000));
        assertEquals(PbMyRiskTestPresenter.HINT_TEXT_WITH_RESULT, page.hintView.getText().toString());
        assertEquals("测评有效期至：20290309", page.deadlineView.getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.risknotices")
    public void listsTheRiskNoticesSentToTheAccount() throws Exception {
        View root = open(820020).getWindow().getDecorView();
        ListView notices = (ListView) PbAppStart.find(root, "pb_notify_lv");
        assertTrue(PbAppStart.settleUntil(() -> notices.getAdapter() != null, 10000));
        assertEquals(2, notices.getAdapter().getCount());
        assertEquals("风险警示股票交易提示|您持有或拟买入的股票被实施风险警示，请关注其交易风险。|", PbAppStart.texts(notices.getAdapter().getView(0, null, notices)));
        assertEquals(View.VISIBLE, PbAppStart.find(root, "pb_notify_btn_ok").getVisibility());
    }
}

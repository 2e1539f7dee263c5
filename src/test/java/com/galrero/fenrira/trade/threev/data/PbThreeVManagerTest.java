/*
 * Unpacks the resource pack bundled as an asset into the app's files directory, has the 3V manager
 * singleton parse its policy XML and then analyse it, and checks the choices and option legs that
 * come out. The lookups below rely on parse and analyse having already run on the same instance.
 */
package com.galrero.fenrira.trade.threev.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbkit.utils.PbZipUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/**
 * G5, 3V analysis: the views, volatilities and time values that the 3V page offers and the option
 * legs of the chosen combination come from Pb3vpolicy.xml of the resource pack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PbThreeVManagerTest {

    /**
     * Builds a choice carrying only an id, which is all the manager's lookups get here; every
     * other field keeps its default.
     */
    private static ThreeVCeLveData item(int id) {
        ThreeVCeLveData d = new ThreeVCeLveData();
        d.mID = id;
        return d;
    }

    @Test
    public void policyFromPackGivesChoicesAndLegs() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PbFileService.copyAssetFileToFiles(ctx, "pbres.zip");
        // The assertion needs unzip to report a positive result, so an unpacked pack is a
        // precondition for the policy read below.
        assertTrue(PbZipUtil.unzip(new File(ctx.getFilesDir(), "pbres.zip"), ctx.getFilesDir()) > 0);

        PbThreeVManager manager = PbThreeVManager.getInstance();
        manager.parse3VPolicyXml(ctx);
        manager.analysePanshiAndBodong();

        // a breakout is offered only with rising volatility, and falling volatility hides it
        assertEquals(5, manager.getTargetPanShiYuQi(null).size());
        ArrayList<ThreeVCeLveData> vols = manager.getTargetBoDongYuQi(item(ThreeVDefine.VIEWZD_TUPO));
        assertEquals(1, vols.size());
        assertEquals(ThreeVDefine.BODONG_ZENGJIA, vols.get(0).mID);
        // Once falling volatility is picked, four of the five views remain, the missing one being
        // the breakout.
        assertEquals(4, manager.getTargetPanShiYuQi(item(ThreeVDefine.BODONG_JIAOSHAO)).size());

        // a small rise with rising volatility: buy the at-the-money call, sell the next call up
        ArrayList<ThreeVRules> rules = manager.get3VRulesWithCeLve(item(ThreeVDefine.VIEWZD_XIAOZHANG),
                item(ThreeVDefine.BODONG_ZENGJIA), item(ThreeVDefine.TIMEVALUE_TIME2));
        // Exactly one rule set matches the view, volatility and time value, and its two legs are
        // checked in list order.
        assertEquals(1, rules.size());
        ArrayList<ThreeVRule> legs = rules.get(0).mRuleList;
        assertEquals(2, legs.size());
        // mOptionCP and mMMLB are compared as strings and mPingZhi as an int; the second leg's
        // mOptionCP is not asserted.
        assertEquals("0", legs.get(0).mOptionCP);
        assertEquals(0, legs.get(0).mPingZhi);
        assertEquals("0", legs.get(0).mMMLB);
        assertEquals(1, legs.get(1).mPingZhi);
        assertEquals("1", legs.get(1).mMMLB);

        // a combination the policy does not hold gives no rules
        assertTrue(manager.get3VRulesWithCeLve(item(ThreeVDefine.VIEWZD_TUPO),
                item(ThreeVDefine.BODONG_JIAOSHAO), item(ThreeVDefine.TIMEVALUE_TIME1)).isEmpty());
    }
}

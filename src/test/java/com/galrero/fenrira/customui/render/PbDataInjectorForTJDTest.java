package com.galrero.fenrira.customui.render;

import static org.junit.Assert.assertFalse;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.melvador.model.PbConditionChoicedType;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbPositionStop;
import com.galrero.uimanager.data.melvador.model.Retrace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;

@RunWith(RobolectricTestRunner.class)
public class PbDataInjectorForTJDTest {

    /** A contract with both a fallback condition order and a flow stop-loss polls the stop prices of both. */
    @Test
    public void bothOrderKindsKeepTheirPoll() {
        // The stub detail returns null for both the stock record and the code info, and the second
        // constructor argument is null, so the polling under test needs neither.
        PbDataInjectorForTJD injector = new PbDataInjectorForTJD(new IPDetail() {
            public String getDescription() {
                return "";
            }

            public PbStockRecord getStockRecord() {
                return null;
            }

            public PbCodeInfo getCodeInfo() {
                return null;
            }
        }, null);
        PbConditionTradeModel fallback = new PbConditionTradeModel();
        fallback.id = "1";
        fallback.tjdType = "2";
        // A fallback condition order with a retrace of 1.
        fallback.conditionChoiced = PbConditionChoicedType.FALLBACK;
        fallback.retrace = new Retrace();
        fallback.retrace.fallback = 1;
        PbConditionTradeModel flow = new PbConditionTradeModel();
        flow.id = "2";
        flow.positionStop = new PbPositionStop();
        // An absolute stop loss at 3500 with a flow price of 3600, the flow stop-loss kind.
        flow.positionStop.AbsoluteStopLoss = true;
        flow.positionStop.StopLossPrice = 3500;
        flow.positionStop.FlowPrice = 3600;

        injector.findFallbacks(Arrays.asList(fallback));
        // The future is captured before the second call, which may replace stockFuture; the check
        // is on the first poll.
        ScheduledFuture fallbackPoll = injector.stockFuture;
        injector.findZSZYFlowStopLoss(Arrays.asList(flow));
        assertFalse(fallbackPoll.isCancelled());
        // Releases the injector once the check is done.
        injector.onDestroyView();
    }
}

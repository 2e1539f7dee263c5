/*
 * Runs on the fragment's handler after the WTCD timer fires. In both branches it closes the
 * progress circle and cancels mWTCDTimer. Only when mTradeOrderMgr has not set mIsWTCDSucess does
 * it also dispatch a network message with -1, the timer's owner and receiver, and the current
 * trade data's cid.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.PbJYDataManager;

    public class PbWPTradeOrderFragment$27$1 implements Runnable {
        public final PbWPTradeOrderFragment$27 timerTask;

        public PbWPTradeOrderFragment$27$1(PbWPTradeOrderFragment$27 timerTask) {
			this.timerTask = timerTask;
		}

		@Override
		public void run() {
			if (timerTask.fragment.mTradeOrderMgr.mIsWTCDSucess) {
				timerTask.fragment.closeCircleProgress();
				timerTask.fragment.mWTCDTimer.cancel();
			} else {
				timerTask.fragment.closeCircleProgress();
				timerTask.fragment.mWTCDTimer.cancel();
				((PbHandler) timerTask.fragment.mBaseHandler).dispatchNetMsg(
						-1, timerTask.owner, timerTask.receiver,
						PbJYDataManager.getInstance().getCurrentTradeData().cid);
			}
		}
	}

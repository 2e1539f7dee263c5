package com.galrero.fenrira.trade.tradedetailpages;

import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.PbJYDataManager;

    /**
     * Runs on the handler thread after the timer fires; both branches close the progress and
     * cancel the timer.
     */
    public class PbWPTradeOrderFragment$27$1 implements Runnable {
        public final /* synthetic */ PbWPTradeOrderFragment$27 this$1;

        public PbWPTradeOrderFragment$27$1(PbWPTradeOrderFragment$27 this$1) {
			this.this$1 = this$1;
		}

		@Override
		public void run() {
			if (this$1.this$0.mTradeOrderMgr.mIsWTCDSucess) {
				this$1.this$0.closeCircleProgress();
				this$1.this$0.mWTCDTimer.cancel();
			} else {
				// On failure the timeout is dispatched as a network message with code -1, carrying
				// the two values captured when the timer was scheduled.
				this$1.this$0.closeCircleProgress();
				this$1.this$0.mWTCDTimer.cancel();
				((PbHandler) this$1.this$0.mBaseHandler).dispatchNetMsg(
						-1, this$1.val$first, this$1.val$second,
						PbJYDataManager.getInstance().getCurrentTradeData().cid);
			}
		}
	}

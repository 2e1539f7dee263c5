package com.galrero.fenrira.trade.tradedetailpages;

import android.os.Handler;

import java.util.TimerTask;

    /**
     * Timer callback for the order-cancel timeout; runs on the Timer thread, so UI work is posted
     * to the handler.
     */
    public class PbWPTradeOrderFragment$27 extends TimerTask {
        public final /* synthetic */ PbWPTradeOrderFragment this$0;
        public final /* synthetic */ int val$first;
        public final /* synthetic */ int val$second;

        public PbWPTradeOrderFragment$27(PbWPTradeOrderFragment this$0, int val$first, int val$second) {
			this.this$0 = this$0;
			this.val$first = val$first;
			this.val$second = val$second;
		}

		@Override
		public void run() {
			Handler mBaseHandler = this.this$0.mBaseHandler;
			// The handler can be null once the page is gone; the work is then dropped.
			if (mBaseHandler != null) {
				mBaseHandler.post(new PbWPTradeOrderFragment$27$1(this));
			}
		}
	}

/*
 * Timer runs this task on its own thread, so run posts the $27$1 check to the fragment's handler
 * instead of touching the fragment directly. If mBaseHandler is null, nothing is posted and the
 * check is skipped.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import android.os.Handler;

import java.util.TimerTask;

    public class PbWPTradeOrderFragment$27 extends TimerTask {
        public final PbWPTradeOrderFragment fragment;
        public final int owner;
        public final int receiver;

        public PbWPTradeOrderFragment$27(PbWPTradeOrderFragment fragment, int owner, int receiver) {
			this.fragment = fragment;
			this.owner = owner;
			this.receiver = receiver;
		}

		@Override
		public void run() {
			Handler mBaseHandler = this.fragment.mBaseHandler;
			if (mBaseHandler != null) {
				mBaseHandler.post(new PbWPTradeOrderFragment$27$1(this));
			}
		}
	}

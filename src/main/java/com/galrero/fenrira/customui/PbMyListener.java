/*
 * A refresh listener that ends each pull-to-refresh one second later, by posting a delayed Handler
 * message that calls refreshFinish(0).
 */
package com.galrero.fenrira.customui;

import android.os.Handler;
import android.os.Message;

public class PbMyListener implements PbPullToRefreshLayout.OnRefreshListener{

	@Override
	public void onRefresh(final PbPullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 告诉控件刷新完毕
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
}

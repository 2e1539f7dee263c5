/*
 * Contract for the WuDang side panel that PbWuDangImpl fulfils: container setup, show and hide,
 * data and price refresh, stock mode and deal source.
 */
package com.galrero.fenrira.customui.render.wudangview;

import android.view.View;
import android.widget.RelativeLayout;

public interface PbWudangInterface {
	void hideWuDang();

	void initContainer(RelativeLayout root, View leftView);

	void setForStock(boolean forStock);

	void setIPChengJiao(IPChengJiao chengJiao);

	void setNoWudang();

	void showWuDang();

	void updateWuDangPrices();

	void updateWuDangView(boolean update);
}

/*
 * Manages a WuDang side panel beside a left view inside a RelativeLayout, with open and close
 * buttons. initContainer must run first: it stores the container and left view and adds the open
 * button. The panel is created on first open by addWudangView, which narrows the left view to sit
 * left of it and adds the close button. Open and close toggle the panel and buttons and store the
 * state in PbHQConfigJson per isTrend; showWuDang applies that stored state, and the listener
 * hears open, close, view-added and more-detail clicks.
 */
package com.galrero.fenrira.customui.render.wudangview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.PbOnStockChange;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbWuDangImpl implements PbWudangInterface, PbOnStockChange, PbOnThemeChangedListener {
	public RelativeLayout openOutterLayout;
	public RelativeLayout closeOutterLayout;
	public PbFFWuDangView mRightView;
	public Context context;
	public RelativeLayout fiveDangContainer;
	public boolean portrait;
	/**
	 * Kept with chengJiao so a panel created later by addWudangView receives both; the setters
	 * also push new values to an existing panel.
	 */
	private boolean forStock;
	public IPChengJiao chengJiao;
	public DisplayMetrics mScreenSize;
	public boolean isTrend;
	public View leftView;
	public PbWuDangCallbackListener callbackListener;

	/**
	 * Defaults isTrend to true, so the open state is read and written under the trend setting.
	 */
	public PbWuDangImpl(Context context, boolean portrait) {
		this(context, portrait, true);
	}

	public PbWuDangImpl(Context context, boolean portrait, boolean isTrend) {
		this.context = context;
		this.portrait = portrait;
		mScreenSize = PbViewTools.getScreenSize(context);
		setIsTrend(isTrend);
	}


	/**
	 * Built once; later calls return early. The frame is aligned to the end of alignLayout and
	 * pushed 12dp beyond it by the negative end margin, while the icon sits 12dp in from the
	 * frame's right edge, so the icon lines up with alignLayout's end.
	 */
	private void addCloseButton(final RelativeLayout root, View alignLayout) {
		if (closeOutterLayout != null) {
			return;
		}
		int margin = PbViewTools.dip2px(getContext(), 12f);
		closeOutterLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				PbDisplayUtils.dp2px(getContext(), PbFFConstants.getIconWidthDP()),
				PbDisplayUtils.dp2px(getContext(), PbFFConstants.getIconWidthDP())
		);
		layoutParams.addRule(RelativeLayout.ALIGN_END, alignLayout.getId());
		layoutParams.setMargins(0, 0, -margin, 0);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		closeOutterLayout.setLayoutParams(layoutParams);

		PbImageView imageView = new PbImageView(getContext());
		imageView.setImageResource("pb_close_wudang");

		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpImage.addRule(RelativeLayout.CENTER_VERTICAL);
		lpImage.setMargins(0, 0, margin, 0);
		imageView.setLayoutParams(lpImage);
		closeOutterLayout.addView(imageView);
		closeOutterLayout.setOnClickListener(v -> onCloseClick(v));

		root.addView(closeOutterLayout);
	}

	/**
	 * Built once; the frame has no margins and sits at the container's end, and only the icon is
	 * inset by the horizontal margin from PbFFConstants.
	 */
	private void addOpenButton(RelativeLayout root) {
		if (openOutterLayout != null) {
			return;
		}
		openOutterLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				PbDisplayUtils.dp2px(getContext(), PbFFConstants.getIconWidthDP()),
				PbDisplayUtils.dp2px(getContext(), PbFFConstants.getIconWidthDP()));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		int margin = PbFFConstants.getHorizontalMargin(getContext());
		layoutParams.setMargins(0, 0, 0, 0);
		openOutterLayout.setLayoutParams(layoutParams);

		PbImageView imageView = new PbImageView(getContext());
		imageView.setImageResource("pb_open_wudang");

		RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpImage.setMargins(0, 0, margin, 0);
		lpImage.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView.setLayoutParams(lpImage);
		openOutterLayout.addView(imageView);
		openOutterLayout.setOnClickListener(v -> onOpenClick(v));
		root.addView(openOutterLayout);
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Fixed panel width: 116dp in portrait, 124dp in landscape, converted to pixels.
	 */
	private int getRightViewWidth() {
		if (portrait) {
			return PbViewTools.dip2px(getContext(), 116f);
		} else {
			return PbViewTools.dip2px(getContext(), 124f);
		}
	}

	private void hideOpenButton() {
		if (openOutterLayout != null) {
			openOutterLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void addOpenButtonToContainer() {
		addOpenButton(fiveDangContainer);
	}

	private void onCloseClick(View view) {
		closeWuDang();
		if (callbackListener != null) {
			callbackListener.onClose();
		}
	}

	private void onOpenClick(View view) {
		openWuDang();
		if (callbackListener != null) {
			callbackListener.onOpen();
		}
	}

	private void notifyMoreDetailClick() {
		if (callbackListener != null) {
			callbackListener.onMoreDetailClick();
		}
	}

	/**
	 * Hides the panel, swaps to the open button and stores closed for the current isTrend;
	 * hideWuDang comes here too, so hiding also rewrites the stored state.
	 */
	private void closeWuDang() {
		if (mRightView != null) {
			mRightView.setVisibility(View.GONE);
		}
		setCloseButtonVisible(false);
		showOpenButton();
		PbHQConfigJson.getInstance().setWudangOpenToPrefSetting(false, isTrend);
	}

	/**
	 * Unlike closeWuDang this hides the panel and both buttons and leaves the stored preference
	 * untouched.
	 */
	private void hideAll() {
		setCloseButtonVisible(false);
		if (mRightView != null)
			mRightView.setVisibility(View.GONE);
		hideOpenButton();
	}

	/**
	 * Creates the panel on first open, which needs fiveDangContainer and leftView from
	 * initContainer; a null leftView would throw when addWudangView reads its layout params.
	 */
	private void openWuDang() {
		if (mRightView == null) {
			addWudangView(fiveDangContainer, leftView);
		}
		//设置5档个数
		mRightView.setHaveFiveDang();

		setCloseButtonVisible(true);
		hideOpenButton();
		mRightView.setVisibility(View.VISIBLE);
		PbHQConfigJson.getInstance().setWudangOpenToPrefSetting(true, isTrend);
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space in the layout.
	 */
	private void setCloseButtonVisible(boolean b) {
		if (closeOutterLayout != null) {
			if (b) {
				closeOutterLayout.setVisibility(View.VISIBLE);
			} else {
				closeOutterLayout.setVisibility(View.INVISIBLE);
			}

		}
	}

	private void showOpenButton() {
		if (openOutterLayout != null) {
			openOutterLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param alignLayout 左边布局
	 */
	public void addWudangView(RelativeLayout root, View alignLayout) {
		// Runs once per instance. The left view is switched to MATCH_PARENT and placed LEFT_OF the
		// panel's id, so it fills whatever the fixed-width panel leaves; the id must be set before
		// this rule is added. The listener then hears onViewAdded and onOpen.
		if (mRightView != null) {
			return;
		}
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(0, 0);
		//宽度 、高度
		rl.width = getRightViewWidth();
		rl.height = ViewGroup.LayoutParams.MATCH_PARENT;

		//创建右侧五档附图
		mRightView = new PbFFWuDangView(getContext(), portrait);
		mRightView.setForStock(forStock);
		mRightView.setId(R.id.detail_right_view_five_id);
		mRightView.setIPChengjiao(chengJiao);
		rl.addRule(RelativeLayout.ALIGN_PARENT_END);
		{
			// 左侧视图占满剩余宽度，位于五档左边
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.addRule(RelativeLayout.LEFT_OF, mRightView.getId());
			leftView.setLayoutParams(lp);
		}
		root.addView(mRightView, rl);
		addCloseButton(root, alignLayout);
		if (callbackListener != null) {
			callbackListener.onViewAdded();
			callbackListener.onOpen();
		}
		mRightView.setViewClickListener(this::notifyMoreDetailClick);
	}

	@Override
	public void hideWuDang() {
		closeWuDang();
	}

	@Override
	public void initContainer(RelativeLayout root, View leftViewContainer) {
		fiveDangContainer = root;
		leftView = leftViewContainer;
		addOpenButtonToContainer();
	}

	public boolean isWuDangVisible() {
		return (mRightView != null && mRightView.getVisibility() == View.VISIBLE);
	}

	/**
	 * Showing the drawing view goes through hideWuDang, so it stores closed and brings the open
	 * button back, then hides that button; hiding the drawing view only shows the open button and
	 * does not reopen the panel.
	 */
	public void onDrawLineViewShow(boolean show) {
		//当画线界面show时，五档需要隐藏，否则展开按钮可见
		if (show) {
			hideWuDang();
			hideOpenButton();
		} else {
			showOpenButton();
		}
	}


	@Override
	public void onStockChange() {
		// Data is refreshed first; a visible panel then has showWuDang re-run, which hides
		// everything if the new record is null and otherwise applies the stored state.
		updateWuDangView(true);
		if (mRightView != null && mRightView.getVisibility() == View.VISIBLE) {
			showWuDang();
		}
	}

	@Override
	public void onThemeChanged() {
		if (mRightView != null) {
			mRightView.onThemeChanged();
		}
	}

	public void setCallbackListener(PbWuDangCallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}

	@Override
	public void setForStock(boolean forStock) {
		this.forStock = forStock;
		if (mRightView != null) {
			mRightView.setForStock(forStock);
		}
	}

	@Override
	public void setIPChengJiao(IPChengJiao chengJiao) {
		this.chengJiao = chengJiao;
		if (mRightView != null) {
			mRightView.setIPChengjiao(chengJiao);
		}
	}

	public void setIsTrend(boolean isTrend) {
		this.isTrend = isTrend;
	}

	@Override
	public void setNoWudang() {
		hideAll();
	}

	@Override
	public void showWuDang() {
		showWuDang(isTrend);
	}

	/**
	 * Prices update only while the panel is visible; a hidden panel is skipped.
	 */
	@Override
	public void updateWuDangPrices() {
		if (mRightView != null && mRightView.getVisibility() == View.VISIBLE) {
			mRightView.updateWuDangPrices();
		}
	}

	@Override
	public void updateWuDangView(boolean refreshPrice) {
		if (mRightView != null) {
			mRightView.updateData(refreshPrice);
		}
	}

	/**
	 * Does nothing until chengJiao is set; with no stock record everything is hidden; otherwise
	 * the stored state for the given isTrend picks open or close, and each path writes that state
	 * back.
	 */
	public void showWuDang(boolean isTrend) {
		if (chengJiao == null) {
			return;
		}
		if (chengJiao.getStockRecord() == null) {
			hideAll();
			return;
		}
		if (PbHQConfigJson.getInstance().isShowWuDangFromPrefSetting(isTrend)) {
			openWuDang();
		} else {
			closeWuDang();
		}
	}

	public interface PbWuDangCallbackListener {
		void onClose();

		void onMoreDetailClick();

		void onOpen();

		void onViewAdded();
	}
}

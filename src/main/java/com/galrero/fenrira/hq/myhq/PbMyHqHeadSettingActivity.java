/*
 * Lets the user edit which market groups appear in their quote view. A draggable grid holds the
 * selected items, and one grid per category holds the items still available. Tapping an item in
 * either area moves it across with a 300 ms flying snapshot. The model is first added, hidden, to
 * the destination adapter; after a 50 ms delay the destination grid's last visible cell gives the
 * end point; when the animation ends, the source adapter drops the item and the destination is
 * shown. The shared field currentGroup, set by locateChannelGroup, tells the move code which
 * category an item from the selected grid returns to.
 */
package com.galrero.fenrira.hq.myhq;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.draggridview.view.PbDragGridView;
import com.galrero.fenrira.customui.draggridview.view.PbMyGridView;
import com.galrero.fenrira.hq.myhq.adapter.PbDragAdapter;
import com.galrero.fenrira.hq.myhq.adapter.PbOtherAdapter;
import com.galrero.fenrira.hq.myhq.data.PbMineHQDataManager;
import com.galrero.fenrira.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * Activity for the setting screen. It is the click listener for the two title bar texts and the
 * item click listener for all ten grids, and tells the sources apart by view or parent id.
 */
public class PbMyHqHeadSettingActivity extends PbBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Grid of currently selected items. Its adapter dragAdapter is the source when an item is sent
	 * back to a category and the destination when one is added.
	 */
	private PbDragGridView dragGridView;
	/**
	 * Category grids of available items. gridGzqq serves group codes 2, 7 and 12 alike.
	 */
	private PbMyGridView gridQh, gridWp, gridWpDelay, gridXh, gridGjs, gridGp,
			gridGzqq, gridBank, gridZx;

	private PbDragAdapter dragAdapter;
	/**
	 * One adapter per category grid, each built in initData over the matching unselected list
	 * below; adapterGzqq is built over unselectedQqList.
	 */
	private PbOtherAdapter adapterQh, adapterWp, adapterWpDelay, adapterXh, adapterGjs,
			adapterGp, adapterGzqq, adapterBank, adapterZx;

	private TextView leftText, middleText, rightText;

	/**
	 * Container of the ZX group, hidden when isSelfHQSupport() returns false.
	 */
	private View zxLayout;

	/**
	 * Items shown in the selected grid, filled once in initData; saveSettings hands this list to
	 * saveMyHqSettingData.
	 */
	private ArrayList<PbMineHQModel> selectedList = new ArrayList<PbMineHQModel>();
	private ArrayList<PbMineHQModel> unselectedQhList = new ArrayList<PbMineHQModel>();
	private ArrayList<PbMineHQModel> unselectedWpList = new ArrayList<PbMineHQModel>();
	private ArrayList<PbMineHQModel> unselectedWpDelayList = new ArrayList<PbMineHQModel>();
	private ArrayList<PbMineHQModel> unselectedXhList = new ArrayList<PbMineHQModel>();
	private ArrayList<PbMineHQModel> unselectedGjsList = new ArrayList<PbMineHQModel>();
	private ArrayList<PbMineHQModel> unselectedGpList = new ArrayList<PbMineHQModel>();
	/**
	 * Filled from at most one of the QHQQ, GPQQ or GZQQ sources, and left empty when an option
	 * type is already selected.
	 */
	private ArrayList<PbMineHQModel> unselectedQqList = new ArrayList<PbMineHQModel>();
	private ArrayList<PbMineHQModel> unselectedBankList = new ArrayList<PbMineHQModel>();
	private ArrayList<PbMineHQModel> unselectedZxList = new ArrayList<PbMineHQModel>();

	/**
	 * Category code of the item being moved, written by locateChannelGroup. -1 means no default
	 * list contains the item; every group branch then skips it, so nothing moves.
	 */
	private int currentGroup = -1;

	/**
	 * Attaches aview to the overlay first, then gives it LinearLayout params whose left and top
	 * margins are location's x and y. Inside the full-window overlay it therefore sits at that
	 * offset; location (0, 0) places it at the overlay's top-left corner.
	 */
	private View addViewAtLocation(ViewGroup parentView, View aview, int[] location) {
		int x = location[0];
		int y = location[1];
		parentView.addView(aview);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		aview.setLayoutParams(lp);
		return aview;
	}

	/**
	 * Adds a new full-size LinearLayout on top of the window's decor view. The snapshot can then
	 * move over both grids instead of being drawn inside either one.
	 */
	private ViewGroup createOverlayLayer(){
		ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		LinearLayout viewGroup = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		viewGroup.setLayoutParams(layoutParams);
		decorView.addView(viewGroup);
		return viewGroup;
	}

	/**
	 * Copies the cell's drawing cache into a new bitmap, so the image stays valid after the cache
	 * is turned off again. destroyDrawingCache runs first so an older cached image is not reused.
	 */
	private ImageView snapshotView(View anchor){
		anchor.destroyDrawingCache();
		anchor.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(anchor.getDrawingCache());
		anchor.setDrawingCacheEnabled(false);
		ImageView snapshot = new ImageView(this);
		snapshot.setImageBitmap(bitmap);
		return snapshot;
	}

	/**
	 * Works in two modes on the group in currentGroup, which locateChannelGroup must set first.
	 * With toOther true it adds item, hidden, to that group's adapter, and location may be null.
	 * With toOther false it ignores item and writes the window position of the group grid's last
	 * visible child into location. Codes 2, 7 and 12 all go to the shared option grid; any other
	 * code, including -1, does nothing.
	 */
	private int moveToGroupAdapter(PbMineHQModel item, boolean toOther, int[] location){
		if(currentGroup == 1){
			if(toOther) {
				adapterQh.setVisible(false);
				adapterQh.addItem(item);
			}else {
				gridQh.getChildAt(gridQh.getLastVisiblePosition()).getLocationInWindow(location);
			}
		}else if(currentGroup == 3){
			if(toOther) {
				adapterWp.setVisible(false);
				adapterWp.addItem(item);
			}else {
				gridWp.getChildAt(gridWp.getLastVisiblePosition()).getLocationInWindow(location);
			}
		}else if(currentGroup == 14){
			if(toOther) {
				adapterWpDelay.setVisible(false);
				adapterWpDelay.addItem(item);
			}else {
				gridWpDelay.getChildAt(gridWpDelay.getLastVisiblePosition()).getLocationInWindow(location);
			}
		}else if(currentGroup == 4){
			if(toOther) {
				adapterXh.setVisible(false);
				adapterXh.addItem(item);
			}else {
				gridXh.getChildAt(gridXh.getLastVisiblePosition()).getLocationInWindow(location);
			}
		}else if(currentGroup == 5){
			if(toOther) {
				adapterGjs.setVisible(false);
				adapterGjs.addItem(item);
			}else {
				gridGjs.getChildAt(gridGjs.getLastVisiblePosition()).getLocationInWindow(location);
			}
		}else if(currentGroup == 0){
			if(toOther) {
				adapterGp.setVisible(false);
				adapterGp.addItem(item);
			}else {
				gridGp.getChildAt(gridGp.getLastVisiblePosition()).getLocationInWindow(location);
			}
		}else if(currentGroup == 2){
			if(toOther) {
				adapterGzqq.setVisible(false);
				adapterGzqq.addItem(item);
			}else {
				gridGzqq.getChildAt(gridGzqq.getLastVisiblePosition()).getLocationInWindow(location);
			}
		}else if(currentGroup == 7){
			if(toOther) {
				adapterGzqq.setVisible(false);
				adapterGzqq.addItem(item);
			}else {
				gridGzqq.getChildAt(gridGzqq.getLastVisiblePosition()).getLocationInWindow(location);
			}
		}else if(currentGroup == 12){
			if(toOther) {
				adapterGzqq.setVisible(false);
				adapterGzqq.addItem(item);
			}else {
				gridGzqq.getChildAt(gridGzqq.getLastVisiblePosition()).getLocationInWindow(location);
			}
		}else if(currentGroup == 11){
			if(toOther) {
				adapterBank.setVisible(false);
				adapterBank.addItem(item);
			}else {
				gridBank.getChildAt(gridBank.getLastVisiblePosition()).getLocationInWindow(location);
			}
		}else if(currentGroup == 8){
			if(toOther) {
				adapterZx.setVisible(false);
				adapterZx.addItem(item);
			}else {
				gridZx.getChildAt(gridZx.getLastVisiblePosition()).getLocationInWindow(location);
			}
		}
		return currentGroup;
	}

	/**
	 * Moves anchor, a snapshot image, from startLocation to endLocation on an overlay layer and
	 * completes the data move when the animation finishes. toOther true means selected grid to
	 * category grid; false means the reverse. The currentGroup parameter shadows the field, so the
	 * end handler uses the code captured at call time even if another tap changes the field
	 * meanwhile.
	 */
	private void animateMoveItem(View anchor, final  int[] startLocation, final  int[] endLocation, final  PbMineHQModel moveChannel,
								 final GridView clickGridView, final boolean toOther, final int currentGroup){
		int[] startTmp = new int[2];
		// Position used as the left and top margins when the snapshot is placed in the overlay
		// below.
		anchor.getLocationInWindow(startTmp);

		//1.需要一个本地动画层ViewGroup用来显示动画
		final ViewGroup viewGroup = createOverlayLayer();
		//2.将可视化的View添加到动画层
		View view = addViewAtLocation(viewGroup, anchor, startTmp);
		//3.设置动画所需要执行的动画效果（平移）
		TranslateAnimation tran = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
		// The translation above takes its values in the order fromX, toX, fromY, toY, as offsets
		// from where the view was placed. With start (40, 300) and end (200, 820), the snapshot
		// shifts from offset (40, 300) to (200, 820) over these 300 ms.
		tran.setDuration(300);
		//4.开始执行动画
		AnimationSet set = new AnimationSet(true);
		// Without fill-after the snapshot would jump back at the end, but onAnimationEnd removes
		// it from the overlay.
		set.setFillAfter(false);
		set.addAnimation(tran);
		view.startAnimation(set);
		//5.动画监听
		final View finalView = view;
		// Animation callbacks are delivered while the view draws, after this method returns, so
		// attaching the listener after startAnimation still catches the end.
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The snapshot leaves the overlay before the adapters change, so the revealed real
				// cell takes its place.
				viewGroup.removeView(finalView);
				if(toOther){
					// Moving to a category: the selected grid drops its item, whose position was
					// passed to setRemove just after this animation started. The hidden cell
					// already added to the category adapter is then revealed and redrawn.
					dragAdapter.remove();
					if(currentGroup == 1){
						adapterQh.setVisible(true);
						adapterQh.notifyDataSetChanged();
					}else if(currentGroup == 3){
						adapterWp.setVisible(true);
						adapterWp.notifyDataSetChanged();
					}else if(currentGroup == 14){
						adapterWpDelay.setVisible(true);
						adapterWpDelay.notifyDataSetChanged();
					}else if(currentGroup == 4){
						adapterXh.setVisible(true);
						adapterXh.notifyDataSetChanged();
					}else if(currentGroup == 5){
						adapterGjs.setVisible(true);
						adapterGjs.notifyDataSetChanged();
					}else if(currentGroup == 0){
						adapterGp.setVisible(true);
						adapterGp.notifyDataSetChanged();
					}else if(currentGroup == 2){
						adapterGzqq.setVisible(true);
						adapterGzqq.notifyDataSetChanged();
					}else if(currentGroup == 7){
						adapterGzqq.setVisible(true);
						adapterGzqq.notifyDataSetChanged();
					}else if(currentGroup == 12){
						adapterGzqq.setVisible(true);
						adapterGzqq.notifyDataSetChanged();
					}else if(currentGroup == 11){
						adapterBank.setVisible(true);
						adapterBank.notifyDataSetChanged();
					}else if(currentGroup == 8){
						adapterZx.setVisible(true);
						adapterZx.notifyDataSetChanged();
					}
				}else {
					// Moving to the selected grid: the category adapter drops the tapped item and
					// the hidden cell added to dragAdapter is revealed. Codes 2, 7 and 12 all act
					// on adapterGzqq.
					if(currentGroup == 1){
						adapterQh.remove();
					}else if(currentGroup == 3){
						adapterWp.remove();
					}else if(currentGroup == 14){
						adapterWpDelay.remove();
					}else if(currentGroup == 4){
						adapterXh.remove();
					}else if(currentGroup == 5){
						adapterGjs.remove();
					}else if(currentGroup == 0){
						adapterGp.remove();
					}else if(currentGroup == 2){
						adapterGzqq.remove();
					}else if(currentGroup == 7){
						adapterGzqq.remove();
					}else if(currentGroup == 12){
						adapterGzqq.remove();
					}else if(currentGroup == 11){
						adapterBank.remove();
					}else if(currentGroup == 8){
						adapterZx.remove();
					}
					dragAdapter.setVisible(true);
					dragAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Finds which default category list holds an item with the same id and stores that list's code
	 * in currentGroup. It checks QH, XH, WP, WPDelay, GJS, GP, the three option lists, Bank and ZX
	 * in that order, and the first hit wins, so an id in both the QH and GP defaults yields 1, not
	 * 0. The GPQQ, QHQQ and GZQQ lists all yield 7.
	 */
	private void locateChannelGroup(PbMineHQModel item){
		// Reset first so a miss does not keep the previous item's group.
		currentGroup = -1;
		for(int j = 0 ; j< PbMineHQDataManager.getInstance().getDefaultMarketQH().size(); j++){
			if(PbMineHQDataManager.getInstance().getDefaultMarketQH().get(j).id == item.id){
				currentGroup = 1;
				return;
			}
		}
		for(int j = 0 ; j< PbMineHQDataManager.getInstance().getDefaultMarketXH().size(); j++){
			if(PbMineHQDataManager.getInstance().getDefaultMarketXH().get(j).id == item.id){
				currentGroup = 4;
				return;
			}
		}
		for(int j = 0 ; j< PbMineHQDataManager.getInstance().getDefaultMarketWP().size(); j++){
			if(PbMineHQDataManager.getInstance().getDefaultMarketWP().get(j).id == item.id){
				currentGroup = 3;
				return;
			}
		}
		for(int j = 0 ; j< PbMineHQDataManager.getInstance().getDefaultMarketWPDelay().size(); j++){
			if(PbMineHQDataManager.getInstance().getDefaultMarketWPDelay().get(j).id == item.id){
				currentGroup = 14;
				return;
			}
		}
		for(int j = 0 ; j< PbMineHQDataManager.getInstance().getDefaultMarketGJS().size(); j++){
			if(PbMineHQDataManager.getInstance().getDefaultMarketGJS().get(j).id == item.id){
				currentGroup = 5;
				return;
			}
		}
		for(int j = 0 ; j< PbMineHQDataManager.getInstance().getDefaultMarketGP().size(); j++){
			if(PbMineHQDataManager.getInstance().getDefaultMarketGP().get(j).id == item.id){
				currentGroup = 0;
				return;
			}
		}
		for(int j = 0 ; j< PbMineHQDataManager.getInstance().getDefaultMarketGPQQ().size(); j++){
			if(PbMineHQDataManager.getInstance().getDefaultMarketGPQQ().get(j).id == item.id){
				currentGroup = 7;
				return;
			}
		}
		for(int j = 0 ; j< PbMineHQDataManager.getInstance().getDefaultMarketQHQQ().size(); j++){
			if(PbMineHQDataManager.getInstance().getDefaultMarketQHQQ().get(j).id == item.id){
				currentGroup = 7;
				return;
			}
		}
		for(int j = 0 ; j< PbMineHQDataManager.getInstance().getDefaultMarketGZQQ().size(); j++){
			if(PbMineHQDataManager.getInstance().getDefaultMarketGZQQ().get(j).id == item.id){
				currentGroup = 7;
				return;
			}
		}
		for(int j = 0 ; j< PbMineHQDataManager.getInstance().getDefaultMarketBank().size(); j++){
			if(PbMineHQDataManager.getInstance().getDefaultMarketBank().get(j).id == item.id){
				currentGroup = 11;
				return;
			}
		}

		for(int j = 0 ; j< PbMineHQDataManager.getInstance().getDefaultZX().size(); j++){
			if(PbMineHQDataManager.getInstance().getDefaultZX().get(j).id == item.id){
				currentGroup = 8;
				return;
			}
		}
	}

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		setContentView(R.layout.pb_wdhq_setting);

		// initData looks up the grids in the layout just set and assigns zxLayout, so it must run
		// before updateVisibilityByHqSupport reads that field.
		initData();
		initView();
		updateVisibilityByHqSupport();
		initViewColors();
	}

	private void initData() {
		dragGridView = (PbDragGridView) findViewById(R.id.userGridView);
		gridQh = (PbMyGridView) findViewById(R.id.myHqSettingGridViewQH);
		gridWp = (PbMyGridView) findViewById(R.id.myHqSettingGridViewWP);
		gridWpDelay = (PbMyGridView) findViewById(R.id.myHqSettingGridViewWPDelay);
		gridXh = (PbMyGridView) findViewById(R.id.myHqSettingGridViewXH);
		gridGjs = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGJS);
		gridGp = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGP);
		gridGzqq = (PbMyGridView) findViewById(R.id.myHqSettingGridViewGZQQ);
		gridBank = (PbMyGridView) findViewById(R.id.myHqSettingGridViewBank);
		gridZx = (PbMyGridView) findViewById(R.id.myHqSettingGridViewZX);

		zxLayout = findViewById(R.id.ll_wdhq_set_zx);

		PbMineHQDataManager.getInstance().initMyHqSettingData();

		selectedList.addAll(PbMineHQDataManager.getInstance()
				.getUserSelectedMarket());

		unselectedQhList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketQH());
		unselectedWpList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketWP());
		unselectedWpDelayList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketWPDelay());
		unselectedXhList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketXH());
		unselectedGjsList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGJS());
		unselectedGpList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGP());
		unselectedZxList.addAll(PbMineHQDataManager.getInstance().getUnSelectedZX());

		// 已选中期权类行情（类型 12、7、2）时不再提供可选期权
		boolean isContFutures = false;
		// Scans the selected items for hqType 12, 7 or 2 and skips null entries. A selection
		// holding an item of hqType 7 stops the scan and leaves unselectedQqList empty, so the
		// option grid shows nothing.
		for(int j = 0; j< selectedList.size(); j++){
			PbMineHQModel typeItem = selectedList.get(j);
			if(typeItem != null){
				if(typeItem.hqType == 12
						|| typeItem.hqType == 7
						|| typeItem.hqType == 2) {
					isContFutures = true;
					break;
				}
			}
		}
		// Only the first non-null, non-empty source is used, in the order QHQQ, GPQQ, GZQQ. If
		// QHQQ has two items, GPQQ is not added even when it is also non-empty.
		if(!isContFutures){
			if(PbMineHQDataManager.getInstance().getUnSelectedMarketQHQQ() != null
					&& PbMineHQDataManager.getInstance().getUnSelectedMarketQHQQ().size() > 0){
				unselectedQqList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketQHQQ());
			}else if(PbMineHQDataManager.getInstance().getUnSelectedMarketGPQQ() != null
					&& PbMineHQDataManager.getInstance().getUnSelectedMarketGPQQ().size() > 0){
				unselectedQqList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGPQQ());
			}else if(PbMineHQDataManager.getInstance().getUnSelectedMarketGZQQ() != null
					&& PbMineHQDataManager.getInstance().getUnSelectedMarketGZQQ().size() > 0){
				unselectedQqList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketGZQQ());
			}
		}
		unselectedBankList.addAll(PbMineHQDataManager.getInstance().getUnSelectedMarketBank());

		dragAdapter = new PbDragAdapter(this, selectedList, true);
		adapterQh = new PbOtherAdapter(this, unselectedQhList, false);
		adapterWp = new PbOtherAdapter(this, unselectedWpList, false);
		adapterWpDelay = new PbOtherAdapter(this, unselectedWpDelayList, false);
		adapterXh = new PbOtherAdapter(this, unselectedXhList, false);
		adapterGjs = new PbOtherAdapter(this, unselectedGjsList, false);
		adapterGp = new PbOtherAdapter(this, unselectedGpList, false);
		adapterGzqq = new PbOtherAdapter(this, unselectedQqList, false);
		adapterBank = new PbOtherAdapter(this, unselectedBankList, false);
		adapterZx = new PbOtherAdapter(this, unselectedZxList, false);

		dragGridView.setAdapter(dragAdapter);
		gridQh.setAdapter(adapterQh);
		gridWp.setAdapter(adapterWp);
		gridWpDelay.setAdapter(adapterWpDelay);
		gridXh.setAdapter(adapterXh);
		gridGjs.setAdapter(adapterGjs);
		gridGp.setAdapter(adapterGp);
		gridGzqq.setAdapter(adapterGzqq);
		gridBank.setAdapter(adapterBank);
		gridZx.setAdapter(adapterZx);

		// All ten grids report taps to this activity; onItemClick tells them apart by the parent's
		// id.
		dragGridView.setOnItemClickListener(this);
		gridQh.setOnItemClickListener(this);
		gridWp.setOnItemClickListener(this);
		gridWpDelay.setOnItemClickListener(this);
		gridXh.setOnItemClickListener(this);
		gridGjs.setOnItemClickListener(this);
		gridGp.setOnItemClickListener(this);
		gridGzqq.setOnItemClickListener(this);
		gridBank.setOnItemClickListener(this);
		gridZx.setOnItemClickListener(this);
	}

	private void initView() {
		leftText = (TextView) findViewById(R.id.tv_public_head_left);
		middleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		rightText = (TextView) findViewById(R.id.tv_public_head_right_wdhq);

		middleText.setVisibility(View.VISIBLE);
		leftText.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		middleText.setText("我的行情设置");
		leftText.setText("取消");
		rightText.setText("完成");

		// onClick tells these two texts apart by their ids.
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);
	}

	/**
	 * 根据取得的行情模块，重新刷新模块的可见性
	 */
	private void updateVisibilityByHqSupport() {
		View layoutQh = findViewById(R.id.ll_wdhq_set_qh);
		View layoutWp = findViewById(R.id.ll_wdhq_set_wp);
		View layoutWpDelay = findViewById(R.id.ll_wdhq_set_wp_delay);
		View layoutXh = findViewById(R.id.ll_wdhq_set_xh);
		View layoutGjs = findViewById(R.id.ll_wdhq_set_gjs);
		View layoutGp = findViewById(R.id.ll_wdhq_set_gp);
		View layoutQq = findViewById(R.id.ll_wdhq_set_qq);
		View layoutBank = findViewById(R.id.ll_wdhq_set_bank);

		// Each section is hidden when its support code is reported unsupported. Only the two WP
		// sections are ever set visible here; every other section otherwise keeps its layout
		// default.
		if (!PbGlobalData.getInstance().isHQSupport(
				"8")) {
			layoutQh.setVisibility(View.GONE);
		}
		if (!PbGlobalData.getInstance().isHQSupport(
				"9")) {
			layoutWp.setVisibility(View.GONE);
			layoutWpDelay.setVisibility(View.GONE);
		}else {
			// The WP config string picks which WP sections show. "2" shows only the real WP
			// section, "3" shows both, and an empty or any other value shows only the delayed one.
			String waiPanSupport = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
			if (!TextUtils.isEmpty(waiPanSupport)
					&& waiPanSupport.equalsIgnoreCase("2")) {
				layoutWpDelay.setVisibility(View.GONE);
			}else {
				layoutWpDelay.setVisibility(View.VISIBLE);
			}

			// 外盘真实行情仅在配置为2或3时显示
			if (!TextUtils.isEmpty(waiPanSupport)
					&& (waiPanSupport.equalsIgnoreCase("2")
					|| waiPanSupport.equalsIgnoreCase("3"))) {
				layoutWp.setVisibility(View.VISIBLE);
			} else {
				layoutWp.setVisibility(View.GONE);
			}
		}
		if (!PbGlobalData.getInstance().isHQSupport(
				"10")) {
			layoutXh.setVisibility(View.GONE);
		}
		if (!PbGlobalData.getInstance().isHQSupport(
				"7")) {
			layoutGjs.setVisibility(View.GONE);
		}
		// The GP section stays unless both codes are unsupported; the option section below follows
		// the same rule.
		if (!PbGlobalData.getInstance().isHQSupport(
				"0")
				&& !PbGlobalData.getInstance().isHQSupport(
				"5")) {
			layoutGp.setVisibility(View.GONE);
		}
		if (!PbGlobalData.getInstance().isHQSupport(
				"6")
				&& !PbGlobalData.getInstance().isHQSupport(
				"8")) {
			layoutQq.setVisibility(View.GONE);
		}
		if (!PbGlobalData.getInstance().isHQSupport("X")) {
			layoutBank.setVisibility(View.GONE);
		}
		// ZX visibility comes from the data manager rather than from the global support codes.
		if (!PbMineHQDataManager.getInstance().isSelfHQSupport()) {
			zxLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Applies theme color keys by view id: background and text colors for the page and title bar,
	 * the selected and available headers, and each category's title text and divider line.
	 */
	private void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_wdhq_setting, "c_8_4");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_pb_mystock_head, "c_2_1");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_left, "c_1_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right_wdhq, "c_1_4");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_wdhq_yixuan, "c_8_3");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_yixuan, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_tuodong, "c_1_7");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_kexuan, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_wdhq_djtj, "c_1_7");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_qh, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_qh, "c_4_12");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gzqq, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gzqq, "c_4_12");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gp, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gp, "c_4_12");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_gjs, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_gjs, "c_4_12");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_xh, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_xh, "c_4_12");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_wp, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_wp, "c_4_12");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_wp_delay, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_wp_delay, "c_4_12");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_bank, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_bank, "c_4_12");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.more_category_text_zx, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_wdhq_zx, "c_4_12");

	}

	/**
	 * Only a selection of exactly one item with an empty shortName is cleared, so an empty list is
	 * saved. A selection of two or more is saved as it is, even if it contains such entries.
	 */
	private void saveSettings() {
		// 清除空值
		if (selectedList.size() == 1
				&& selectedList.get(0).shortName.isEmpty()) {
			selectedList.clear();
		}
		// 保存数据
		PbMineHQDataManager.getInstance().saveMyHqSettingData(selectedList);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Done saves before finishing. Cancel finishes without calling saveSettings, so nothing
		// reaches saveMyHqSettingData.
		if (id == R.id.tv_public_head_right_wdhq) {
			// 保存设置
			saveSettings();
			finish();
		} else if (id == R.id.tv_public_head_left) {
			finish();
		}
	}

	/**
	 * Taps in the selected grid send the item back to its category. Taps in a category grid call
	 * onOtherGridItemClick with that grid's code to move the item into the selected grid. The
	 * option grid passes 12, while locateChannelGroup reports 7 for the same items; both codes
	 * reach adapterGzqq.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		int parentId = parent.getId();
		if (parentId == R.id.userGridView) {
			// The snapshot is taken before any adapter change, so it shows the tapped cell as
			// drawn.
			ImageView snapshot = snapshotView(view);

			if(snapshot != null){
				TextView textView = ((TextView) view.findViewById(R.id.text_item));
				final int[] startLocation = new int[2];
				// The start point is the item's text view rather than the whole cell.
				textView.getLocationInWindow(startLocation);
				final PbMineHQModel itemShift = ((PbDragAdapter) parent.getAdapter()).getItem(position);

				// Sets currentGroup and then adds the item, hidden, to that category's adapter, so
				// the target grid already holds it when its last visible child is read.
				locateChannelGroup(itemShift);
				moveToGroupAdapter(itemShift, true, null);

				if(itemShift != null && !itemShift.shortName.isEmpty()){
					final ImageView finalSnapshot = snapshot;
					// The 50 ms delay comes after the adapter change above and before the target
					// grid's last visible child is read as the end point.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Any exception, such as a null child from getChildAt, ends this run
							// without animating.
							try{
								int[] endLocation = new int[2];
								// 目标分组最后一项的位置作为动画终点
								moveToGroupAdapter(null, false, endLocation);
								animateMoveItem(finalSnapshot, startLocation, endLocation, itemShift, dragGridView, true, currentGroup);
								// setRemove gets the tapped position here, before the 300 ms
								// animation ends and dragAdapter.remove() runs in the listener.
								dragAdapter.setRemove(position);
							}catch (Exception e){
							}
						}
					}, 50);
				}
			}
		} else if (parentId == R.id.myHqSettingGridViewQH) {
			onOtherGridItemClick(parent, view, position, 1, gridQh, adapterQh, false);
		} else if (parentId == R.id.myHqSettingGridViewWP) {
			onOtherGridItemClick(parent, view, position, 3, gridWp, adapterWp, false);
		} else if (parentId == R.id.myHqSettingGridViewWPDelay) {
			onOtherGridItemClick(parent, view, position, 14, gridWpDelay, adapterWpDelay, false);
		} else if (parentId == R.id.myHqSettingGridViewXH) {
			onOtherGridItemClick(parent, view, position, 4, gridXh, adapterXh, false);
		} else if (parentId == R.id.myHqSettingGridViewGJS) {
			onOtherGridItemClick(parent, view, position, 5, gridGjs, adapterGjs, false);
		} else if (parentId == R.id.myHqSettingGridViewGP) {
			onOtherGridItemClick(parent, view, position, 0, gridGp, adapterGp, false);
		} else if (parentId == R.id.myHqSettingGridViewGZQQ) {
			onOtherGridItemClick(parent, view, position, 12, gridGzqq, adapterGzqq, false);
		} else if (parentId == R.id.myHqSettingGridViewBank) {
			onOtherGridItemClick(parent, view, position, 11, gridBank, adapterBank, false);
		} else if (parentId == R.id.myHqSettingGridViewZX) {
			onOtherGridItemClick(parent, view, position, 8, gridZx, adapterZx, false);
		}
	}

	/**
	 * Moves a tapped category item into the selected grid. With directMove true it would instead
	 * look up the item's default group and add it to that category adapter without animation;
	 * every caller in this file passes false. Otherwise, for an item with a non-empty shortName,
	 * the item is added hidden to dragAdapter. After 50 ms the selected grid's last visible child
	 * gives the end point for animateMoveItem, called with toOther false and the caller's group
	 * code.
	 */
	private void  onOtherGridItemClick(AdapterView<?> parent, final View view, final int position, final int group, final GridView grid, final PbOtherAdapter otherAdapter, boolean directMove){
		ImageView snapshot = snapshotView(view);

		if(snapshot != null){
			TextView textView = ((TextView) view.findViewById(R.id.text_item));
			TextView textView2 = ((TextView) view.findViewById(R.id.text_item_null));
			final int[] startLocation = new int[2];
			textView.getLocationInWindow(startLocation);
			final PbMineHQModel itemShift = ((PbOtherAdapter) parent.getAdapter()).getItem(position);

			if(directMove){
				locateChannelGroup(itemShift);
				moveToGroupAdapter(itemShift, true, null);
			}else {
				if(itemShift != null && !itemShift.shortName.isEmpty()){
					final ImageView finalSnapshot = snapshot;
					// Hidden before adding, so the new cell stays blank until the animation ends
					// and the listener shows it.
					dragAdapter.setVisible(false);
					dragAdapter.addItem(itemShift);

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
								int[] endLocation = new int[2];
								int index = dragGridView.getLastVisiblePosition();
								dragGridView.getChildAt(index).getLocationInWindow(endLocation);

								animateMoveItem(finalSnapshot, startLocation, endLocation, itemShift, grid, false, group);
								// otherAdapter.setRemove gets the tapped position before the
								// animation ends and the group adapter's remove() runs in the
								// listener.
								otherAdapter.setRemove(position);
							}catch (Exception e){
							}
						}
					}, 50);
				}
			}
		}
	}
}

/*
 * Horizontal bottom navigation bar of equally wide PbImageText items, built from configured
 * navigator items or, when none are given, from five built-in pages. A click checks the tapped
 * item, unchecks the rest, reports the matching navigator item to the callback and stores the
 * index in PbMainNavgatorManager. setBtnChecked and defaultBtnChecked map a page id to an item
 * index, and updateBackgroundColor reapplies theme colours and reloads icons for black or normal
 * themes. menuItems and imageTexts share one index space bounded by itemCount.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.home.PbMainNavgatorManager;
import com.galrero.fenrira.utils.PbSelectorUtils;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbBottomMenuPanel extends LinearLayout {

    private Context 					context = null;
    private PbBottomMenuPanel.BottomPanelCallback 	callback = null;
    private ArrayList<PbImageText> 		imageTexts = null;
    private ArrayList<PbMainNavigatorItem> menuItems = null;

    private int backgroundColor = Color.rgb(0xF3, 0xF3, 0xF3);

    private int 						itemCount = 0;

    /**
     * Parallel to defaultIconResIds: index i of each array describes the same built-in page.
     */
    private final static int 			pageIds[] = {
            PbUIPageDef.PBPAGE_ID_HOMEPAGE, PbUIPageDef.PBPAGE_ID_SELFSTOCK, PbUIPageDef.PBPAGE_ID_HQ, PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbUIPageDef.PBPAGE_ID_MINE  // 对应页面的id
    };

    private final static int defaultIconResIds[] = {
            R.drawable.pb_selector_main_panel_home,
            R.drawable.pb_selector_main_panel_zixuan,
            R.drawable.pb_selector_main_panel_hq,
            R.drawable.pb_selector_main_panel_trade,
            R.drawable.pb_selector_main_panel_user
    };

    /**
     * An interface defined when this {@link PbBottomMenuPanel} is clicked.
     */
    public static interface BottomPanelCallback {
        void onBottomPanelClick(PbMainNavigatorItem naviItem);
    }

    /**
     * Shared by every item view; clicks pass through OneTimeClickListener before reaching
     * onItemClicked.
     */
    public OneTimeClickListener itemClickListener = new OneTimeClickListener(view -> onItemClicked(view));

    public PbBottomMenuPanel(Context context, AttributeSet attrs, ArrayList<PbMainNavigatorItem> menuArray) {
        super(context, attrs);
        this.context = context;

        menuItems = new ArrayList<>();
        //配置数据有效
        if (menuArray != null) {
            menuItems.addAll(menuArray);
            itemCount = menuItems.size();
        }

        // A null or empty menuArray leaves itemCount at 0, so the five built-in pages are used,
        // each with jump type 0 and no image names.
        if(itemCount <=0) {
            //使用系统数据
            for (int i = 0; i < pageIds.length; i++) {
                PbMainNavigatorItem navigaItem = new PbMainNavigatorItem();
                navigaItem.mPageId = pageIds[i];
                navigaItem.mJumpType = 0;
                menuItems.add(navigaItem);
                itemCount = menuItems.size();
            }
        }

        initChildViews(context);
    }

    private void initChildViews(Context context) {

        setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        imageTexts = new ArrayList<>(itemCount);
        for (int i = 0; i < itemCount; i++) {
            PbImageText imageText = new PbImageText(context);
            imageTexts.add(imageText);

            // One shared params object with width 0 and weight 1 splits the bar equally among the
            // items.
            llParams.width = 0;
            llParams.weight = 1;
            addView(imageTexts.get(i), llParams);
        }

        updateBackgroundColor();

        initBottomPanelEvent();
    }

    private void onItemClicked(View view) {
        int checkedItem = -1;
        for (int i = 0; i < imageTexts.size() && i < itemCount; i++) {
            PbImageText iText = imageTexts.get(i);
            if (view == iText) {
                iText.setChecked(true);
                checkedItem = i;
            } else {
                iText.setChecked(false);
            }
        }
        // Without a callback the checked state still changes, but neither the callback nor the
        // navigator position is updated.
        if(checkedItem >= 0 && checkedItem < menuItems.size()) {
            if (callback != null) {
                callback.onBottomPanelClick(menuItems.get(checkedItem));
                PbMainNavgatorManager.getInstance().setNavigatorPosition(checkedItem);
            }
        }
    }

    private void bindItemClickListeners() {
        // Binds every child view; here those are only the items added in initChildViews.
        int count =getChildCount();

        for (int i = 0; i < count; i++) {
            View itemView = getChildAt(i);
            if (itemView != null) {
                itemView.setOnClickListener(itemClickListener);
            }
        }
    }

    private void refreshIcons(boolean bBlack) {
        int count = imageTexts.size();
        int nImageResId = -1;
        int nSelectedImageResId = -1;
        for (int i = 0; i < count && i < itemCount; i++) {
            PbImageText iText = imageTexts.get(i);
            if (iText != null && i<menuItems.size()) {
                // Items with no image name, such as the built-in ones, get the default icon at the
                // same index; past the fifth item they fall through to the name lookup.
                if (TextUtils.isEmpty(menuItems.get(i).mImgNormal) && i < defaultIconResIds.length) {
                    iText.setImageDrawable(context.getResources().getDrawable(defaultIconResIds[i]));
                } else if (bBlack){
                    // The black theme first tries the name with "_black" appended, e.g. "nav_home"
                    // becomes "nav_home_black"; getIdentifier returns 0 when no such resource
                    // exists, which falls back to the plain name.
                    nImageResId = context.getResources().getIdentifier(menuItems.get(i).mImgNormal+"_black", "drawable", context.getPackageName());
                    if(nImageResId==0){
                        nImageResId = context.getResources().getIdentifier(menuItems.get(i).mImgNormal, "drawable", context.getPackageName());
                    }
                    nSelectedImageResId = context.getResources().getIdentifier(menuItems.get(i).mImgSelected+"_black", "drawable", context.getPackageName());
                    if(nSelectedImageResId==0){
                        nSelectedImageResId = context.getResources().getIdentifier(menuItems.get(i).mImgSelected, "drawable", context.getPackageName());
                    }
                    iText.setImageDrawable(PbSelectorUtils.createCheckSelector(context, nImageResId, nSelectedImageResId));
                }else {
                    nImageResId = context.getResources().getIdentifier(menuItems.get(i).mImgNormal, "drawable", context.getPackageName());
                    nSelectedImageResId = context.getResources().getIdentifier(menuItems.get(i).mImgSelected, "drawable", context.getPackageName());
                    iText.setImageDrawable(PbSelectorUtils.createCheckSelector(context, nImageResId, nSelectedImageResId));
                }
            }
        }
    }

    /**
     * 表现默认选中的 TabPos
     *
     * @param pageId 页面的Id
     */
    public void defaultBtnChecked(int pageId) {
        // Unknown page ids fall back to the first item.
        int checkedIndex = 0;
        for(int i=0; i<itemCount; i++){
            if (pageId == menuItems.get(i).mPageId) {
                checkedIndex = i;
                break;
            }
        }
        if (imageTexts.size() > 0) {
            if (checkedIndex < imageTexts.size()) {
                PbImageText imageText = imageTexts.get(checkedIndex);
                if (imageText != null) {
                    // Only sets this item checked; other items keep their state, unlike in
                    // setBtnChecked.
                    imageText.setChecked(true);
                    PbMainNavgatorManager.getInstance().setNavigatorPosition(checkedIndex);
                }
            }
        }
    }

    public void initBottomPanelEvent() {
        bindItemClickListeners();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setBottomCallback(PbBottomMenuPanel.BottomPanelCallback callback) {
        this.callback = callback;
    }


    public void setBtnChecked(int checkdPage) {

        // Stays 0 when no item matches, so the first item is checked.
        int checkdPos = 0;
        //交易类页面需特殊处理，可匹配任一交易类菜单项
        for(int j=0; j<itemCount; j++) {
            // A trade page request is rewritten to the first menu item whose id is any of the
            // three trade ids. Example: asking for PBPAGE_ID_TRADE when the bar holds
            // PBPAGE_ID_TRADE_HOMEPAGE highlights that item.
            if (checkdPage == PbUIPageDef.PBPAGE_ID_TRADE || checkdPage == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE) {
                if (menuItems.get(j).mPageId == PbUIPageDef.PBPAGE_ID_TRADE
                        ||menuItems.get(j).mPageId == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE
                        ||menuItems.get(j).mPageId == PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER
                              ) {
                    checkdPage = menuItems.get(j).mPageId;
                    break;
                }
            }
        }

        for (int k = 0; k < itemCount; k++) {
            if (checkdPage == menuItems.get(k).mPageId) {
                checkdPos = k;
                break;
            }
        }
        // Exactly one item ends up checked; unlike defaultBtnChecked, the navigator position is
        // not updated here.
        for (int i = 0; i < imageTexts.size() && i < itemCount; i++) {
            PbImageText iText = imageTexts.get(i);
            if (checkdPos == i) {
				iText.setChecked(true);
			} else {
				iText.setChecked(false);
			}
		}
	}

    public void updateBackgroundColor() {
        // Public so the bar can be recoloured after a theme change; icons reload with the black
        // variants when isBlackTheme is true.
        setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_4"));
        refreshIcons(PbThemeManager.getInstance().isBlackTheme());
    }
}

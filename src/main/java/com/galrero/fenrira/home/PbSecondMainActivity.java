/*
 * Sets up a second-level main screen on top of PbBaseMainActivity, which supplies the shared
 * fields, the panel callback and the rest of the screen's behavior. onPreCreated runs super first,
 * then applies this layout, loads the level-1 tabs before initView builds the panel from them,
 * then calls getGotoPageInfo and initViewColors. Destroying the activity also closes the quote
 * connection.
 */
package com.galrero.fenrira.home;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbBottomMenuPanel;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbSecondMainActivity extends PbBaseMainActivity{

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_main_second);

        loadNavMenuList();
        initView();
        getGotoPageInfo();
        initViewColors();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The quote connection is closed only after the base class has finished its own teardown.
        PbActivityStack.getInstance().closeHQConnection();//关闭行情连接
    }

    /**
     * 加载菜单数据
     */
    private void loadNavMenuList(){
        // Builds the level-1 tab list the same way as the level-0 screen: the configured navigator
        // if it has items, otherwise five built-in tabs.
        mNavMenuList = new ArrayList<>();
        PbMainNavigator _navigator = PbGlobalData.getInstance().getAppNavigatorByLevel(1);  //二级导航
        if(_navigator != null && _navigator.mNavigatorArray != null) {
            mNavMenuList.addAll(_navigator.mNavigatorArray);
        }

        if(mNavMenuList.isEmpty()){//如果为空则加入默认导航
            PbMainNavigatorItem homeNavigator = new PbMainNavigatorItem();
            homeNavigator.mPageId = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
            homeNavigator.mItemName = "首页";
            homeNavigator.mJumpType = 0;
            homeNavigator.mImgNormal = "pb_tab_shouye_unselect";
            homeNavigator.mImgSelected = "pb_tab_shouye_select";
            mNavMenuList.add(homeNavigator);

            PbMainNavigatorItem selfSecurityNavigator = new PbMainNavigatorItem();
            selfSecurityNavigator.mPageId = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
            selfSecurityNavigator.mItemName = "自选";
            selfSecurityNavigator.mJumpType = 0;
            selfSecurityNavigator.mImgNormal = "pb_tab_zixuan_unselect";
            selfSecurityNavigator.mImgSelected = "pb_tab_zixuan_select";
            mNavMenuList.add(selfSecurityNavigator);

            PbMainNavigatorItem quoteNavigator = new PbMainNavigatorItem();
            quoteNavigator.mPageId = PbUIPageDef.PBPAGE_ID_HQ;
            quoteNavigator.mItemName = "行情";
            quoteNavigator.mJumpType = 0;
            quoteNavigator.mImgNormal = "pb_tab_hangqing_unselect";
            quoteNavigator.mImgSelected = "pb_tab_hangqing_select";
            mNavMenuList.add(quoteNavigator);

            PbMainNavigatorItem tradeNavigator = new PbMainNavigatorItem();
            tradeNavigator.mPageId = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
            tradeNavigator.mItemName = "交易";
            tradeNavigator.mJumpType = 0;
            tradeNavigator.mImgNormal = "pb_tab_jiaoyi_unselect";
            tradeNavigator.mImgSelected = "pb_tab_jiaoyi_select";
            mNavMenuList.add(tradeNavigator);

            PbMainNavigatorItem myNavigator = new PbMainNavigatorItem();
            myNavigator.mPageId = PbUIPageDef.PBPAGE_ID_MINE;
            myNavigator.mItemName = "我的";
            myNavigator.mJumpType = 0;
            myNavigator.mImgNormal = "pb_tab_myself_unselect";
            myNavigator.mImgSelected = "pb_tab_myself_select";
            mNavMenuList.add(myNavigator);
        }

        //默认选项
        if(_navigator != null){
            // Falls back to item 1, or item 0 when the list has a single item, when no valid
            // default index is configured.
            if(_navigator.mDefaultItem >=0 && _navigator.mDefaultItem < mNavMenuList.size()) {
                // Example: mDefaultItem 2 with 4 items selects item 2; mDefaultItem 9 selects item
                // 1, or item 0 if the list has one item.
                mDefaultItemIndex = _navigator.mDefaultItem;
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            }else{
                mDefaultItemIndex = mNavMenuList.size() > 1 ? 1 : 0;//默认显示第二个页面
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            }
        }else{
            // A null navigator means the five built-in tabs were just added, so index 1 always
            // exists here.
            mDefaultItemIndex = 1;
            mCurrentPageID = mNavMenuList.get(1).mPageId;
        }

        // If every item is PBPAGE_ID_FIRST_NAVIGATOR, no replacement is found and the choice
        // stays.
        if(mCurrentPageID == PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR){//默认页面为600001时，改用第一个不是600001的导航项
            for(int i = 0; i < mNavMenuList.size(); i++){
                if(mNavMenuList.get(i).mPageId != PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR){
                    mDefaultItemIndex = i;
                    mCurrentPageID = mNavMenuList.get(i).mPageId;
                    break;
                }
            }
        }

        PbMainNavigatorModel navigatorModel = new PbMainNavigatorModel();
        navigatorModel.mDefaultItemIndex = mDefaultItemIndex;
        navigatorModel.mLevel = 1;
        navigatorModel.setNavMenuList(mNavMenuList);
        // Registers the level-1 model; unlike level 0, mCurrentPageID is not re-read from the
        // manager afterwards.
        PbMainNavgatorManager.getInstance().mNavigatorModelList.add(navigatorModel);
    }

    /**
     * 初始化view
     */
    private void initView(){
        //初始化高度等
        mllayout_bottompanel = (LinearLayout) this.findViewById(R.id.llayout_bottom_panel);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mPbBottomMenuPanel = new PbBottomMenuPanel(mContext, null, mNavMenuList);
        mllayout_bottompanel.addView(mPbBottomMenuPanel, param);
        mPbBottomMenuPanel.setBottomCallback(this);

        // The first button is checked even when mDefaultItemIndex points elsewhere.
        mPbBottomMenuPanel.defaultBtnChecked(0);//默认选中第一个按钮
    }

    @Override
    public void initViewColors() {
        // Colors the quote connection-state text with the theme color id c_1_4.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_hq_connect_state, "c_1_4");
    }
}

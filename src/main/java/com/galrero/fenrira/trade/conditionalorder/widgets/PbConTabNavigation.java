/*
 * Draws a two-tab header bar with a back button and reports taps to one OnEventCallBack. The
 * constructor inflates pb_con_tab_navigation into this view and wires the back button at once. The
 * tabs stay unbound until the first setPageId call, which looks up the tab views, styles them for
 * the given page and attaches click listeners. Later setPageId calls and tab taps both go through
 * selectLeftTab or selectRightTab, which restyle both tabs and then send the tab position to the
 * callback. Page 0 means the left tab, and any other value means the right one.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbConTabNavigation extends RelativeLayout {

    private static final String TAG_NAME = "PbConNavigation";
    private Context context;

    private LinearLayout tabNavLayout;
    private TextView leftTabView;
    private TextView rightTabView;
    private View backView;

    /**
     * Set through setEventCallBack; every dispatch checks it for null, so events are dropped while
     * it is unset.
     */
    public OnEventCallBack mEventCallBack;
    private View rootView;

    public PbConTabNavigation(Context context) {
        this(context, null);
    }

    public PbConTabNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    /**
     * 隐藏导航条
     */
    private void hideTabNav() {
        if (tabNavLayout != null) {
            tabNavLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化返回按钮
     */
    private void initBackButton() {
        backView = findViewById(R.id.pb_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEventCallBack != null) {
                    mEventCallBack.onBackClick();
                }
            }
        });
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the layout's views children of this view, so
        // findViewById on this or on rootView finds them; initBackButton relies on that having
        // happened first.
        rootView = inflater.inflate(R.layout.pb_con_tab_navigation, this, true);
        initBackButton();
    }

    private void onLeftTabClick(View view) {
        selectLeftTab();
    }

    private void onRightTabClick(View view) {
        selectRightTab();
    }

    private void selectLeftTab() {
        applyTabStyles(leftTabView, rightTabView);
        // 触发回调，告知外面，当前选择的Tab位置
        if (mEventCallBack != null) {
            mEventCallBack.onTabLayoutClick(0);
        }
    }

    private void selectRightTab() {
        applyTabStyles(rightTabView, leftTabView);
        // 触发回调，告知外面，当前选择的Tab位置
        if (mEventCallBack != null) {
            mEventCallBack.onTabLayoutClick(1);
        }
    }

    /**
     * 首次调用时初始化tabs的样式和监听，之后切换选中的Tab，并显示导航条
     *
     * @param currentPageID
     */
    private void initTabs(int currentPageID) {
        // tabNavLayout doubles as the flag that the tabs are bound. The first call only styles the
        // tabs and does not fire onTabLayoutClick. Later calls go through the select methods and
        // do fire it, even when that tab is already selected.
        if (tabNavLayout == null) {
            tabNavLayout = (LinearLayout) rootView.findViewById(R.id.pb_tab_nav);
            leftTabView = (TextView) rootView.findViewById(R.id.left_tv);
            rightTabView = (TextView) rootView.findViewById(R.id.right_tv);

            // 初始化字体属性等
            if (currentPageID == 0) {
                applyTabStyles(leftTabView, rightTabView);
            } else {
                applyTabStyles(rightTabView, leftTabView);
            }

            // 添加监听事件
            leftTabView.setOnClickListener((View view) -> onLeftTabClick(view));
            rightTabView.setOnClickListener((View view) -> onRightTabClick(view));

        } else {
            if (currentPageID == 0) {
                selectLeftTab();
            } else {
                selectRightTab();
            }
        }
        tabNavLayout.setVisibility(VISIBLE);
    }

    private void applyTabStyles(TextView checkedView, TextView unCheckedView) {
        // The selected tab is drawn at 22dip and the other at 17dip, each with its own theme color
        // key.
        checkedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        PbThemeManager.getInstance().setTextColor(checkedView, "c_21_9");

        unCheckedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        PbThemeManager.getInstance().setTextColor(unCheckedView, "c_21_11");
    }

    public void setEventCallBack(OnEventCallBack callBack) {
        this.mEventCallBack = callBack;
    }

    public void setPageId(int currentPageId) {
        initTabs(currentPageId);
    }

    public interface OnEventCallBack {
        void onBackClick();

        void onTabLayoutClick(int position);
    }
}

/*
 * Lays out a row of equal-width buttons from a list of item data, puts the overflow into a popup
 * grid behind a trailing more button, and sends every tap, from the row or the grid, through one
 * click path to the registered callback. setData rebuilds everything and drops the old popup, so
 * the grid is built lazily on the first more tap, from the current overflow list. setMaxBtn must
 * be called before setData to change the split; the callback is read at tap time, so it may be set
 * at any point. A separate entry builds screenshot share data for two WeChat targets and QQ and
 * hands it to the share manager.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrero.fenrira.R;
import com.galrero.fenrira.sharemanager.PbShareDataInterface;
import com.galrero.fenrira.sharemanager.PbShareManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 详情页底部菜单: one PbHqBottomBtn a menu item, at most maxBtn of them; when there are more, the
 * last place is a 更多 button that pops the rest up in a grid (PbHqBottomMenuRecyclerAdapter).
 * A tap on any item goes to the BottomPanelCallback.
 */
public class PbHqBottomMenuPanel extends LinearLayout {

    public interface BottomPanelCallback {
        void onBottomPanelClick(PbHqBottomBtnData data);
    }

    public static final String MORE_ID = "FUNC_MORE";

    /**
     * Upper bound on the row's children, the more button included; setMaxBtn keeps it at least 1.
     */
    private int maxBtn = 5;
    private BottomPanelCallback callback;
    /**
     * Holds only the directly shown item buttons, not the more button; getBottomViewByImgRes
     * searches this list alone.
     */
    private final ArrayList<PbHqBottomBtn> buttons = new ArrayList<>();
    private PbHqBottomBtn moreBtn;
    /**
     * Built on the first more tap and reset to null by setData, so a rebuilt row never shows a
     * grid of an older list.
     */
    private PopupWindow morePop;

    public PbHqBottomMenuPanel(Context context) {
        this(context, null);
    }

    public PbHqBottomMenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMaxBtn(int maxBtn) {
        this.maxBtn = Math.max(1, maxBtn);
    }

    public void setBottomCallback(BottomPanelCallback callback) {
        this.callback = callback;
    }

    public void setData(final Activity activity, ArrayList<PbHqBottomBtnData> dataList) {
        // Clearing views, list and popup first makes a repeated call replace the row rather than
        // append to it; a null or empty list leaves an empty row.
        removeAllViews();
        buttons.clear();
        moreBtn = null;
        morePop = null;
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        // Example with maxBtn 5: seven items give needMore true and shown 4, so items 0 to 3 get
        // buttons, items 4 to 6 go to the grid, and the more button takes the fifth place; exactly
        // five items are all shown with no more button. With maxBtn 1 and two items nothing is
        // shown directly and both go to the grid.
        boolean needMore = dataList.size() > maxBtn;
        int shown = needMore ? maxBtn - 1 : dataList.size();
        for (int i = 0; i < shown; i++) {
            final PbHqBottomBtnData data = dataList.get(i);
            PbHqBottomBtn btn = addButton(activity, data);
            btn.setOnClickListener(v -> onItemClick(data));
            buttons.add(btn);
        }
        if (needMore) {
            // Copied into its own list, so later changes to the caller's list do not alter the
            // grid.
            final ArrayList<PbHqBottomBtnData> rest = new ArrayList<>(dataList.subList(shown, dataList.size()));
            moreBtn = addButton(activity, new PbHqBottomBtnData(MORE_ID, "pb_hq_detail_more", "更多"));
            moreBtn.setOnClickListener(v -> showMore(activity, rest));
        }
        // Every child was added by addButton, so the cast holds; only the last child receives
        // true.
        for (int i = 0; i < getChildCount(); i++) {
            ((PbHqBottomBtn) getChildAt(i)).hideAllDelimiter(i == getChildCount() - 1);
        }
    }

    private PbHqBottomBtn addButton(Context context, PbHqBottomBtnData data) {
        PbHqBottomBtn btn = new PbHqBottomBtn(context);
        btn.setText(data.textStr);
        if (data instanceof PbThirdMenusData) {
            btn.setImageResFromPbres(data.imageRes);
        } else {
            btn.setImageResFromDrawable(data.imageRes);
        }
        btn.setShowNew(data.bNew);
        // Zero width with weight 1 gives every child, the more button included, an equal share of
        // the row.
        addView(btn, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return btn;
    }

    private void onItemClick(PbHqBottomBtnData data) {
        // Closes the grid before reporting, so a grid tap does not leave the popup open; with no
        // callback set, a tap only closes it.
        if (morePop != null && morePop.isShowing()) {
            morePop.dismiss();
        }
        if (callback != null) {
            callback.onBottomPanelClick(data);
        }
    }

    private void showMore(Activity activity, ArrayList<PbHqBottomBtnData> rest) {
        if (morePop == null) {
            RecyclerView grid = new RecyclerView(activity);
            // Four columns, so the grid gains one row for every four overflow items.
            grid.setLayoutManager(new GridLayoutManager(activity, 4));
            PbHqBottomMenuRecyclerAdapter adapter = new PbHqBottomMenuRecyclerAdapter(activity, rest);
            adapter.setOnItemClickListener((view, data) -> onItemClick(data));
            grid.setAdapter(adapter);
            grid.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
            // A focusable popup as wide as the window and as tall as the grid's content.
            morePop = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background together with outside touch lets a tap outside the grid
            // close it.
            morePop.setBackgroundDrawable(new ColorDrawable(0));
            morePop.setOutsideTouchable(true);
        }
        // A second tap on more while the grid is up does nothing.
        if (!morePop.isShowing()) {
            // Anchored to the window bottom and lifted by the panel's own height, so a panel at
            // the screen bottom stays visible below the grid.
            morePop.showAtLocation(this, Gravity.BOTTOM, 0, getHeight());
        }
    }

    /** The shown button whose icon is imgRes, or null. */
    public View getBottomViewByImgRes(String imgRes) {
        // Items moved into the grid and the more button are never matched; TextUtils.equals treats
        // two nulls as equal.
        for (PbHqBottomBtn btn : buttons) {
            if (TextUtils.equals(imgRes, btn.getImgRes())) {
                return btn;
            }
        }
        return null;
    }

    /** The 更多 button, null when every item has a place. */
    public View getMoreBtn() {
        return moreBtn;
    }

    /**
     * 分享当前页面截图 to the share targets that have an app id.
     */
    public void onShareClick(Activity activity) {
        // Every bean and the decor view used to anchor the sheet come from the activity.
        if (activity == null) {
            return;
        }
        // All three targets use the screenshot content type; the two WeChat beans differ only in
        // destination type, type name and icon, and share one app id.
        PbShareDataInterface.WxDataBean wx = new PbShareDataInterface.WxDataBean();
        wx.contentType = PbShareDataInterface.TYPE_CONTENT_SCREENSHOT;
        wx.desType = PbShareDataInterface.TYPE_DES_WX_TOFRIEND;
        wx.appid = PbGlobalData.getInstance().getWXAppID();
        wx.typeName = PbShareDataInterface.WX;
        wx.iconRes = R.drawable.pb_share_icon_wx_tofriend;
        wx.activity = activity;
        PbShareDataInterface.WxDataBean wxFriends = new PbShareDataInterface.WxDataBean();
        wxFriends.contentType = PbShareDataInterface.TYPE_CONTENT_SCREENSHOT;
        wxFriends.desType = PbShareDataInterface.TYPE_DES_WX_CONNECTION;
        wxFriends.appid = wx.appid;
        wxFriends.typeName = PbShareDataInterface.WX_FRIEND;
        wxFriends.iconRes = R.drawable.pb_share_icon_wx_friends;
        wxFriends.activity = activity;
        PbShareDataInterface.QQDataBean qq = new PbShareDataInterface.QQDataBean();
        qq.contentType = PbShareDataInterface.TYPE_CONTENT_SCREENSHOT;
        qq.desType = PbShareDataInterface.TYPE_DES_QQ_TOFRIEND;
        qq.appid = PbGlobalData.getInstance().getQQAppID();
        qq.typeName = PbShareDataInterface.QQ;
        qq.iconRes = R.drawable.pb_share_icon_qq;
        qq.activity = activity;
        // Targets are handed over in the order they were built, and the sheet is shown over the
        // activity's decor view.
        new PbShareManager().setDatas(wx, wxFriends, qq).show(activity.getWindow().getDecorView(), activity);
    }
}

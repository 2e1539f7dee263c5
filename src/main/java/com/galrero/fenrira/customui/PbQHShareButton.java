/*
 * Share button for a market detail screen: it checks the global WeChat and QQ app IDs, hides
 * itself when both are empty, and otherwise, when hosted in a PbMarketDetailActivity, builds share
 * descriptors for the enabled channels and hands them to a PbShareManager. A click sets the
 * current record name as the title, shows the share panel over the activity's decor view and
 * notifies actionCallback with TRUE. Share models are cleared when the view is detached.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.fenrira.publicaction.PbActionInterface;
import com.galrero.fenrira.sharemanager.PbShareDataInterface;
import com.galrero.fenrira.sharemanager.PbShareManager;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

public class PbQHShareButton extends PbThemeView implements View.OnClickListener, PbOnThemeChangedListener {

    private PbMarketDetailActivity activity;

    private PbShareManager                   shareManager;
    private PbShareDataInterface.WxDataBean  wxFriendData;
    private PbShareDataInterface.WxDataBean  wxCircleData;
    private PbShareDataInterface.QQDataBean  qqData;

    private boolean wxEnabled;
    private boolean qqEnabled;

    public PbQHShareButton(Context context) {
        this(context, null);
    }

    public PbQHShareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbQHShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String WXAppID = PbGlobalData.getInstance().getWXAppID();

        // A null or empty WeChat app ID disables that channel; QQ is checked the same way below.
        wxEnabled = !TextUtils.isEmpty(WXAppID);

        String QQAppID = PbGlobalData.getInstance().getQQAppID();

        qqEnabled = !TextUtils.isEmpty(QQAppID);

        if (!wxEnabled && !qqEnabled) {
            setVisibility(GONE);
        } else {
            // Outside a PbMarketDetailActivity nothing is built and no click listener is set, so
            // the button stays visible but a click does nothing.
            if (context instanceof PbMarketDetailActivity) {
                activity = (PbMarketDetailActivity)context;
                if (wxEnabled) {
                    // The two WeChat beans share app ID, activity and content type, and differ
                    // only in desType, label and icon.
                    wxFriendData = new PbShareDataInterface.WxDataBean();
                    wxFriendData.desType = "0";
                    wxFriendData.contentType = "1";
                    wxFriendData.appid = WXAppID;
                    wxFriendData.typeName = "微信";
                    wxFriendData.iconRes = R.drawable.pb_share_icon_wx_tofriend;
                    wxFriendData.activity = activity;

                    wxCircleData = new PbShareDataInterface.WxDataBean();
                    wxCircleData.desType = "1";
                    wxCircleData.contentType = "1";
                    wxCircleData.appid = WXAppID;
                    wxCircleData.typeName = "朋友圈";
                    wxCircleData.iconRes = R.drawable.pb_share_icon_wx_friends;
                    wxCircleData.activity = activity;
                }

                if (qqEnabled) {
                    qqData = new PbShareDataInterface.QQDataBean();
                    qqData.activity = activity;
                    qqData.appid = QQAppID;
                    qqData.typeName = "QQ";
                    qqData.iconRes = R.drawable.pb_share_icon_qq;
                    qqData.contentType = "1";
                }
                shareManager = new PbShareManager();
                // Beans of a disabled channel are passed as null.
                shareManager.setDatas(wxFriendData, wxCircleData, qqData);

                setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            // The title is read at click time so it follows the record currently shown. With
            // WeChat on, only the two WeChat titles are updated; the QQ title is set only when
            // WeChat is off.
            if (wxEnabled) {
                wxFriendData.title = activity.getCurrentRecordName();
                wxCircleData.title = activity.getCurrentRecordName();
            } else if (qqEnabled) {
                qqData.title = activity.getCurrentRecordName();
            } else {
                return;
            }

            shareManager.show(activity.getWindow().getDecorView(), activity);

            // Notified only after the panel has been shown.
            if (actionCallback != null) {
                actionCallback.onAction(Boolean.TRUE);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // shareManager exists only if the constructor built it, which needs an enabled channel and
        // a PbMarketDetailActivity host.
        if (shareManager != null) {
            shareManager.clearShareModels();
        }
    }

    public PbActionInterface actionCallback;
    public void setOnClicNotify(PbActionInterface pbActionOneInterface) {
        this.actionCallback = pbActionOneInterface;
    }
}

/*
 * A button for the market detail screen that opens a share panel. The constructor reads the Wx and
 * QQ app ids from PbGlobalData and hides the button when neither is set. Otherwise, when the host
 * is a PbMarketDetailActivity, it builds one data bean per available target, hands all three to a
 * PbShareManager with absent ones as null, and registers itself as the click listener. Each click
 * copies the activity's current record name into the beans as the title before showing the panel.
 * Detaching from the window clears the manager's share models.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.fenrira.sharemanager.PbShareDataInterface;
import com.galrero.fenrira.sharemanager.PbShareManager;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbGlobalData;

public class PbShareButton extends AppCompatButton implements View.OnClickListener {
    private PbShareManager shareManager;
    private PbMarketDetailActivity detailActivity;
    private PbShareDataInterface.WxDataBean wxTimelineData;
    private PbShareDataInterface.WxDataBean wxSessionData;
    private PbShareDataInterface.QQDataBean qqData;
    private boolean hasWxAppId;
    private boolean hasQqAppId;

    public PbShareButton(Context context) {
        this(context, null);
    }

    public PbShareButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public PbShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // An empty or null app id counts as absent. The two flags decide which beans get created,
        // and onClick later uses them to pick which non-null beans to fill.
        String appID = PbGlobalData.getInstance().getWXAppID();
        hasWxAppId = !TextUtils.isEmpty(appID);
        String qqAppId = PbGlobalData.getInstance().getQQAppID();
        hasQqAppId = !TextUtils.isEmpty(qqAppId);

        if (!hasWxAppId && !hasQqAppId) {
            setVisibility(GONE);
        } else if (context instanceof PbMarketDetailActivity) {
            detailActivity = (PbMarketDetailActivity) context;

            // The two Wx beans share the app id, content type and activity, and differ only in
            // desType ("0" versus "1"), label and icon.
            if (hasWxAppId) {
                wxSessionData = new PbShareDataInterface.WxDataBean();
                wxSessionData.desType = "0";
                wxSessionData.contentType = "1";
                wxSessionData.appid = appID;
                wxSessionData.typeName = "微信";
                wxSessionData.iconRes = R.drawable.pb_share_icon_wx_tofriend;
                wxSessionData.activity = detailActivity;

                wxTimelineData = new PbShareDataInterface.WxDataBean();
                wxTimelineData.desType = "1";
                wxTimelineData.contentType = "1";
                wxTimelineData.appid = appID;
                wxTimelineData.typeName = "朋友圈";
                wxTimelineData.iconRes = R.drawable.pb_share_icon_wx_friends;
                wxTimelineData.activity = detailActivity;
            }
            if(hasQqAppId){
                qqData = new PbShareDataInterface.QQDataBean();
                qqData.activity = detailActivity;
                qqData.appid = qqAppId;
                qqData.typeName = "QQ";
                qqData.iconRes = R.drawable.pb_share_icon_qq;
                qqData.contentType = "1";
            }
            // Beans for targets without an app id are passed to setDatas as null.
            shareManager = new PbShareManager();
            shareManager.setDatas(wxSessionData, wxTimelineData, qqData);

            this.setOnClickListener(this);
        }
        setDefaultBackground();
    }


    @Override
    public void onClick(View v) {
        // detailActivity stays null when the host is not a PbMarketDetailActivity; such a button
        // also never registered itself as a click listener.
        if (detailActivity != null) {
            if(hasWxAppId){
                wxSessionData.title = detailActivity.getCurrentRecordName();
                wxTimelineData.title = detailActivity.getCurrentRecordName();
            }else if(hasQqAppId){
                qqData.title = detailActivity.getCurrentRecordName();
            }else {
                return;
            }

            shareManager.show(detailActivity.getWindow().getDecorView(), detailActivity);
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // shareManager exists only when the constructor reached the detail-activity branch, so a
        // hidden or foreign-hosted button skips this.
        if(shareManager != null){
            shareManager.clearShareModels();
        }
    }

    /**
     * Runs at the end of every constructor path, including the hidden one; the drawable id comes
     * from PbContractDetailUtil.
     */
    public void setDefaultBackground() {
        this.setBackgroundResource(PbContractDetailUtil.getShareBtnResId());
    }
}

/*
 * Screen that lists the investor's risk notices and lets them confirm the notices. On creation it
 * obtains the trade service through PbKitMain, sends request 20005 for the list and sets up the
 * views. mMessageHandler receives the replies: a 20005 reply renders the list through
 * PbEligibilityNotifyAdapter, and the confirm button sends one 20006 request for each unconfirmed
 * notice. Every request arms a 5000 ms timeout message that a 20005 or 20006 reply cancels; if it
 * fires, a non-cancelable dialog offers to query again or to leave. onStop clears any pending
 * timeout.
 */
package com.galrero.fenrira.trade.eligibility;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;

// 风险通知界面
public class PbEligibilityNotifyActivity extends PbBaseActivity {
    private View mConfirmButton;
    private ListView mNotifyListView;
    private PbTradeRequestService mTradeRequestService;
    /**
     * The last non-empty list received; the confirm button works from it.
     */
    private JSONArray mNotifyArray;

    /**
     * Message code for the reply timeout, handled in mMessageHandler next to the PbUIMsgDef codes.
     */
    private final static int MSG_QUERY_TIMEOUT = 1234;
    private final static int TIMEOUT_DELAY_MS = 5000;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_eligibility__activity_notify);

        mPagerId = PbUIPageDef.PBPAGE_ID_RISK_CAP_NOTIFY;
        // Registers mMessageHandler as the base activity's handler.
        mBaseHandler = mMessageHandler;

        // The trade service is looked up once through PbKitMain's module query, which fills
        // obj.mModuleObj.
        if( null == mTradeRequestService ) {
            PbModuleObject obj = new PbModuleObject();
            PbKitMain.getInstance().queryModule("PbModuleTrade", 0, obj) ;
            mTradeRequestService = (PbTradeRequestService) obj.mModuleObj;
        }

        requestRiskNotification();
        initViews();
        initViewColors();
    }

    private void initViewColors() {
        mSystemBarEngine.setTransparentBarTint();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_eligibility_notify_bg, "c_4_2");
        ImageView viewImage = (ImageView) findViewById(R.id.iv_status);
        viewImage.setImageDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_2_1")));

        //标题栏
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_title, "c_1_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_tv_no_result, "c_1_6");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending timeout so the retry dialog does not appear after the screen has
        // stopped.
        mMessageHandler.removeMessages(MSG_QUERY_TIMEOUT);
    }

    /**
     * Static wrappers that only delegate to the instance methods.
     */
    public static void showNotifyData(PbEligibilityNotifyActivity activity, JSONArray notifyData) {
        activity.renderNotifyList(notifyData);
    }

    public static void notifyQueryTimeout(PbEligibilityNotifyActivity activity) {
        activity.showQueryTimeoutDialog();
    }

    //region business functions

    private void initViews() {
        findViewById(R.id.pb_title_back).setOnClickListener(this::onBackClicked);
        mNotifyListView = (ListView) findViewById(R.id.pb_notify_lv);
        mConfirmButton = findViewById(R.id.pb_notify_btn_ok);

        mConfirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                requestRiskNotificationVertify();
            }
        });
    }

    private void onBackClicked(View v) {
        this.finish();
    }

    private void onRetryClicked(View v) {
        this.requestRiskNotification();
    }

    private void onCancelClicked(View v) {
        this.finish();
    }

    private void renderNotifyList(JSONArray notifyData) {
        // A null or empty list shows the no-result text and hides both the list and the confirm
        // button, and mNotifyArray keeps its earlier value.
        if (null == notifyData || notifyData.size() <= 0) {
            findViewById(R.id.pb_tv_no_result).setVisibility(View.VISIBLE);
            mNotifyListView.setVisibility(View.GONE);

            mConfirmButton.setVisibility(View.GONE);
        } else {
            mNotifyArray = notifyData;

            findViewById(R.id.pb_tv_no_result).setVisibility(View.GONE);
            mNotifyListView.setVisibility(View.VISIBLE);

            mConfirmButton.setVisibility(View.VISIBLE);
            // A new adapter is built on each render.
            mNotifyListView.setAdapter(new PbEligibilityNotifyAdapter(notifyData));
        }
    }

    private void showQueryTimeoutDialog() {
        // Built on the activity on top of PbActivityStack and closable neither by back nor by an
        // outside tap, so the user must choose between a retry, which sends 20005 again, and exit.
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setTitle("查询超时")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新查询", this::onRetryClicked)
                .setNegativeButton("退出", this::onCancelClicked)
                .show();
    }

    //endregion business functions

    //region business messages

    private Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // functionNO tells which request the reply answers.
            int iFunctionNo = bundle.getInt("functionNO");

            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    // 20005 is the list query; its reply cancels the timeout even when jData is
                    // missing, and in that case the list is left as it was.
                    if (iFunctionNo == 20005) {
                        removeMessages(MSG_QUERY_TIMEOUT);

                        JSONObject jData = (JSONObject) bundle
                                .getSerializable("jData");

                        if (jData != null) {
                            JSONArray records = (JSONArray) jData.get("data");
                            showNotifyData(PbEligibilityNotifyActivity.this, records);
                        }

                    }

                    // Replies to 20006, the confirmation requests, only cancel the timeout.
                    if (iFunctionNo == 20006) {
                        removeMessages(MSG_QUERY_TIMEOUT);
                    }
                    break;

                case MSG_QUERY_TIMEOUT:
                    notifyQueryTimeout(PbEligibilityNotifyActivity.this);
                    break;
            }
        }
    };

    public void requestRiskNotification() {
        mTradeRequestService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(),
                20005, "");

        // Removing the message before sending it again keeps a single pending timeout, so a retry
        // restarts the 5000 ms window instead of stacking a second one.
        mMessageHandler.removeMessages(MSG_QUERY_TIMEOUT);
        mMessageHandler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, TIMEOUT_DELAY_MS);
    }

    // 投资者风险通知签收确认
    public void requestRiskNotificationVertify() {
        // Only records whose field 241 is not "1" are confirmed, and each of them sends its own
        // 20006 request and shows its own toast.
        if( null != mNotifyArray && mNotifyArray.size() > 0) {
            for (int i = 0; i < mNotifyArray.size(); i++) {
                JSONObject json = (JSONObject) mNotifyArray.get(i);
                if( null != json ) {
                    boolean requested = "1".equals(json.getAsString("241"));
                    if( !requested) {
                        JSONObject jsonObject = new JSONObject();
                        String taskId = json.getAsString("232");
                        // Fields 232, 233 and 905 are copied under the same keys, while field 243
                        // is sent under key 90.
                        jsonObject.put("232", taskId);
                        jsonObject.put("233", json.getAsString("233"));
                        jsonObject.put("905", json.getAsString("905"));
                        jsonObject.put("90", json.getAsString("243"));
                        String param = jsonObject.toJSONString();

                        mTradeRequestService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(),
                                20006, param);

                        String msg = String.format("通知:%s 已发送确认请求", taskId);
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // The timeout is armed even when no record needed confirming, so with no reply the timeout
        // dialog appears after 5000 ms. A single 20006 reply cancels it for the whole batch.
        mMessageHandler.removeMessages(MSG_QUERY_TIMEOUT);
        mMessageHandler.sendEmptyMessageDelayed(MSG_QUERY_TIMEOUT, TIMEOUT_DELAY_MS);
    }

    //endregion business messages
}

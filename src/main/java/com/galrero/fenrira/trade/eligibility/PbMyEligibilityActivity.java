/*
 * Shows the user's risk assessment status and keeps it in step with two trade queries. On create
 * and on each resume, queryRiskTest has the presenter reset the screen to its no-result state,
 * sends query 20001 and arms a delayed timeout message on resultHandler. A 20001 reply with a data
 * row fills the result, deadline and update fields. An empty one triggers query 9111, which
 * re-arms the timeout and fills only the result. If no reply cancels the timeout first, a modal
 * dialog offers a retry or leaves the screen, while the presenter picks the texts and image and
 * calls back into the setters here.
 */
package com.galrero.fenrira.trade.eligibility;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

public class PbMyEligibilityActivity extends PbBaseActivity implements PbIMyRiskTestView {

    public TextView deadlineView, titleView, hintView, resultView;
    public Button testButton;
    public ImageView circleImage;
    /**
     * Created in onPreCreated before any query is sent; every handler branch dereferences it.
     */
    private PbMyRiskTestPresenter presenter;
    /**
     * Resolved lazily by queryModule on the first query and reused for all later requests.
     */
    private PbTradeRequestService tradeService;
    /**
     * Used as a message code, not a delay: 15000 is the what of the timeout message, and its delay
     * comes from QUERY_TIMEOUT_MS.
     */
    private static final int TIMEOUT_MSG = 15 * 1000;

    /**
     * Wait of 5000 ms before the timeout dialog appears; each new query restarts it.
     */
    private static final int QUERY_TIMEOUT_MS = 5 * 1000;
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The reply carries the function number of its request, which selects the branch
            // below; replies with any other number are ignored.
            int function = bundle.getInt("functionNO");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
                    // 20001: 风险测评信息查询
                    if (function == 20001) {
                        // Any 20001 reply cancels the timeout before parsing, so a reply without
                        // jData leaves the reset screen in place and shows no dialog.
                        resultHandler.removeMessages(TIMEOUT_MSG);
                        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                        if (null != jData) {
                            final JSONArray responseJsonArray = (JSONArray) jData.get("data");
                            if (null != responseJsonArray && responseJsonArray.size() > 0) {
                                // Only the first row is read; keys 574, 610 and 575 feed the three
                                // arguments of refreshWithResponse in that order.
                                final JSONObject json = (JSONObject) responseJsonArray.get(0);
                                if (null != json) {
                                    String pjmcStr = json.getAsString("574");
                                    String jzrqStr = json.getAsString("610");
                                    String gxrqStr = json.getAsString("575");
                                    presenter.refreshWithResponse(pjmcStr, jzrqStr, gxrqStr);
                                }
                            } else {
                                // 查询结果为空时，再单独查询评级名称
                                queryPjmc();
                            }
                        }
                    } else if (function == 9111) {
                        // 9111: 评级名称查询
                        resultHandler.removeMessages(TIMEOUT_MSG);
                        final JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                        if (null != jData) {
                            final JSONArray responseJsonArray = (JSONArray) jData.get("data");
                            if (null != responseJsonArray && responseJsonArray.size() > 0) {
                                final JSONObject json = (JSONObject) responseJsonArray.get(0);
                                String pjmcStr = json.getAsString("574");
                                // Only the result is refreshed here, so the deadline line keeps
                                // the empty text written when queryRiskTest reset the screen.
                                presenter.refreshWithPJMC(pjmcStr);
                            } else {
                                // An empty 9111 reply leaves the no-result state shown.
                                presenter.refreshWithResponse(null, null, null);
                            }
                        }
                    }
                    break;
                }
                // Reached only when neither a reply nor onStop removed the message within
                // QUERY_TIMEOUT_MS.
                case TIMEOUT_MSG:
                    showTimeoutDialog();
                    break;
            }
        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_activity_my_eligibility);
        presenter = new PbMyRiskTestPresenter(this, this);
        findViewById(R.id.pb_ib_back_my_eligibility_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.onBtnClick(v);
                }

            }
        });
        deadlineView = (TextView) findViewById(R.id.tv_deadline);
        titleView = (TextView) findViewById(R.id.tv_title);
        hintView = (TextView) findViewById(R.id.pb_tv_hint_btn_my_eligibility_test);
        resultView = (TextView) findViewById(R.id.tv_test_result);
        testButton = (Button) findViewById(R.id.pb_btn_btn_my_eligibility_test);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.onBtnClick(v);
                }

            }
        });
        circleImage = (ImageView) findViewById(R.id.img_circle);
        // The page id is passed as both page arguments of every WTRequest, so it must be set
        // before queryRiskTest runs.
        mPagerId = PbUIPageDef.PBPAGE_ID_RISK_CAP_TEST;
        mBaseHandler = resultHandler;
        // Must follow the view lookups, because the reset inside queryRiskTest writes at once to
        // all five views found above.
        queryRiskTest();
        initViewColors();
    }

    // 使用当前支持主题对界面进行满足主题的转换
    private void initViewColors() {
        mSystemBarEngine.setTransparentBarTint();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_my_eligibility_bg, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_title, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.pb_tv_hint_btn_my_eligibility_test, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_test_result, "c_1_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_deadline, "c_1_6");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs right after onPreCreated, so two 20001 requests go out; the
        // second call re-arms the single timeout rather than adding another.
        queryRiskTest();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending timeout so the dialog cannot appear after this screen is hidden.
        resultHandler.removeMessages(TIMEOUT_MSG);
    }

    @Override
    public void setTestBtn(String testBtn) {
        testButton.setText(testBtn);
    }

    @Override
    public void setTestResult(String testResult) {
        resultView.setText(testResult);
    }

    @Override
    public void settestDeadline(String testDeadline) {
        deadlineView.setText(testDeadline);
    }

    @Override
    public void settestHint(String testHint) {
        hintView.setText(testHint);
    }

    @Override
    public void setImgSrc(Drawable imgSrc) {
        // Sets the background rather than the image source, so the drawable is drawn to the view's
        // bounds.
        circleImage.setBackground(imgSrc);
    }

    private void queryRiskTest() {
        // Resets every view to the no-result state first, so stale values do not stay on screen
        // while waiting.
        presenter.refreshWithResponse(null, null, null);
        // tradeService must exist before WTRequest; queryModule fills it on first use.
        queryModule();
        tradeService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(),
                20001, "");

        // Removing before sending keeps at most one timeout pending, e.g. when onPreCreated and
        // onResume query back to back.
        resultHandler.removeMessages(TIMEOUT_MSG);
        resultHandler.sendEmptyMessageDelayed(TIMEOUT_MSG,QUERY_TIMEOUT_MS);
    }

    private void queryPjmc() {
        queryModule();
        tradeService.WTRequest(mPagerId, mPagerId, PbJYDataManager.getInstance().getCurrentCid(),
                9111, "");

        // Restarts the wait, since the 20001 reply that led here already removed its own timeout.
        resultHandler.removeMessages(TIMEOUT_MSG);
        resultHandler.sendEmptyMessageDelayed(TIMEOUT_MSG,QUERY_TIMEOUT_MS);
    }

    private void queryModule() {
        // Looked up once and cached; the cast expects the module registered under that name to be
        // a PbTradeRequestService.
        if (tradeService == null) {
            PbModuleObject moduleObject = new PbModuleObject();
            PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
            tradeService = (PbTradeRequestService)moduleObject.mModuleObj;
        }
    }

    private void showTimeoutDialog() {
        // Built on whichever activity the stack reports as current; with cancel and outside-touch
        // disabled, the user must pick retry or exit.
        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setTitle("查询超时")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新查询", v -> onRetryClick(v))
                .setNegativeButton("退出", v -> onCancelClick(v))
                .show();
    }

    private void onRetryClick(View view) {
        // Repeats the full 20001 query, including the reset and a fresh timeout.
        queryRiskTest();
    }

    private void onCancelClick(View view) {
        finish();
    }
}

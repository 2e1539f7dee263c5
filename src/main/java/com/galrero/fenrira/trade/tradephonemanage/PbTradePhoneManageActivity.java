/*
 * Hosts the trade-phone management screen: a title bar plus a frame that swaps between the main
 * page and the modify/logoff page, each owned by a wrapper object. switchView is the single entry
 * point for changing pages, and the wrappers call it through the activity stack. On creation the
 * activity also obtains the trade-speed module, reads the server-selection flag and the server
 * file from it, and sets the current node. Request results arrive through the
 * ReferenceHandlerInterface callbacks, and successful ones are forwarded to the modify wrapper.
 */
package com.galrero.fenrira.trade.tradephonemanage;

import app.hq.callback.ReferenceMessageSender;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyUtils;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTradePhoneManageActivity extends PbBaseActivity implements ReferenceHandlerInterface {

    /**
     * Page codes accepted by switchView. LOGOFF and MODIFY share one modify wrapper, MAIN uses the
     * main wrapper, and FINISH closes the activity.
     */
    public static final int VIEW_TYPE_LOGOFF = 0;
    public static final int VIEW_TYPE_MODIFY = 1;
    public static final int VIEW_TYPE_MAIN = 2;
    public static final int VIEW_TYPE_FINISH = 3;
    /**
     * Filled by queryModule in onPreCreated. Every trade-speed call casts its mModuleObj, so it
     * must be queried before those calls.
     */
    private PbModuleObject tradeSpeedModule;
    /**
     * Passed unchanged as the node argument of TSP_SetCurrentNode.
     */
    private String tradeSpeedNode = "6";
    private boolean needSelectServer;

    private TextView titleView;
    private PbTradePhoneMainWrapper mainWrapper;
    private PbTradePhoneModifyWrapper modifyWrapper;
    private FrameLayout contentContainer;

    private void loadSelectServerFlag() {
        PbTradeConfigJson tradeConfigJson = PbTradeConfigJson.getInstance();
        needSelectServer = tradeConfigJson.needSelectServByAcc();
    }

    /**
     * The flag from loadSelectServerFlag chooses the overload: when it is set, the extra true
     * argument is passed.
     */
    private void setTradeSpeedNode() {
        if (needSelectServer) {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(tradeSpeedNode, 1, true);
        } else {
            ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_SetCurrentNode(tradeSpeedNode, 1);
        }
    }

    private String configText;
    private JSONObject configJson;

    /**
     * Reads in two passes: a first call into a 1024-byte buffer yields the length, then a buffer
     * of readlen + 1 bytes is read again. Returns -1 and -3 are logged and abort the load.
     */
    private void loadTradeSpeedConfig() {
        byte[] data = new byte[1024];
        int readlen = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(data.length, data);
        if (readlen > 0) {
            data = new byte[readlen + 1];
            readlen = ((PbTradeSpeedService) tradeSpeedModule.mModuleObj).TSP_GetServerFromFile(data.length, data);
        }
        if (readlen == -1) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file error!");
            return;
        } else if (readlen == -3) {
            PbLog.e("PbTradeLoginFragment", "tradespeed file parse error!");
            return;
        }

        if (data.length == 0) {
            return;
        }
        // Trailing zero bytes are cut off by finding the last non-zero byte. For a 6-byte buffer
        // holding 5 text bytes and one 0, i stops at 4, and i++ makes the length 5. The bytes are
        // decoded with the platform default charset.
        int i = data.length - 1;
        for (; i >= 0; i--) {
            if (data[i] != 0) {
                break;
            }
        }
        if (i < 0) {
            i = 0;
        }
        i++;
        configText = new String(data, 0, i);
        if (configText.isEmpty()) {
            PbLog.e("PbTradeLoginFragment", "tradespeed test error!");
            return;
        }

        configJson = (JSONObject) JSONValue.parse(configText);

        // A text that does not parse as a JSON object leaves configJson null and only shows a
        // toast; onPreCreated still goes on to set the node.
        if (configJson == null) {
            Toast.makeText(this, "配置文件有误", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * contentContainer must be assigned before the final switchView, because switchView does
     * nothing while it is null.
     */
    private void initViews() {

        // header
        View header;
        header = findViewById(R.id.public_head);
        header.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
        findViewById(R.id.pb_option_combine_activity_back).setOnClickListener((v) -> {
            onBackClicked(v);
        });
        titleView = findViewById(R.id.pb_option_combine_activity_title);
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        contentContainer = findViewById(R.id.pb_frame_phone_manage);

        switchView(VIEW_TYPE_MAIN);
    }

    private void onBackClicked(View v) {
        handleBack();
    }

    /**
     * Always returns true, so onKeyDown consumes the back key. While the modify page is showing,
     * back returns to the main page after telling the wrapper it is hidden. Otherwise the activity
     * finishes. If the modify wrapper was never created, the activity finishes at once. An empty
     * container leaves the screen as it is.
     */
    private boolean handleBack() {
        if (modifyWrapper == null) {
            finish();
            return true;
        }
        if (contentContainer.getChildCount() > 0) {
            if (contentContainer.getChildAt(0) == modifyWrapper.getView()) {
                modifyWrapper.onViewHidden();
                switchView(VIEW_TYPE_MAIN);
                return true;
            } else {
                finish();
                return true;
            }
        }
        return true;
    }


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initViews, because initViews looks up the header and the
        // container.
        setContentView(R.layout.pb_trade_phone_manage_activity);
        mBaseHandler = new ReferencePbHandler(this);
        mPagerId = PbUIPageDef.PBPAGE_ID_PHONE_MODIFY;
        initViews();
        // The module is queried before the two trade-speed steps below, which both use its
        // mModuleObj. The flag is loaded before setTradeSpeedNode because it picks the overload
        // there.
        tradeSpeedModule = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed",
                0, tradeSpeedModule);
        loadSelectServerFlag();
        loadTradeSpeedConfig();
        setTradeSpeedNode();
    }

    /**
     * Each page replaces everything in the container. Logoff and modify reuse the same wrapper
     * view and differ only in title and starting step: STEP_2 for logoff, STEP_0 for modify. The
     * step is set after the view is attached. For MAIN, updateView follows getView so the first
     * inflation shows the number. Unknown codes are ignored.
     */
    public void switchView(int viewType) {
        if (contentContainer == null) {
            return;
        }
        if (viewType == VIEW_TYPE_LOGOFF) {
            if (modifyWrapper == null) {
                modifyWrapper = new PbTradePhoneModifyWrapper();
            }
            titleView.setText("注销交易关联手机号");
            contentContainer.removeAllViews();
            contentContainer.addView(modifyWrapper.getView());
            modifyWrapper.setViewType(PbTradePhoneModifyWrapper.PAGE_TYPE.STEP_2);
        } else if (viewType == VIEW_TYPE_MODIFY) {
            if (modifyWrapper == null) {
                modifyWrapper = new PbTradePhoneModifyWrapper();
            }
            titleView.setText("修改交易关联手机号");
            contentContainer.removeAllViews();
            contentContainer.addView(modifyWrapper.getView());
            modifyWrapper.setViewType(PbTradePhoneModifyWrapper.PAGE_TYPE.STEP_0);
        } else if (viewType == VIEW_TYPE_MAIN) {
            if (mainWrapper == null) {
                mainWrapper = new PbTradePhoneMainWrapper();
            }
            titleView.setText("修改注销交易关联手机号");
            contentContainer.removeAllViews();
            contentContainer.addView(mainWrapper.getView());
            mainWrapper.updateView();
        } else if (viewType == VIEW_TYPE_FINISH) {
            finish();
        }
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // A negative error code shows jData's field "2" in an error dialog and is not forwarded.
        // Successful results go to the modify wrapper only once it exists.
        if (nErrorcode < 0) {
            String errorReason = jData.getAsString("2");
            PbOptionCombinedStrategyUtils.showErrorDialog(errorReason);
            return;
        }
        if (modifyWrapper != null) {
            modifyWrapper.onDataAllReturn(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
        }
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {
    }

    @Override
    public void onOriginalMsg(Message message) {
        ReferenceMessageSender.sendMessage(this, message);
    }

    @Override
    public void onOtherMessage(int what, Bundle bundle) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled entirely by handleBack; other keys keep the default behaviour.
        boolean isKeyCodeBack = keyCode == KeyEvent.KEYCODE_BACK;
        if (isKeyCodeBack) {
            return handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }
}

package com.galrero.fenrira.trade.tradedetailpages;

import android.content.BroadcastReceiver;
import android.view.View;

import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder>
        implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout {
    TradeOrderManager mTradeOrderMgr;//交易委托数据管理器

    /**
     * Stays -1 until a bottom tab has been chosen.
     */
    private int mViewType = -1;

    //防止重复发送
    private boolean bNeedDelayReqCanOpenNum = false;

    //-----------------------------------------------------------------------

    private void recoverKMSLRequest() {
        bNeedDelayReqCanOpenNum = false;
    }

    private void refreshKMSLAmount() {
        // Calls within the 5 second window after a request are dropped, so a burst of taps sends
        // one request.
        if (bNeedDelayReqCanOpenNum) {
            return;
        }
        // The flag is set before the request starts and is cleared only by the delayed runnable
        // below, never by the reply.
        bNeedDelayReqCanOpenNum = true;
        viewHolder.initKMSLAmount();
        // The amount is cleared in the holder first, then fetched after a 100 ms delay.
        startRequestKMSLTimer(100L);
        //5秒后才允许再次请求
        mBaseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                recoverKMSLRequest();

            }
        }, 5000L);
    }

    //***************************************************************************************
    //holder底部gridview广播接收
    public BroadcastReceiver bottomReceiver;


    /**
     * 注册holder底部分页广播接收
     */
    private void registerBottomReceiver() {
        // The receiver is kept in a field so repeated calls register it once only.
        if (bottomReceiver != null) {
            return;
        }

        bottomReceiver = PbBroadcast.getInstance().register(mActivity, "pb_setting_qh_trade_bottom_drag_action",
                (context, intent) -> {
                    // Same steps as refreshBottomView: the pages are rebuilt before the saved tab
                    // is checked again, otherwise the check would apply to the old pages.
                    resetBottomView();
                    initViewPager();
                    setBottomViewChecked(mViewType);
                });
    }

    /**
     * 刷新holder底部分页
     */
    private void refreshBottomView() {
        resetBottomView();
        initViewPager();
        setBottomViewChecked(mViewType);
    }

    //***************************************************************************************
    //************************-----------------------------*****************************

    /**
     * 请求条件单
     */
    private void requestTJD() {
        PbYunJYManager.getInstance((PbHandler) mBaseHandler).queryYunConditions(1);
    }
    //************************-----------------------------*****************************


    /**
     * 止损止盈快捷设置窗口
     */
    private void processZSZY() {
        // Works on the holding currently selected in the order manager; a missing map or missing
        // data array ends quietly.
        HashMap datamap = mTradeOrderMgr.mListData_CC;
        if (datamap == null) {
            return;
        }
        JSONArray mCCArray = (JSONArray) datamap.get("data");
        if (mCCArray == null) {
            return;
        }

        // Only a position index inside the holding list passes, so with 3 holdings mPos must be 0
        // to 2; otherwise nothing opens.
        if (mTradeOrderMgr.mPos < 0 || mTradeOrderMgr.mPos > mCCArray.size() - 1) {
            return;
        }

        JSONObject mPositionIno = (JSONObject) mCCArray.get(mTradeOrderMgr.mPos);
        int itemCount = mCCArray.size();

        if (mTradeOrderMgr.mPos < itemCount) {

            String szDataMarket = mPositionIno.getAsString("63");// 63市场
            String szDataCode = mPositionIno.getAsString("54");          // 54 代码
            String szLocalID = mPositionIno.getAsString("112");//112 本地编号
            // Direction used when the holding carries no field 742.
            String defaultDirection = String.valueOf('0');//多 空
            // Decides between opening the add page directly and asking the user first.
            boolean has = PbYunJYManager.getInstance((PbHandler) mBaseHandler).hasZSZY(szDataCode, szDataMarket, szLocalID);
            // Counts as user activity for the online-time tracking before any page opens.
            PbJYDataManager.getInstance().resetOnlineTime();
            if (!has) {
                StringBuffer StHQCode = new StringBuffer();
                // StHQCode is filled by this call, so it must run before StHQCode.toString() is
                // read; the returned number becomes the store number string.
                String int_StoreNo = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szDataCode, szDataMarket, StHQCode, new StringBuffer()));
                String bsDirection = mPositionIno.getAsString("742");
                String direction = bsDirection != null ? bsDirection : defaultDirection;
                PbYTZUtils.startZXZYTransactionActivity(mActivity, true, int_StoreNo, StHQCode.toString(), "web0/modules/stopProfit/index.html#/slAdd?", szLocalID, direction, null);
            } else {
                StringBuffer StHQCode = new StringBuffer();
                String int_StoreNo = String.valueOf(PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szDataCode, szDataMarket, StHQCode, new StringBuffer()));
                String bsDirection = mPositionIno.getAsString("742");
                String direction = bsDirection != null ? bsDirection : defaultDirection;
                // Back dismisses the dialog but a touch outside does not.
                PbAlertDialog commDialog = new PbAlertDialog(getContext()).builder();
                commDialog.setMsg("\u8be5\u5408\u7ea6\u5df2\u5b58\u5728\u6b62\u635f\u6b62\u76c8")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false);
                // Opens the same add page as the branch with no existing setting.
                commDialog.setButton1("\u65b0\u589e", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//新增
                        PbYTZUtils.startZXZYTransactionActivity(mActivity, true, int_StoreNo, StHQCode.toString(), "web0/modules/stopProfit/index.html#/slAdd?", szLocalID, direction, null);
                    }
                });
                // Goes to the list page, where existing settings are edited.
                commDialog.setButton2("\u4fee\u6539", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//修改
                        PbYTZUtils.startZSZYListPage(mActivity, "web0/modules/stopProfit/index.html#/mobileList/1");
                    }
                });

                // Empty listener, so this button only closes the dialog.
                commDialog.setButton3("\u53d6\u6d88", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                commDialog.show();
            }
        }
    }
}

/*
 * Turns the notifications carried in an intent into a PbNotificationDialog hosted by this
 * activity. showDialogsFromIntent runs on creation and on each new intent. It drops messages
 * already marked as triggered and marks the rest. For a batch it builds a plain dialog; for a
 * single message it picks the buttons, ring alert and click actions from the message type and
 * status. Every dialog uses this activity's own queue, which finishes the activity when it empties
 * while the activity is on top. An intent with nothing left to show finishes the activity
 * directly. DialogUpdateHandler receives response messages and logs their JSON data.
 */
package com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbRingAlertManager;
import com.galrero.fenrira.ytz.pbytzui.PbDialogViewHolder;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONObject;

@Deprecated
public class PbYTZDialogManagementActivity extends PbBaseActivity
{
    /**
     * This queue is private to the activity instance, because getInstance(false) builds a new one
     * on each call.
     */
    private PbYTZDialogQueue dialogQueue;
    private PbYunTZRequestService requestService;

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent inside showDialogsFromIntent reads the new
        // extras instead of those of the launching intent.
        setIntent(intent);
        showDialogsFromIntent();
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();

        mBaseHandler = new DialogUpdateHandler(this);
        requestService = (PbYunTZRequestService) PbH5Utils.queryModule("PbModuleYunTZ");
        mPagerId = PbUIPageDef.PBPAGE_ID_YTZ_MANAGEMENT;

        // The queue must exist before showDialogsFromIntent runs, because that method attaches it
        // to each new dialog.
        dialogQueue = PbYTZDialogQueue.getInstance(false);

        showDialogsFromIntent();
    }

    /**
     * 解析出intent中的通知集合，以弹窗展示
     */
    private void showDialogsFromIntent()
    {
        Intent intent = getIntent();

        final LinkedHashMap<Long, PbNotificationBean> notificationMapFromIntent = PbYTZUtils.getNotificationMapFromIntent(
                intent);

        // With nothing to show, the activity closes instead of staying open as an empty screen.
        if (notificationMapFromIntent == null || notificationMapFromIntent.size() < 1)
        {
            finish();
            return;
        }

        //去掉已经弹出过的消息
        Iterator<Map.Entry<Long, PbNotificationBean>> iterator = notificationMapFromIntent.entrySet().iterator();
        // Entries are removed through the iterator, because removing from the map inside a
        // for-each loop would throw ConcurrentModificationException.
        while (iterator.hasNext())
        {
            // Keys are message ids checked as strings. For example, keys 101 and 102 with 101
            // already triggered leave only 102, which then takes the single-message path.
            if (PbYTZUtils.isMessageTrigged(String.valueOf(iterator.next().getKey())))
            {
                iterator.remove();
            }
        }

        // Every entry had already been shown, so the activity closes.
        if (notificationMapFromIntent.size() < 1)
        {
            finish();
            return;
        }

        final PbNotificationDialog dialog = new PbNotificationDialog(this, notificationMapFromIntent);

        // Ties show and dismiss to this activity's queue rather than the singleton, which lets the
        // queue finish this activity when its last dialog goes.
        dialog.setDialogQueue(dialogQueue);

        // Every id is marked before display, so a later intent carrying the same ids is filtered
        // out above.
        for (Map.Entry<Long, PbNotificationBean> entry : notificationMapFromIntent.entrySet())
        {
            PbYTZUtils.addMessageToTriggedMap(String.valueOf(entry.getKey()));
        }

        // Several messages share one dialog that shows only the right button and has no
        // type-specific action; every button just dismisses it.
        if (notificationMapFromIntent.size() > 1)
        {
            dialog.setButtonsShown(false, true);
            dialog.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
            {
                @Override
                public void onCloseClicked(View view, PbNotificationDialog notificationDialog)
                {
                    dialog.dismiss();
                }

                @Override
                public void onLeftClicked(View view, PbNotificationDialog notificationDialog)
                {
                    dialog.dismiss();
                }

                @Override
                public void onRightClicked(View view, PbNotificationDialog notificationDialog)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
        else
        {
            PbYTZUtils.getKeyFromSingleMap(notificationMapFromIntent);

            // With exactly one entry left, position 0 is that message.
            final PbNotificationBean notification = PbYTZUtils.getNotificationBeanFromPosition(notificationMapFromIntent, 0);

            final int msgTypeInt = notification.msgTypeInt;
            // The type, and for types 4 and 6 also the status string, decide the buttons, whether
            // a ring alert plays, and where the right button leads.
            switch (msgTypeInt)
            {
                // Types 2 and 3 get a single right button that only dismisses, with no ring alert.
                case 2:
                case 3:
                    dialog.setButtonsShown(false, true);
                    dialog.setButtonsAppearance(false, "", true, "\u786e\u5b9a");
                    dialog.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
                    {
                        @Override
                        public void onCloseClicked(View view, PbNotificationDialog notificationDialog)
                        {
                            dialog.dismiss();
                        }

                        @Override
                        public void onLeftClicked(View view, PbNotificationDialog notificationDialog)
                        {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClicked(View view, PbNotificationDialog notificationDialog)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                case 4:
                case 6:
                    // These three status codes get a two-button dialog whose right button opens a
                    // list page; other statuses of types 4 and 6 get a single dismiss button.
                    if ("27".equals(notification.msgStatus) || "28".equals(
                            notification.msgStatus) || "29".equals(notification.msgStatus))
                    {
                        // Starts a ring alert that every button of this dialog stops through
                        // cancelLastAlert after dismissing.
                        PbRingAlertManager.getInstance().addNormalAlert(this, 1210);
                        if (dialog.isShowing())
                        {
                            dialog.updateDialogContent();
                            return;
                        }
                        else
                        {
                            dialog.setButtonsShown(true, true);
                            dialog.setButtonsAppearance(true, "\u53d6\u6d88", true, "\u53bb\u5904\u7406");
                            dialog.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
                            {
                                @Override
                                public void onCloseClicked(View view, PbNotificationDialog notificationDialog)
                                {
                                    dialog.dismiss();
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                }

                                @Override
                                public void onLeftClicked(View view, PbNotificationDialog notificationDialog)
                                {
                                    dialog.dismiss();
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                }

                                @Override
                                public void onRightClicked(View view, PbNotificationDialog notificationDialog)
                                {
                                    dialog.dismiss();
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    // Type 4 opens the condition list page and type 6 opens the
                                    // stop-profit list page, both from a local web path.
                                    if (msgTypeInt == 4)
                                    {
                                        PbYTZUtils.checkAndStartConditionListPage(PbYTZDialogManagementActivity.this, "web0/modules/condition/index.html#/mobileList/1", "6");
                                    }
                                    else
                                    {
                                        PbYTZUtils.checkAndStartZSZYListPage(PbYTZDialogManagementActivity.this, "web0/modules/stopProfit/index.html#/mobileList/1", "6");
                                    }
                                }
                            });
                        }
                    }
                    else
                    {
                        PbRingAlertManager.getInstance().addNormalAlert(this, 1210);
                        dialog.setButtonsShown(false, true);
                        dialog.setButtonsAppearance(false, "", true, "\u786e\u8ba4");
                        dialog.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
                        {
                            @Override
                            public void onCloseClicked(View view, PbNotificationDialog notificationDialog)
                            {
                                dialog.dismiss();
                                PbRingAlertManager.getInstance().cancelLastAlert();
                            }

                            @Override
                            public void onLeftClicked(View view, PbNotificationDialog notificationDialog)
                            {
                                dialog.dismiss();
                                PbRingAlertManager.getInstance().cancelLastAlert();
                            }

                            @Override
                            public void onRightClicked(View view, PbNotificationDialog notificationDialog)
                            {
                                dialog.dismiss();
                                PbRingAlertManager.getInstance().cancelLastAlert();
                            }
                        });
                    }

                    // A single show call serves both status branches of types 4 and 6.
                    dialog.show();
                    break;

                case 5:
                    // Type 5 plays a different alert number from types 4 and 6.
                    PbRingAlertManager.getInstance().addNormalAlert(this, 1208);

                    // The record supplies the market id and group flag for the trade permission
                    // check below.
                    PbStockRecord stockRecord = PbYTZUtils.generateStockRecordObject(notification);

                    // 没有交易权限或为虚拟合约时不显示下单按钮
                    String loginTypeTm = PbDataTools.getTradeLoginType(stockRecord.MarketID,
                            stockRecord.GroupFlag);
                    boolean isSupportTrade = PbGlobalData.getInstance().isTradeSupport(loginTypeTm);
                    // The order button shows only when trading is supported for this market's
                    // login type and the market is not a virtual futures contract; the view button
                    // is always shown.
                    isSupportTrade = isSupportTrade && !PbDataTools.isFutureVirtualContract(stockRecord.MarketID);

                    dialog.setButtonsShown(true, isSupportTrade);
                    dialog.setButtonsAppearance(true, "\u67e5\u770b", true, "\u4e0b\u5355");
                    dialog.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
                    {
                        @Override
                        public void onCloseClicked(View view, PbNotificationDialog notificationDialog)
                        {
                            dialog.dismiss();
                            PbRingAlertManager.getInstance().cancelLastAlert();
                        }

                        @Override
                        public void onLeftClicked(View view, PbNotificationDialog notificationDialog)
                        {
                            dialog.dismiss();
                            PbRingAlertManager.getInstance().cancelLastAlert();
                            // The record is rebuilt from the notification at click time rather
                            // than reusing stockRecord.
                            PbStockRecord stock = PbYTZUtils.generateStockRecordObject(notification);
                            PbYTZUtils.turnToDetailPage(PbYTZDialogManagementActivity.this, stock);
                        }

                        @Override
                        public void onRightClicked(View view, PbNotificationDialog notificationDialog)
                        {
                            dialog.dismiss();
                            PbRingAlertManager.getInstance().cancelLastAlert();
                            // Opens quick trade for the record on the futures order page.
                            PbQuickTradeManager.getInstance().quickJumpTrade(true, PbYTZUtils.generateStockRecordObject(notification), PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                        }
                    });
                    dialog.show();
                    break;

                // Any other type gets a single dismiss button and no ring alert.
                default:
                    dialog.setButtonsShown(false, true);
                    dialog.setButtonsAppearance(false, "", true, "\u786e\u5b9a");
                    dialog.setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener()
                    {
                        @Override
                        public void onCloseClicked(View view, PbNotificationDialog notificationDialog)
                        {
                            dialog.dismiss();
                        }

                        @Override
                        public void onLeftClicked(View view, PbNotificationDialog notificationDialog)
                        {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClicked(View view, PbNotificationDialog notificationDialog)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
            }
        }

    }

    /**
     * Broadcasts the bean under the action "tjd_triggered" through PbBroadcast, then logs its
     * market, contract code and message number.
     */
    private void sendTjdBroadcast(PbNotificationBean bean)
    {
        Intent intent = new Intent();
        intent.setAction("tjd_triggered");
        intent.putExtra("trigger_bean", bean);
        PbBroadcast.getInstance().send(this, intent);
        PbLog.d("PbLineTrade", " send tjd broadcast. " + bean.marketCode + "  code:" + bean.contractCode + " id:" + bean.msgNumber);
    }

    /**
     * Marks the message as read first, then sends a detail query only for types other than 4, 5
     * and 6. A negative package id is treated as a failure and reported with a toast.
     */
    private void queryMessageDetail(long msgId, int msgTypeInt, String key)
    {
        //设置消息为已读
        PbYTZUtils.setMsgRead(requestService, this, PbSTD.LongtoString(msgId), true);
        if (msgTypeInt != 6
                && msgTypeInt != 4
                && msgTypeInt != 5)
        {
            //发送查询消息内容包
            int packageIdMessageDetail = PbYTZUtils.ytzGetMsgInfo(808000, 808000, key, requestService);
            //查询消息失败
            if (packageIdMessageDetail < 0)
            {
                Toast.makeText(this, "\u67e5\u8be2\u6d88\u606f\u8be6\u60c5\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles response messages: it stops at a missing bundle, a false preHandleMessage result or
     * missing jData, and otherwise logs the JSON.
     */
    public static class DialogUpdateHandler
            extends PbHandler
    {
        private final PbYTZDialogManagementActivity activity;

        public DialogUpdateHandler(PbYTZDialogManagementActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg)
        {

            Bundle bundle = msg.getData();

            if (bundle == null)
            {
                return;
            }

            if (!preHandleMessage(msg))
            {
                return;
            }

            JSONObject jData = (JSONObject) bundle.getSerializable("jData");

            if (jData == null)
            {
                return;
            }

            PbLog.e("yuntrade", " dialog management activity receiver:" + jData.toString());
            bundle.getInt("functionNO");
        }
    }
}

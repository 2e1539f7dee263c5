/*
 * Turns a list of notification beans into at most one popup dialog over the current activity.
 * showDialog posts showDialogByMsgType to the main looper. That method keys the beans by message
 * id, drops ids that PbYTZUtils has already recorded as triggered, records the rest, and builds
 * one PbNotificationDialog from what is left. When several beans remain, they share a plain dialog
 * whose buttons only dismiss it. A single bean gets buttons, a ring alert and follow-up navigation
 * chosen by its message type. The triggered record in PbYTZUtils is the state shared across calls,
 * so an id goes into a dialog at most once while that record holds it.
 */
package com.galrero.fenrira.ytz.pbytzui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbHybridBaseActivity;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbRingAlertManager;
import com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement.PbNotificationDialog;
import com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement.PbYTZDialogManagementActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PbNotificationWrapper {
    /**
     * Extra key under which createIntent stores the bean list for PbYTZDialogManagementActivity.
     */
    public static final String PB_NOTIFICATION_LIST =
            "pb_notification_custom_style";
    /**
     * Read only by createIntent; the dialog itself is anchored on the activity taken from
     * PbActivityStack when it is built.
     */
    private final Context context;
    /**
     * The list constructor replaces this field outright when it is given a non-empty list, so the
     * field may end up being the caller's own list.
     */
    private ArrayList<PbNotificationBean> notifications = new ArrayList<>();

    /**
     * Copies the varargs beans into the field's list in the order given; with no beans the list
     * stays empty and showDialogByMsgType then does nothing.
     */
    public PbNotificationWrapper(Context context, PbNotificationBean... notifications) {
        this.context = context;
        this.notifications.addAll(Arrays.asList(notifications));
    }

    public PbNotificationWrapper(Context context, List<PbNotificationBean> notifications) {
        this.context = context;
        if (notifications != null && notifications.size() > 0) {
            // An ArrayList from the caller is stored as is, not copied, so later changes to it show
            // up here. Any other list is copied into a new ArrayList. A null or empty list
            // keeps the field's own empty list.
            this.notifications = notifications instanceof ArrayList
                    ? (ArrayList<PbNotificationBean>) notifications
                    : new ArrayList<>(notifications);
        }
    }

    /**
     * Builds an intent that opens PbYTZDialogManagementActivity, with the given beans as a
     * parcelable list under PB_NOTIFICATION_LIST. FLAG_ACTIVITY_NEW_TASK lets the intent start
     * from a context that is not an activity, which Android otherwise refuses.
     */
    @NonNull
    private Intent createIntent(ArrayList<PbNotificationBean> formattedNotifications) {
        Intent intent = new Intent(context, PbYTZDialogManagementActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra(PB_NOTIFICATION_LIST, formattedNotifications);
        return intent;
    }

    /**
     * Runs on the main thread when showDialog posts it.
     */
    private void showDialogDeferred() {
        showDialogByMsgType();
    }

    /**
     * Posts the work to the main looper, so this can be called from any thread. The dialog appears
     * on a later pass of the main loop, not before this returns, even when the caller is already
     * on the main thread.
     */
    public void showDialog() {
        new Handler(Looper.getMainLooper()).post(this::showDialogDeferred);
    }

    /**
     * 根据消息ID(Key)判断消息是否弹起
     */
    public void showDialogByMsgType() {
        // Creates and shows a dialog, so a direct call must be made on the main thread; showDialog
        // takes care of that. A null or empty list ends the call here with nothing recorded.
        if (null == notifications || notifications.size() == 0) {
            return;
        }
        // Insertion order follows the list. A later bean with the same id replaces the earlier
        // value but keeps the earlier position, so two beans with id 7 leave one entry, placed
        // first but holding the second bean.
        LinkedHashMap<Long, PbNotificationBean> notificationMap = new LinkedHashMap<Long, PbNotificationBean>();
        for (int i = 0; i < notifications.size(); i++) {
            PbNotificationBean bean = notifications.get(i);
            long key = bean.msgId;
            // An id of 0 is stored and checked as -1, so all beans with id 0 share the key -1 and
            // only the last of them remains.
            if (key == 0) {
                key = -1;
            }
            notificationMap.put(key, bean);
        }

        if (notificationMap.size() < 1) {
            return;
        }

        // Entries are removed through the iterator, the only way to drop them mid-loop without a
        // ConcurrentModificationException. The lookup uses the key as a decimal string, for
        // example "-1" for a bean whose id was 0.
        Iterator<Map.Entry<Long, PbNotificationBean>> iterator = notificationMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, PbNotificationBean> entry = iterator.next();
            //Reject triggered notifications
            if (PbYTZUtils.isMessageTrigged(String.valueOf(entry.getKey()))) {
                iterator.remove();
            }
        }

        // Every remaining id had already been triggered, so nothing is recorded or displayed.
        if (notificationMap.size() < 1) {
            return;
        }

        // Returning here leaves the ids unrecorded, so a later call can still show them.
        final Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        if (currentActivity == null) {
            return;
        }

        // The dialog receives the whole filtered map; how it lays out one entry or many is decided
        // inside PbNotificationDialog.
        final PbNotificationDialog dialog = new PbNotificationDialog(currentActivity, notificationMap);

        // Every id is marked as triggered before the dialog is set up. This happens even when
        // the current activity is finishing and nothing is shown, so each id pops up at most once.
        for (Map.Entry<Long, PbNotificationBean> entry : notificationMap.entrySet()) {
            PbYTZUtils.addMessageToTriggedMap(String.valueOf(entry.getKey()));
        }

        // With several entries only the right button is shown (flags false, true), every handler
        // just dismisses, and no ring alert or per-type action runs. The method returns here, so
        // the per-type switch below is skipped.
        if (notificationMap.size() > 1) {
            dialog
                    .setButtonsShown(false, true)
                    .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                        @Override
                        public void onCloseClicked(View view, PbNotificationDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onLeftClicked(View view, PbNotificationDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClicked(View view, PbNotificationDialog dialog) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
            return;
        }

        PbYTZUtils.getKeyFromSingleMap(notificationMap);
        // Exactly one entry remains at this point, because the map is non-empty and not larger
        // than one, so position 0 is that bean; its type chooses the buttons and actions.
        final PbNotificationBean notification = PbYTZUtils.getNotificationBeanFromPosition(notificationMap, 0);
        // Declared final so the click listeners below can read it when a button is pressed.
        final int msgTypeInt = notification.msgTypeInt;
        final int platform = notification.platform;

        switch (msgTypeInt) {
            // Types 2 and 3 fall through to the same one-button dialog, whose handlers only
            // dismiss it.
            case 2:
            case 3: {
                dialog.setButtonsShown(false, true)
                        .setButtonsAppearance(false, "", true, "确定")
                        .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                            @Override
                            public void onCloseClicked(View view, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onLeftClicked(View view, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClicked(View view, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
            break;
            case 4:
            case 6: {
                // Any msgStatus other than "27", "28" or "29", null included, gets a one-button
                // dialog. Those three values get two buttons, and the right one can lead to a list
                // page.
                if (!"27".equals(notification.msgStatus)
                        && !"28".equals(notification.msgStatus)
                        && !"29".equals(notification.msgStatus)) {
                    // The ring alert with code 1210 starts before the dialog is shown, and each
                    // handler calls cancelLastAlert before dismissing, so any button press cancels
                    // it along with the dialog.
                    PbRingAlertManager.getInstance().addNormalAlert(currentActivity, 1210);
                    dialog.setButtonsShown(false, true)
                            .setButtonsAppearance(false, "", true, "确认")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                @Override
                                public void onCloseClicked(View view, PbNotificationDialog dialog) {
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onLeftClicked(View view, PbNotificationDialog dialog) {
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRightClicked(View view, PbNotificationDialog dialog) {
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    dialog.dismiss();
                                }
                            });
                } else {
                    PbRingAlertManager.getInstance().addNormalAlert(currentActivity, 1210);
                    // If the dialog is already on screen, its content is refreshed and the method
                    // returns, leaving the buttons and listener as they were.
                    if (dialog.isShowing()) {
                        dialog.updateDialogContent();
                        return;
                    }
                    dialog.setButtonsShown(true, true).setButtonsAppearance(true, "知道了", true,
                            "查看详情")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                @Override
                                public void onCloseClicked(View view, PbNotificationDialog dialog) {
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onLeftClicked(View view, PbNotificationDialog dialog) {
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRightClicked(View view, PbNotificationDialog dialog) {
                                    PbRingAlertManager.getInstance().cancelLastAlert();
                                    dialog.dismiss();
                                    // Type 4 opens the condition list page and type 6 opens the
                                    // stopProfit list page, in both cases after the alert is
                                    // cancelled and the dialog dismissed; the same "6" argument is
                                    // passed to both.
                                    if (msgTypeInt == 4) {
                                        PbYTZUtils.checkAndStartConditionListPage(currentActivity,
                                                "web0/modules/condition/index.html#/mobileList/1", "6");
                                    } else {
                                        PbYTZUtils.checkAndStartZSZYListPage(currentActivity,
                                                "web0/modules/stopProfit/index.html#/mobileList/1", "6");
                                    }
                                }
                            });
                }
            }
            break;
            case 10: {
                // TextUtils.isEmpty covers both null and "", so a missing url falls to the
                // one-button branch.
                if (!TextUtils.isEmpty(notification.url)) {
                    dialog.setButtonsShown(true, true)
                            .setButtonsAppearance(true, "我知道了", true, "立即前往")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                @Override
                                public void onCloseClicked(View view, PbNotificationDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onLeftClicked(View view, PbNotificationDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRightClicked(View view, PbNotificationDialog dialog) {
                                    dialog.dismiss();
                                    // The activity is looked up again at click time instead of
                                    // reusing the one captured when the dialog was built; if there
                                    // is none, the press only dismisses the dialog.
                                    Activity currentActivity = PbActivityStack.getInstance().currentActivity();
                                    if (currentActivity != null) {
                                        PbHybridBaseActivity.processUrl(currentActivity, notification.url);
                                    }
                                }
                            });
                } else {
                    dialog.setButtonsShown(false, true)
                            .setButtonsAppearance(false, "", true, "确定")
                            .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                                @Override
                                public void onCloseClicked(View view, PbNotificationDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onLeftClicked(View view, PbNotificationDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onRightClicked(View view, PbNotificationDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
            break;
            case 5: {
                // Type 5 starts the ring alert with code 1208; the close, left and right handlers
                // all cancel it.
                PbRingAlertManager.getInstance().addNormalAlert(currentActivity, 1208);
                // This record only decides whether the right button shows; each click handler
                // builds a new record from the same bean.
                final PbStockRecord stockRecord = PbYTZUtils.generateStockRecordObject(notification);
                String tag = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
                boolean isTradeSupported = PbGlobalData.getInstance().isTradeSupport(tag);
                // The right (order) button shows only when trading is supported for the login type
                // derived from MarketID and GroupFlag and the market is not a virtual future
                // contract; if either test fails, only the left button is shown.
                dialog.setButtonsShown(true, isTradeSupported && !PbDataTools.isFutureVirtualContract(stockRecord.MarketID))
                        .setButtonsAppearance(true, "查看", true, "下单")
                        .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                            @Override
                            public void onCloseClicked(View view, PbNotificationDialog dialog) {
                                PbRingAlertManager.getInstance().cancelLastAlert();
                                dialog.dismiss();
                            }

                            @Override
                            public void onLeftClicked(View view, PbNotificationDialog dialog) {
                                PbRingAlertManager.getInstance().cancelLastAlert();
                                dialog.dismiss();
                                PbStockRecord stockRecord = PbYTZUtils.generateStockRecordObject(notification);
                                PbYTZUtils.turnToDetailPage(currentActivity, stockRecord);
                            }

                            @Override
                            public void onRightClicked(View view, PbNotificationDialog dialog) {
                                PbRingAlertManager.getInstance().cancelLastAlert();
                                dialog.dismiss();
                                // Opens the quick trade flow on the future order page, using a
                                // record built from the bean at click time.
                                PbQuickTradeManager.getInstance().quickJumpTrade(true, PbYTZUtils.generateStockRecordObject(notification), PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                            }
                        });
            }
            break;
            // Type 9 gets a single button, and every handler only dismisses the dialog.
            case 9: {
                dialog.setButtonsShown(false, true)
                        .setButtonsAppearance(false, "", true, "我知道了")
                        .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                            @Override
                            public void onCloseClicked(View view, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onLeftClicked(View view, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClicked(View view, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
            break;
            // Any other type, 0 included, gets one confirm button whose handlers only dismiss.
            default: {
                dialog.setButtonsShown(false, true)
                        .setButtonsAppearance(false, "", true, "确定")
                        .setOnClickListener(new PbDialogViewHolder.OnButtonClickedListener() {
                            @Override
                            public void onCloseClicked(View view, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onLeftClicked(View view, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClicked(View view, PbNotificationDialog dialog) {
                                dialog.dismiss();
                            }
                        });
            }
        }
        // The dialog is shown only if the current activity it is anchored on is not finishing.
        if (!currentActivity.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
}

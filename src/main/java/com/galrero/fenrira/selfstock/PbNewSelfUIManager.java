/*
 * Lazily created singleton that opens the watch-list popups and dialogs for editing a group's
 * contents, adding, renaming or deleting a group, and switching a contract to its main contract.
 * Outcomes go back through PbOnSelfChangeListener: group-level changes call onSelfGroupChange and
 * contract membership changes call onSelfContractChange, each only when a listener was passed. The
 * methods that take an activity return at once when it is null, and their popups are anchored to
 * that activity's content view. changeToZL instead shows its dialogs over the current activity
 * from PbActivityStack.
 */
package com.galrero.fenrira.selfstock;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.selfstock.view.PbAddSelfGroupWindow;
import com.galrero.fenrira.selfstock.view.PbEditSelfGroupWindow;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbNewSelfUIManager {
    private static PbNewSelfUIManager instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PbNewSelfUIManager getInstance()
    {
        if (null == instance)
        {
            instance = new PbNewSelfUIManager();
        }
        return instance;
    }

    private PbNewSelfUIManager() {

    }

    /**
     * Single-contract variant: plate id -1 and the given actionType; a null codeInfo gives an
     * empty list. The object returned by build() is the one that is then configured and shown, so
     * build must come first.
     */
    public void editSelfGroup(Activity act, final PbOnSelfChangeListener listener, PbCodeInfo codeInfo, int actionType) {
        if(act == null)
        {
            return;
        }
        PbEditSelfGroupWindow sgw = new PbEditSelfGroupWindow(act, 0, actionType,-1);
        sgw = sgw.build();
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>(1);
        if (codeInfo != null) {
            codeInfos.add(codeInfo);
        }
        sgw.setSelfDataAndParam(codeInfos,actionType,-1);
        sgw.setOnConfirmListener(new PbEditSelfGroupWindow.IOnConfirmListener() {
            @Override
            public void onAddGroup(String groupName) {
                if(listener != null)
                {
                    listener.onSelfGroupChange();
                }
            }

            @Override
            public void onConfirmed() {
                if(listener != null)
                {
                    listener.onSelfContractChange();
                }
            }
        });
        sgw.showAtLocation((View) act.getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * List variant: action type 0, with plateId passed both to the window and to its data.
     */
    public void editSelfGroup(Activity act, final PbOnSelfChangeListener listener, ArrayList<PbCodeInfo> codeList, int plateId) {
        if(act == null)
        {
            return;
        }
        PbEditSelfGroupWindow sgw = new PbEditSelfGroupWindow(act, 0, 0, plateId);
        sgw = sgw.build();
        sgw.setSelfDataAndParam(codeList,0,plateId);
        sgw.setOnConfirmListener(new PbEditSelfGroupWindow.IOnConfirmListener() {
            @Override
            public void onAddGroup(String groupName) {
                if(listener != null)
                {
                    listener.onSelfGroupChange();
                }
            }

            @Override
            public void onConfirmed() {
                if(listener != null)
                {
                    listener.onSelfContractChange();
                }
            }
        });
        sgw.showAtLocation((View) act.getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * On confirm the window is dismissed before the listener is told about the group change;
     * cancel does nothing.
     */
    public void addSelfGroup(Activity act, final PbOnSelfChangeListener listener)
    {
        if(act == null)
        {
            return;
        }

        final PbAddSelfGroupWindow addWindow = new PbAddSelfGroupWindow(act);
        addWindow.setConfirmListener(new PbAddSelfGroupWindow.AddSelfGroupConfirmInterface() {
            @Override
            public void onConfirm(String text) {
                if(addWindow != null)
                {
                    addWindow.dismissWindow();
                }

                if(listener != null)
                {
                    listener.onSelfGroupChange();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        addWindow.showWindow(act,act.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * The same popup as addSelfGroup, switched to rename mode for the given group; confirm and
     * cancel behave the same.
     */
    public void renameSelfGroup(Activity act, PbSelfGroup selfGroup, PbOnSelfChangeListener listener)
    {
        if(act == null)
        {
            return;
        }

        final PbAddSelfGroupWindow addWindow = new PbAddSelfGroupWindow(act);
        addWindow.setRenameType(true,selfGroup);
        addWindow.setConfirmListener(new PbAddSelfGroupWindow.AddSelfGroupConfirmInterface() {
            @Override
            public void onConfirm(String text) {
                if(addWindow != null)
                {
                    addWindow.dismissWindow();
                }

                if(listener != null)
                {
                    listener.onSelfGroupChange();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        addWindow.showWindow(act,act.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Shows an alert whose title says "delete group".
     */
    public void removeSelfGroup(Activity act, PbOnSelfChangeListener listener)
    {
        if(act == null)
        {
            return;
        }

        PbAlertDialog deleteDialog = new PbAlertDialog(act).builder().setTitle("删除分组");
        deleteDialog.show();
    }

    /**
     * With more than one group, the group chooser is shown and -3 is returned at once; nothing has
     * been added yet, and the listener fires when the user confirms. With zero or one group, it
     * returns the result of addToSelf with -1 for both ids.
     */
    public int addToSelfWithGroupChoose(Activity act,final PbOnSelfChangeListener listener,String title, ArrayList<PbCodeInfo> codeInfos)
    {
        //如果不止一个分组，那么需要选择分组
        int ret;
        if(PbNewSelfDataManager.getInstance().getSelfGroupCount()>1)
        {
            editSelfGroup(act,listener,codeInfos,-1);
            ret = -3;
        }
        else
        {
            ret = PbNewSelfDataManager.getInstance().addToSelf(-1,-1,title,codeInfos);
        }
        return ret;
    }

    /**
     * Looks up the main contract for the contract's market and exchange code. If the main contract
     * is already in the group, it offers to remove the current contract; if not, it offers to
     * replace the current contract with the main one; if none is found, it shows an information
     * alert. The dialogs can't be cancelled by back or an outside tap, so the user must press a
     * button, and only the positive buttons change data and notify the listener.
     */
    public void changeToZL(final PbCodeInfo codeInfo,int groupId,final PbOnSelfChangeListener listener)
    {
        if(codeInfo==null)
        {
            return;
        }

        final PbCodeInfo zlInfo = PbDataTools.getQiHuoPinZhongZL(codeInfo.MarketID,codeInfo.ExchContractID);
        if(zlInfo != null)
        {
            if(PbNewSelfDataManager.getInstance().isExistInSelfGroup(zlInfo,groupId))
            {
                String alertMsg = String.format("主力合约（%s）已存在。是否删除当前合约（%s）？",zlInfo.ContractName,codeInfo.ContractName);
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("提示").setMsg(alertMsg)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("删除", new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                PbNewSelfDataManager.getInstance().removeContractInGroup(codeInfo,groupId);
                                if(listener != null)
                                {
                                    listener.onSelfContractChange();
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }
                }).show();
            }
            else
            {
                String alertMsg = String.format("是否将%s切换成主力合约（%s）？",codeInfo.ContractName,zlInfo.ContractName);
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("提示").setMsg(alertMsg)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                PbNewSelfDataManager.getInstance().updateContractInGroup(codeInfo,zlInfo,groupId);
                                if(listener != null)
                                {
                                    listener.onSelfContractChange();
                                }
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }
                }).show();
            }
        }
        else
        {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("提示").setMsg("未找到有效的主力合约")
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
        }
    }

}

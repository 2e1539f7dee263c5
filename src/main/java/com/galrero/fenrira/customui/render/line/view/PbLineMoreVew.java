/*
 * Offers the per-line action menu of the line-drawing window: lock or unlock, delete the selected
 * line, delete one node of a poly line, delete all lines, hide all and show all. Each action
 * becomes an integer code passed to the inherited mSelectionListener through onOperateClick, and
 * the window then hides itself. initWindow must run first because it binds the buttons from the
 * portrait or landscape layout. setViewData then reads the current line of the parent
 * PbDrawLineWindow, and setSelected enables or disables the buttons to match it. The confirmation
 * dialog for deleting everything is created on first use and reused afterwards.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbLineButton;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.render.PbLineWidget;
import com.galrero.fenrira.customui.render.line.PbLineConstants;
import com.galrero.fenrira.customui.render.line.PbLineType;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Plain action buttons report through onClick, while the lock button toggles and reports through
 * onCheckedChange instead.
 */
public class PbLineMoreVew extends PbLineWidget implements View.OnClickListener, PbLineButton.OnCheckedChangeListener {
    private static final String TAG2 = PbLineMoreVew.class.getSimpleName();

    private PbLineButton lockButton;
    private PbLineButton deleteButton;
    private PbLineButton deleteNodeButton;
    private PbLineButton hideAllButton;
    private PbLineButton showAllButton;

    /**
     * Built lazily on the first delete-all click and then kept, so later clicks show the same
     * dialog instance; it stays null until that first click.
     */
    public PbAlertDialog deleteAllDialog;

    public PbLineMoreVew(Context context) {
        super(context);
    }

    // 判断当前是否有选中的画线.
    private boolean isCurrentLineSelected() {
        // Assumes the parent view is a PbDrawLineWindow; the cast throws a ClassCastException if
        // this widget is hosted anywhere else.
        PbDrawLineWindow parent = (PbDrawLineWindow) getParentView();
        PbLineItem lineItem = parent.getCurrentLineItem();
        // A current line that exists but is not selected counts as no selection.
        return lineItem != null && lineItem.isSelected();
    }

    // 判断当前节点是否可删除.
    private boolean canDeleteCurrentNode() {
        PbDrawLineWindow parent = (PbDrawLineWindow) getParentView();
        PbLineItem lineItem = parent.getCurrentLineItem();

        // Only a poly line has removable nodes, so any other type, or no current line at all, is
        // rejected silently without a toast.
        if (lineItem != null) {
            if (lineItem.lineType != PbLineType.Poly_Line) {
                return false;
            }
        } else {
            return false;
        }

        // A locked line keeps all its nodes.
        if (lineItem.isLocked()) {
            return false;
        }

        // The line must keep more points than the minimum constant, so a line already at the
        // minimum is refused; the toast text embeds that constant through %s.
        if (lineItem.controlPoints.size() <= PbLineConstants.Poly_Line_Point_Least) {
            PbToastUtils.showToast(String.format("请最少保留%s个节点", PbLineConstants.Poly_Line_Point_Least));
            return false;
        }

        // A negative index means no node of the line is picked, so the user is asked to pick one
        // first.
        if (lineItem.currentControlIndex < 0) {
            PbToastUtils.showToast("请先选择要删除的节点");
            return false;
        }
        return true;
    }

    @Override
    public int getPortraitLayoutID() {
        return R.layout.pb_line_more_window_porait_layout;
    }

    @Override
    public int getLandLayoutID() {
        return R.layout.pb_line_more_window_landscape_layout;
    }

    @Override
    public void initWindow() {
        super.initWindow();
        // Lock, delete, delete-node, hide-all and show-all are kept as fields because setSelected
        // later changes their state; delete-all is needed only here to attach the listener.
        lockButton = (PbLineButton) findViewById(R.id.pb_line_lock);
        deleteButton = (PbLineButton) findViewById(R.id.pb_line_delete);
        PbLineButton deleteAllButton = (PbLineButton) findViewById(R.id.pb_line_delete_all);
        deleteNodeButton = (PbLineButton) findViewById(R.id.pb_line_delete_node);
        hideAllButton = (PbLineButton) findViewById(R.id.pb_line_hide_all);
        showAllButton = (PbLineButton) findViewById(R.id.pb_line_show_all);

        // The lock button gets no click listener; its changes arrive through onCheckedChange.
        deleteButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        deleteNodeButton.setOnClickListener(this);
        hideAllButton.setOnClickListener(this);
        showAllButton.setOnClickListener(this);

        // Delete-node and lock start disabled until setSelected sees a selected line, and the lock
        // starts unchecked.
        deleteNodeButton.setCheckedEnable(false);
        lockButton.setCheckedEnable(false);
        lockButton.setChecked(false);
        lockButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Delete and delete-node re-check the current line at click time, so a button left enabled
        // from an earlier state still cannot send a request for an unselected line or an invalid
        // node.
        if (id == R.id.pb_line_delete) {
            if (isCurrentLineSelected()) {
                if (mSelectionListener != null) {
                    mSelectionListener.onOperateClick(3);
                }
            }
        } else if (id == R.id.pb_line_delete_node) {
            if (canDeleteCurrentNode()) {
                if (mSelectionListener != null) {
                    mSelectionListener.onOperateClick(7);
                }
            }
        } else if (id == R.id.pb_line_show_all) {
            if (mSelectionListener != null) {
                mSelectionListener.onOperateClick(6);
            }
        } else if (id == R.id.pb_line_hide_all) {
            if (mSelectionListener != null) {
                mSelectionListener.onOperateClick(5);
            }
        } else if (id == R.id.pb_line_delete_all) {
            if (deleteAllDialog == null) {
                deleteAllDialog = new PbAlertDialog(mContext).builder()
                        .setMsg("是否删除当前所有画线？")
                        .setCancelable(false)
                        .setPositiveButtonColor(PbThemeManager.getInstance().getColorById("c_22_22"))
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("删除", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the confirm button reports code 4 to the listener; the
                                // cancel button just dismisses the dialog.
                                if (mSelectionListener != null) {
                                    mSelectionListener.onOperateClick(4);
                                }
                            }
                        })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteAllDialog.dismiss();
                            }
                        });
            }
            deleteAllDialog.show();
        }
        // Runs after every click, including delete-all, so this menu hides while the confirmation
        // dialog stays up.
        showWindow(false);
    }

    @Override
    public void setSelected(PbLineItem lineItem) {
        super.setSelected(lineItem);
        // No line or an unselected line disables the three line-specific buttons but leaves the
        // lock button's checked state and label as they were.
        if (lineItem == null || !lineItem.isSelected()) {
            lockButton.setCheckedEnable(false);
            deleteButton.setCheckedEnable(false);
            deleteNodeButton.setCheckedEnable(false);
        } else {
            lockButton.setCheckedEnable(true);
            // The label names the action the next toggle performs, so a locked line shows the
            // unlock text.
            if (lineItem.isLocked()) {
                lockButton.setChecked(true);
                lockButton.setText(mContext.getString(R.string.IDS_LINE_UnLOCK));
            } else {
                lockButton.setChecked(false);
                lockButton.setText(mContext.getString(R.string.IDS_LINE_LOCK));
            }
            deleteButton.setCheckedEnable(true);
            // Enabling here goes through isNodeDeletable, which shows no toasts, while the click
            // itself goes through canDeleteCurrentNode.
            deleteNodeButton.setCheckedEnable(isNodeDeletable(lineItem));
        }
    }

    private boolean isNodeDeletable(PbLineItem lineItem) {
        if (lineItem == null) {
            return false;
        }
        if (lineItem.lineType != PbLineType.Poly_Line) {
            return false;
        }
        if (lineItem.isLocked()) {
            return false;
        }
        // Example: a poly line with 4 points enables the button and one with 3 does not; whether a
        // node is picked is not checked here.
        return lineItem.controlPoints.size() > 3;
    }

    @Override
    public void setViewData() {
        super.setViewData();
        // Refreshes the buttons from whatever line the parent currently holds, which may be null.
        PbDrawLineWindow parent = (PbDrawLineWindow) getParentView();
        PbLineItem lineItem = parent.getCurrentLineItem();
        setSelected(lineItem);
    }

    @Override
    public void onCheckedChange(PbLineButton view, boolean isChecked) {
        if (view.getId() == R.id.pb_line_lock) {
            // A toggle with no selected line sends nothing and leaves the window open.
            if (isCurrentLineSelected()) {
                if (isChecked) {
                    // Checked means the line is now locked, so the label switches to the unlock
                    // text and code 1 is sent; unchecking sends code 2.
                    lockButton.setText(mContext.getString(R.string.IDS_LINE_UnLOCK));
                    if (mSelectionListener != null) {
                        mSelectionListener.onOperateClick(1);
                    }
                } else {
                    lockButton.setText(mContext.getString(R.string.IDS_LINE_LOCK));
                    if (mSelectionListener != null) {
                        mSelectionListener.onOperateClick(2);
                    }
                }
                // The window closes only after a lock change has been reported.
                showWindow(false);
            }
        }
    }

    public PbLineMoreVew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A bottom-sheet dialog that lists condition-order entries from PbConTypeManager, filtered by an
 * integer type. The constructor builds the window and its listeners, then fills the list;
 * refreshDialogByType later changes the type, which rebuilds the rows and resizes the window.
 * Tapping a row marks it checked, reports it to the item listener and cancels the dialog, while
 * the All button reports to its own listener and dismisses. On dismiss the window height is set to
 * 0, and the show listener re-sizes it through updateWindowLayout each time the dialog appears.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.conditionalorder.PbConOrderConstant;
import com.galrero.fenrira.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.fenrira.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbConEntryDialog {

    private Activity activity;
    public Dialog dialog = null;
    private LinearLayout entryLayout;
    private TextView titleView;
    private TextView allView;
    private PbConEntryDialog.OnItemClickListener itemClickListener;
    private PbConEntryDialog.OnAllClickListener allClickListener;

    /**
     * The current filter. refreshDialogByType compares against it to skip redundant rebuilds, and
     * refreshEntries and updateWindowLayout read it.
     */
    public int mType = PbConOrderConstant.TYPE_ALL;

    public interface OnItemClickListener {
        void onItemClick(PbConEntryEntity data);
    }

    public interface OnAllClickListener {
        void onAllClick();
    }

    /**
     * Order matters here: initDialog creates the title, list and All views that refreshEntries
     * writes to.
     */
    public PbConEntryDialog(Activity activity, int type) {
        this.activity = activity;
        mType = type;
        initDialog();
        refreshEntries();
    }

    private void initDialog() {
        // Without an activity nothing is built and dialog stays null, a case that showDialog and
        // dismissDialog both check for.
        if (activity == null) {
            return;
        }

        if (dialog == null) {
            dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = View.inflate(activity, R.layout.pb_con_order_creation_dialog, null);
        dialog.getWindow().setContentView(view);
        window.setLayout(PbViewTools.getScreenSize(activity).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleView = view.findViewById(R.id.dialog_title);
        entryLayout = view.findViewById(R.id.entry_layout);

        allView = view.findViewById(R.id.dialog_all);
        // This path uses dismiss rather than cancel, so the cancel listener does not run.
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allClickListener != null) {
                    allClickListener.onAllClick();
                }

                dialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_close).setOnClickListener(this::onCloseClick);

        dialog.setOnShowListener(this::onDialogShow);
        // Collapses the window to zero height on every dismiss; onDialogShow restores the size
        // through updateWindowLayout before the next display.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                window.setLayout(PbViewTools.getScreenSize(activity).widthPixels, 0);
            }
        });
        dialog.setOnCancelListener(this::onDialogCancel);

        updateWindowLayout();
    }

    private void onDialogShow(DialogInterface dialogInterface) {
        updateWindowLayout();
    }

    /**
     * TYPE_ALL lists both entry groups, so its height is fixed at min(410dp in pixels, screen
     * height). At density 3 that cap is 1230 px, and on a 1000 px tall screen the height becomes
     * 1000 px. Every other type wraps its content, and the width is always the full screen width.
     */
    private void updateWindowLayout() {
        if (mType == PbConOrderConstant.TYPE_ALL) {
            int maxHeight = PbViewTools.dip2px(410);
            int screenHeight = PbViewTools.getScreenSize(activity).heightPixels;
            int willHeight = Math.min(maxHeight, screenHeight);

            dialog.getWindow().setLayout(PbViewTools.getScreenSize(activity).widthPixels,
                    willHeight);
        } else {
            dialog.getWindow().setLayout(PbViewTools.getScreenSize(activity).widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void onCloseClick(View view) {
        dismissDialog();
    }

    private void onDialogCancel(DialogInterface dialogInterface) {
        dismissDialog();
    }

    /**
     * Asking for the current type again returns early and leaves the rows and their checked marks
     * untouched.
     */
    public void refreshDialogByType(int type) {
        if (type == mType) {
            return;
        }

        mType = type;
        refreshEntries();
        updateWindowLayout();
    }

    private void refreshEntries() {
        // Only the KAICANG and PINGCANG types get the choose title and the All button; every other
        // type, TYPE_ALL included, gets the switch title with All hidden.
        if (PbConOrderConstant.TYPE_KAICANG == mType || PbConOrderConstant.TYPE_PINGCANG == mType) {
            titleView.setText(activity.getString(R.string.pb_choose_con_order));
            allView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(activity.getString(R.string.pb_switch_con_order));
            allView.setVisibility(View.GONE);
        }

        PbConTypeManager manager = PbConTypeManager.getInstance();
        ArrayList<PbConEntryEntity> data = new ArrayList<>();
        // Null lists from the manager are skipped. TYPE_ALL appends the kaicang entries and then
        // the pingcang entries, and any other type leaves data empty.
        if (mType == PbConOrderConstant.TYPE_KAICANG) {
            ArrayList<PbConEntryEntity> kaicangList = manager.getKaicangList();

            if (kaicangList != null) {
                data.addAll(kaicangList);
            }
        } else if (mType == PbConOrderConstant.TYPE_PINGCANG) {
            ArrayList<PbConEntryEntity> pingcangList = manager.getPingcangList();

            if (pingcangList != null) {
                data.addAll(pingcangList);
            }
        } else if (mType == PbConOrderConstant.TYPE_ALL) {
            ArrayList<PbConEntryEntity> kaicangList = manager.getKaicangList();

            if (kaicangList != null) {
                data.addAll(kaicangList);
            }

            ArrayList<PbConEntryEntity> pingcangList = manager.getPingcangList();

            if (pingcangList != null) {
                data.addAll(pingcangList);
            }
        }

        // Old rows are removed first so that a type change never stacks two lists; this also
        // clears any checked mark.
        entryLayout.removeAllViews();
        addEntryViews(data, entryLayout);
    }


    private void addEntryViews(ArrayList<PbConEntryEntity> data, LinearLayout layout) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // One PbConEntryView is added per entity, in list order, and each click handler keeps a
        // reference to layout so it can reach the sibling rows.
        for (PbConEntryEntity entity : data) {
            PbConEntryView item = new PbConEntryView(activity);
            item.setData(entity);
            layout.addView(item);

            item.setOnClickListener(new PbConEntryView.OnClickListener() {
                @Override
                public void onClick(View view, PbConEntryEntity data) {
                    // Checks every row whose entity id equals the tapped one and unchecks the
                    // rest, so rows that share an id are all checked together.
                    for (int index = 0; index < layout.getChildCount(); index++) {
                        PbConEntryView child = (PbConEntryView) layout.getChildAt(index);

                        child.setChecked(data.id == child.getData().id);
                    }


                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(data);
                    }

                    dismissDialog();
                }
            });
        }
    }

    /**
     * Used by the close button, the cancel listener and row taps, and null-guarded for the case
     * where initDialog returned early.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void setOnAllClickListener(OnAllClickListener allClickListener) {
        this.allClickListener = allClickListener;
    }

    public void setOnItemClickListener(PbConEntryDialog.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }
}

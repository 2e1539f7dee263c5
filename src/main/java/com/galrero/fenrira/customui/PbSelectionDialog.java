/*
 * Shows a tappable list of name/id choices in a themed dialog about 60% of the screen wide. The
 * calls have an order: the constructor gets the default display, builder() inflates the layout and
 * creates the Dialog, then setListData, setSelection and setOnItemClickListener configure it
 * before show(). The inner adapter gives the row whose name matches the current selection a
 * different text colour. Tapping a row passes that item and its position to the listener and then
 * dismisses the dialog.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 自定义选择字段弹窗
 *
 */
public class PbSelectionDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout container;
    private ListView listView;
    private SelectionAdapter adapter;
    private Display display;
    public SelectionItemClick itemClickListener;
    
    /**
     * Only the display is fetched here. The dialog and list stay null until builder() runs, and
     * show() and setListData with data both use them.
     */
    public PbSelectionDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PbSelectionDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.pb_selection_dialog,
                null);

     
        // The container is fetched so that its width can be set below to 60% of the display width,
        // truncated. For example, a 1080-pixel display gives 648.
        container = (LinearLayout) view.findViewById(R.id.pb_selection_dialog_ll);

        listView = (ListView) view.findViewById(R.id.pb_selection_dialog_list);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        // 调整dialog背景大小
        container.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        } else {
            return dialog.isShowing();
        }
    }
    
    public PbSelectionDialog setListData(ArrayList<SelectionItem> data) {
        // Null or empty data leaves any earlier adapter in place. If there is none, setSelection
        // then does nothing.
        if (data != null && data.size() > 0) {
            adapter = new  SelectionAdapter(data);
            listView.setAdapter(adapter);
        }

        return this;
    }
    
    public PbSelectionDialog setOnItemClickListener(SelectionItemClick listener) {
        itemClickListener = listener;

        return this;
    }
    
    /**
     * Has effect only after setListData has created an adapter. A selection passed earlier is
     * dropped, not kept for later.
     */
    public PbSelectionDialog setSelection(SelectionItem selection) {
        if (adapter != null) {
            adapter.setSelection2(selection);
        }

        return this;
    }
    
    public void show() {
        // From an Activity that is finishing, the dialog is not shown and no error is reported.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                prepareShow();
                dialog.show();
            }
        } else {
            prepareShow();
            dialog.show();
        }
    }

    private void prepareShow() {

    }
    
    public class SelectionAdapter extends BaseAdapter {
        public ArrayList<SelectionItem> data;
        public SelectionItem selection;
        
        public SelectionAdapter(ArrayList<SelectionItem> data) {
            this.data = data;
        }
        
        public void setData(ArrayList<SelectionItem> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }
        
        /**
         * Changes the highlighted row and redraws the list. Matching is by name only, so every
         * item sharing the selected name is highlighted, whatever its id.
         */
        public void setSelection2(SelectionItem selection) {
            this.selection = selection;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0, so ids cannot tell rows apart; the click callback passes the
            // position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            View item = null;
            final SelectionItem selectionItem = (SelectionItem) getItem(position);
            
            // A recycled row reuses the holder stored in its tag, so the views are looked up only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                item = LayoutInflater.from(getContext(PbSelectionDialog.this)).inflate(
                        R.layout.pb_qh_selection_dialog_item, null);
                holder.nameView = (TextView) item.findViewById(R.id.pb_selection_item_field);
                holder.clickArea = (RelativeLayout) item
                        .findViewById(R.id.pb_selection_dialog_item_click_area);
                item.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                item = convertView;
            }
            
            holder.nameView.setText(selectionItem.name);
            
            // The item's name is dereferenced, so items need a non-null name, while the
            // selection's name may be null. Theme key c_1_1 colours the selected row and c_1_6
            // every other row.
            if (selection != null && selectionItem.name.equals(selection.name)) {
                PbThemeManager.getInstance().setTextColor(holder.nameView, "c_1_1");
            } else {
                PbThemeManager.getInstance().setTextColor(holder.nameView, "c_1_6");
            }
            
            // A new listener is set on every bind so that a recycled row reports the item and
            // position it now shows, not the ones it was inflated with.
            holder.clickArea.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onSelection(selectionItem, position);
                    }
                    
                    // The dialog closes after any tap, whether or not a listener is set, and only
                    // after the listener has returned.
                    getDialog(PbSelectionDialog.this).dismiss();
                }
            });
            
            return item;
        }
        
        public class ViewHolder {
            public TextView nameView;
            public View clickArea;
        }
    }
    
    /**
     * The adapter reads only name; id is carried for the listener's use.
     */
    public static class SelectionItem {
        public String name;
        public String id;
        
        public SelectionItem(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }
    
    public static interface SelectionItemClick {
        public void onSelection(PbSelectionDialog.SelectionItem item, int pos);
    }
    
    /**
     * Used by the adapter to inflate rows and to dismiss after a tap. The returned dialog is null
     * until builder() has run.
     */
    public static Context getContext(PbSelectionDialog dialog) {
        return dialog.context;
    }
    
    public static Dialog getDialog(PbSelectionDialog dialog) {
        return dialog.dialog;
    }
}

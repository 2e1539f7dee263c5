/*
 * Builds the view for a text pop-up dialog that lists notification messages as collapsible rows.
 * The constructor inflates the layout, applies theme colors and attaches the adapter. It takes the
 * title and the button labels from the last message in the list. getTotalHeight records the
 * caller's top and side distances and adds fixed title and button heights to the measured height
 * of every row. Tapping a row flips its expanded state, rebinds the list, reruns getTotalHeight
 * with the recorded distances and passes the result to the window-change callback.
 */
package com.galrero.fenrira.ytz.pbytzui;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbMustReadMsgTextDialogViewHolder {
    public View mRootView;
    public PbTextView mBtnConfirm;
    public PbTextView mBtnCancel;
    public View divider;
    public View dividerV;
    public PbTextView popTitle;
    public PbOnWindowChangeCallback windowCallback;

    private PbMustReadMsgAdapter adapter;
    private final Context context;
    private ListView listView;

    /**
     * Defaults used when a row is tapped before getTotalHeight has recorded the caller's values.
     */
    public int outTopHeight = 100;
    public int outLeftDistance = 28;

    /**
     * listData must be non-null and non-empty. The adapter is built from it and its last element
     * supplies the title and the url check, so an empty list makes get(-1) throw.
     */
    public PbMustReadMsgTextDialogViewHolder(final Context context, List<PbNotificationBean> listData, View.OnClickListener concelClickListener, View.OnClickListener confirmClickListener, PbOnWindowChangeCallback windowCallback) {
        this.context = context;
        // Inflated without a parent, so the caller attaches mRootView.
        this.mRootView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_text_dialog, null, false);
        this.mRootView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_7_1","c_7_1"));

        this.popTitle = (PbTextView) mRootView.findViewById(R.id.tv_pop_title);
        this.listView = (ListView) mRootView.findViewById(R.id.lv_pop_msgs);
        this.mBtnConfirm = mRootView.findViewById(R.id.tv_confirm);
        this.mBtnConfirm.setOnClickListener(confirmClickListener);
        this.mBtnCancel = mRootView.findViewById(R.id.tv_cancle);
        this.mBtnCancel.setOnClickListener(concelClickListener);
        this.divider = mRootView.findViewById(R.id.divider);
        this.divider.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_5"));
        this.dividerV = mRootView.findViewById(R.id.divider_v);
        this.dividerV.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_5"));
        this.windowCallback = windowCallback;
        adapter = new PbMustReadMsgAdapter(context, listData);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        // The last message decides the dialog title and whether a details button is offered.
        PbNotificationBean messageBean = listData.get(listData.size() - 1);
        String url = messageBean.url;
        String title = messageBean.title;
        this.popTitle.setText(title);
        // The title is held to a single line and cut with an ellipsis at the end.
        this.popTitle.setLines(1);
        this.popTitle.setMaxLines(1);
        this.popTitle.setEllipsize(TextUtils.TruncateAt.END);
        // With a url, confirm becomes a details button in its own color and cancel takes the
        // acknowledge label. Without one, confirm carries the acknowledge label and cancel keeps
        // its layout text.
        if(null!=url&&!url.isEmpty()){
            mBtnConfirm.setText("查看详情");
            mBtnCancel.setText("我知道了");
            mBtnConfirm.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        }else{
            mBtnConfirm.setText("我知道了");
            mBtnConfirm.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        }
    }

    public interface PbOnWindowChangeCallback {
        void adjustWindowHeight(int height);
    }

    /**
     * Returns the pixel height the dialog needs: 60 dip for the title, 48 dip for the buttons,
     * plus each row measured at most as wide as the screen minus twice leftDistance. Example:
     * three rows measuring 150, 400 and 150 px add 700 to the fixed parts. Returns 0 if the
     * context, list or adapter is missing.
     */
    public int getTotalHeight(int topHeight, int leftDistance) {
        if (context == null || listView == null || adapter == null) {
            return 0;
        }
        outTopHeight = topHeight;
        outLeftDistance = leftDistance;
        // 获取屏幕宽度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        int titleHeight = PbViewTools.dip2px(this.context, 60);
        int btnHeight = PbViewTools.dip2px(this.context, 48);
        int totalHeight = 0 + titleHeight + btnHeight;
        int rootWidth = width - PbViewTools.dip2px(this.context, leftDistance * 2);
        // AT_MOST lets text wrap within the dialog width. The height spec of 0 equals UNSPECIFIED
        // with size 0, so each row takes its natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(rootWidth, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built fresh from the current selected flags, so collapsed rows measure
            // without their hidden content. Each call also reruns getView's single-item branch,
            // which changes the outer buttons.
            View view = adapter.getView(i, null, listView);
            view.measure(widthSpec, 0);
            totalHeight += view.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * Shows messages as collapsible rows. The expanded flags in selected match items by index, so
     * the list must keep its size after construction.
     */
    public class PbMustReadMsgAdapter extends BaseAdapter {

        private Context context;
        private List<PbNotificationBean> items;
        private boolean[] selected;

        public PbMustReadMsgAdapter(Context context, List<PbNotificationBean> list) {
            this.context = context;
            this.items = list;
            if (this.items != null && !this.items.isEmpty()) {
                // Only the first row starts expanded; a null or empty list leaves the array
                // uncreated.
                selected = new boolean[items.size()];
                selected[0] = true;
                for (int i = 1; i < items.size(); i++) {
                    selected[i] = false;
                }
            }
        }

        @Override
        public PbNotificationBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                synchronized (this) {
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.pb_must_read_msg_listview_item, null);
                    // Each new row gets the themed background before its children are looked up.
                    convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
                    viewHolder = new ViewHolder();
                    viewHolder.titleLayout = (PbRelativeLayout) convertView.findViewById(R.id.prlayout_title);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.ptv_title);
                    viewHolder.upArrow = convertView.findViewById(R.id.iv_uparrow);
                    viewHolder.downArrow = convertView.findViewById(R.id.iv_downarrow);
                    viewHolder.content = (TextView) convertView.findViewById(R.id.ptv_content);
                    viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PbNotificationBean item = getItem(position);

            // Null or empty text clears the view, so a recycled row shows nothing from its earlier
            // item.
            if (!TextUtils.isEmpty(item.title)) {
                viewHolder.title.setText(item.title);
            } else {
                viewHolder.title.setText("");
            }

            if (!TextUtils.isEmpty(item.content)) {
                viewHolder.content.setText(item.content);
            } else {
                viewHolder.content.setText("");
            }

            // Expanded rows show the up arrow and the content; collapsed rows show the down arrow
            // and hide the content.
            if (selected[position]) {
                viewHolder.upArrow.setVisibility(View.VISIBLE);
                viewHolder.downArrow.setVisibility(View.GONE);
                viewHolder.content.setVisibility(View.VISIBLE);
            } else {
                viewHolder.upArrow.setVisibility(View.GONE);
                viewHolder.downArrow.setVisibility(View.VISIBLE);
                viewHolder.content.setVisibility(View.GONE);
            }

            // Only the last row hides its separator.
            if (position == (this.getCount() - 1)) {
                viewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }

            // A single message shows no title bar and cannot be toggled. With a url its content is
            // capped at three lines; without one the dialog drops the cancel button and both
            // dividers, leaving confirm alone.
            if (getCount() == 1) {
                viewHolder.titleLayout.setVisibility(View.GONE);
                viewHolder.content.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
                // With exactly one item, items.size()-1 is position 0.
                PbNotificationBean messageBean = getItem(items.size()-1);
                String url = messageBean.url;
                if(null!=url&&!url.isEmpty()){
                    viewHolder.content.setLines(3);
                    viewHolder.content.setMaxLines(3);
                    viewHolder.content.setEllipsize(TextUtils.TruncateAt.END);
                }else{
                    mBtnCancel.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    dividerV.setVisibility(View.GONE);
                }
            } else {
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
                // Each tap flips this row and rebinds the list, then measures again through
                // getTotalHeight. The new height goes to the callback so the window can grow or
                // shrink.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selected[position] = !selected[position];
                        notifyDataSetChanged();
                        int h = getTotalHeight(outTopHeight, outLeftDistance);
                        if (windowCallback != null) {
                            windowCallback.adjustWindowHeight(h);
                        }
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Holds a row's cached child views in the row's tag; titleLayout lets the single-item case
     * hide the whole title bar.
     */
    public class ViewHolder {
        public PbRelativeLayout titleLayout;
        public TextView title;
        public View upArrow;
        public View downArrow;
        public TextView content;
        public View bottomLine;
    }
}

/*
 * Builds the content of a dialog that lists notifications as collapsible entries above one confirm
 * button. The adapter starts with only the first entry expanded. When there are several entries,
 * tapping one flips its flag, re-renders the list and measures the whole content through
 * getTotalHeight. It then passes that height to the callback so the host can resize its window.
 * The confirm button's click goes straight to the listener given to the constructor.
 */
package com.galrero.fenrira.ytz.pbytzui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbMustReadMsgDialogViewHolder {
    public View mRootView;
    public PbTextView mBtnConfirm;

    private final Context context;

    private PbMustReadMsgAdapter adapter;
    private ListView listView;

    /**
     * Receives the value returned by getTotalHeight after each expand or collapse toggle.
     */
    public interface PbOnWindowChangeCallback {
        void adjustWindowHeight(int dataHeight);
    }

    public PbOnWindowChangeCallback heightCallback;

    public PbMustReadMsgDialogViewHolder(Context context,
                                         List<PbNotificationBean> msgList,
                                         View.OnClickListener listener,
                                         PbOnWindowChangeCallback callback) {
        this.context = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_dialog, null, false);
        mRootView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_7_1", "c_7_1"));

        listView = (ListView) mRootView.findViewById(R.id.lv_pop_msgs);
        mBtnConfirm = (PbTextView) mRootView.findViewById(R.id.pb_dialog_btn_pos);
        mBtnConfirm.setOnClickListener(listener);

        this.heightCallback = callback;

        adapter = new PbMustReadMsgAdapter(context, msgList);
        listView.setAdapter(adapter);
    }

    /**
     * Estimates the dialog height by adding a fixed part, dip2px(60) plus dip2px(48) since
     * 6+7+4+27+4 is 48, to the measured height of every row. Each row is built fresh through
     * adapter.getView and measured with a width of at most the screen width less dip2px(56). Its
     * height spec of 0 is MeasureSpec.UNSPECIFIED, so rows take their natural height and collapsed
     * rows, whose content is GONE, add less. Returns 0 when the context, list or adapter is
     * missing.
     */
    public int getTotalHeight() {
        int totalHeight = 0;
        if (null == context || null == listView || null == adapter) {
            return totalHeight;
        }

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // fixed vertical space outside the list
        totalHeight += (PbViewTools.dip2px(context, 60) + PbViewTools.dip2px(context, 6 + 7 + 4 + 27 + 4));

        int contentWidth = screenWidth - PbViewTools.dip2px(context, 56);
        int childWidthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.AT_MOST);

        int listItemCount = adapter.getCount();
        for (int i = 0; i < listItemCount; i++) {
            View childView = adapter.getView(i, null, listView);
            childView.measure(childWidthSpec, 0);
            totalHeight += childView.getMeasuredHeight();
        }

        return totalHeight;
    }

    public class ViewHolder {
        public TextView titleText;
        public View upArrow;
        public View downArrow;
        public TextView contentText;
        public View bottomLine;
    }

    public class PbMustReadMsgAdapter extends BaseAdapter {

        private Context context;
        private List<PbNotificationBean> items;

        /**
         * One flag per item, indexed by list position; true shows the content text and the up
         * arrow. Left null when the list is null or empty.
         */
        private boolean[] expandedFlags;

        public PbMustReadMsgAdapter(Context context, List<PbNotificationBean> items) {
            this.context = context;
            this.items = items;
            if (items == null || items.isEmpty()) {
                return;
            }
            expandedFlags = new boolean[items.size()];
            // Only the first entry starts expanded, so a single message always shows its content.
            expandedFlags[0] = true;
            for (int i = 1; i < items.size(); i++) {
                expandedFlags[i] = false;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PbNotificationBean getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated with no parent; the ViewHolder stored as the tag lets a recycled row
                // skip the findViewById lookups.
                synchronized (this) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.pb_must_read_msg_listview_item, null);

                    viewHolder = new ViewHolder();
                    viewHolder.titleText = (TextView) convertView.findViewById(R.id.ptv_title);
                    viewHolder.upArrow = convertView.findViewById(R.id.iv_uparrow);
                    viewHolder.downArrow = convertView.findViewById(R.id.iv_downarrow);
                    viewHolder.contentText = (TextView) convertView.findViewById(R.id.ptv_content);
                    viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);

                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PbNotificationBean bean = items.get(position);
            // An empty title or content is written as an empty string so a recycled row never
            // keeps text from another message.
            if (!TextUtils.isEmpty(bean.title)) {
                viewHolder.titleText.setText(bean.title);
            } else {
                viewHolder.titleText.setText("");
            }

            if (!TextUtils.isEmpty(bean.content)) {
                viewHolder.contentText.setText(bean.content);
            } else {
                viewHolder.contentText.setText("");
            }

            if (expandedFlags[position]) {
                viewHolder.upArrow.setVisibility(View.VISIBLE);
                viewHolder.downArrow.setVisibility(View.GONE);
                viewHolder.contentText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.upArrow.setVisibility(View.GONE);
                viewHolder.downArrow.setVisibility(View.VISIBLE);
                viewHolder.contentText.setVisibility(View.GONE);
            }

            // The last row hides its bottom divider; for example, with 3 items rows 0 and 1 show
            // it and row 2 does not.
            if (position == (getCount() - 1)) {
                viewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
            // With one item, both arrows are hidden and no click listener is set, so that entry
            // cannot be collapsed.
            if (getCount() == 1) {
                viewHolder.upArrow.setVisibility(View.GONE);
                viewHolder.downArrow.setVisibility(View.GONE);
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag flips before getTotalHeight runs, so the reported height
                        // already reflects the new expanded state; notifyDataSetChanged redraws
                        // the visible rows.
                        expandedFlags[position] = !expandedFlags[position];
                        notifyDataSetChanged();

                        int height = getTotalHeight();
                        if (null != heightCallback) {
                            heightCallback.adjustWindowHeight(height);
                        }
                    }
                });
            }

            return convertView;
        }
    }
}

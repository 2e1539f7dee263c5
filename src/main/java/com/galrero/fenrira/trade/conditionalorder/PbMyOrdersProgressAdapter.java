/*
 * Renders an order's update history as a vertical timeline, one row per record, with a connecting
 * line styled by whether the row is first or last. The adapter keeps its own CopyOnWriteArrayList,
 * filled by setData. Each bind builds a title from the record's comment and a description chosen
 * by the record's event. The creator set by setUserCreate lives in a static field, so it is shared
 * by all instances and must be set before the rows that need it are bound.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbProgressLineView;
import com.galrero.uimanager.data.melvador.model.PbUpdateInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class PbMyOrdersProgressAdapter extends RecyclerView.Adapter<PbMyOrdersProgressAdapter.ViewHolder> {

    /**
     * Created on the first setList and reused afterwards; it is null until then, which
     * getItemCount reports as 0.
     */
    private CopyOnWriteArrayList<PbUpdateInfo> list;

    private Context mContext;

    /**
     * Static, so the last value set through any instance is used by every adapter.
     */
    private static String createUser;

    public static class ViewHolder extends RecyclerView.ViewHolder {


        private final TextView dateView;
        private final TextView descView;
        private final TextView titleView;
        private final PbProgressLineView lineView;

        public ViewHolder(@NonNull @NotNull View itemView, Context context) {
            super(itemView);
            dateView = itemView.findViewById(R.id.pb_order_progress_date);
            descView = itemView.findViewById(R.id.pb_order_progress_des);
            titleView = itemView.findViewById(R.id.pb_order_progress_title);
            lineView = itemView.findViewById(R.id.pb_order_progress_dash_line);
        }

        /**
         * Sets the line's height to the item's laid-out height. For example, top 0 and bottom 180
         * give a height of 180 pixels, so the line spans the whole row however far its text wraps.
         */
        private void layoutLine(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // 计算新的高度
            int newHeight = bottom - top;

            // 更新 PbProgressLineView 的高度
            ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
            layoutParams.height = newHeight;
            lineView.setLayoutParams(layoutParams);
        }

        /**
         * The first row of a "create" event gets the preset-order note only when the creator is
         * "system". "trigger" adds the trigger price if one is present. "order", "reorder" and
         * "finish" add price, volume in lots, side, open or close, and any error message. Every
         * other event, including "create" on a later row, shows only the error message. A null
         * info only restyles the line.
         */
        public void bindItem(boolean isFirst, boolean isLast, PbUpdateInfo info) {

            lineView.setStyle(isFirst, isLast);

            if (info != null) {
                // The update time is formatted to the second using the China locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                String date = format.format(info.updateTime);
                dateView.setText(date);
                StringBuilder title = new StringBuilder();
                StringBuilder des = new StringBuilder();
                title.append(info.comment).append(" ");
                if (isFirst && "create".equals(info.event)) {
                    if ("system".equals(createUser)) {
                        des.append("(预设单生成)");
                    }
                } else if ("trigger".equals(info.event)) {
                    if (TextUtils.isEmpty(info.TriggerPrice)) {

                    } else {
                        des.append("触发价：");
                        des.append(info.TriggerPrice);
                        des.append(" ");
                    }
                } else if ("order".equals(info.event) || "reorder".equals(info.event) || "finish".equals(info.event)) {
                    des.append("委托价：");
                    des.append(info.OrderPrice);
                    des.append(" ");
                    des.append(info.Volume);
                    des.append(" ");
                    des.append("手");
                    des.append(" ");
                    des.append(info.isBuy() ? "买入" : "卖出");
                    des.append(info.isOpen() ? "开仓" : "平仓");
                    des.append(" ");
                    if (!TextUtils.isEmpty(info.ErrorMsg)) {
                        des.append(info.ErrorMsg);
                    }
                } else {
                    if (TextUtils.isEmpty(info.ErrorMsg)) {
                        //do nothing
                    } else {
                        des.append(info.ErrorMsg);
                    }
                }
                titleView.setText(title);
                descView.setText(des);

                itemView.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
                    layoutLine(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                });
            }
        }
    }

    private static final String TAG = "PbMyOrdersProgressAdapter";

    public PbMyOrdersProgressAdapter(Context context) {
        mContext = context;
    }

    public PbMyOrdersProgressAdapter(Context context, List<PbUpdateInfo> list) {
        mContext = context;
        setList(list);

    }

    /**
     * Copies the items instead of keeping the caller's list, so later changes to that list show
     * only after the next setData.
     */
    private void setList(List<PbUpdateInfo> lists) {
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        } else {
            list.clear();
        }
        list.addAll(lists);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setData(List<PbUpdateInfo> lists) {
        setList(lists);
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setUserCreate(String userCreate) {
        createUser = userCreate;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        PbUpdateInfo info = list.get(position);
        // Position 0 and the last position tell bindItem how to style the ends of the line.
        holder.bindItem(position == 0, position == list.size() - 1, info);
    }

    @NonNull
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_my_orders_progress_item, parent, false);
        return new ViewHolder(itemView, mContext);
    }
}

/*
 * Drives a RecyclerView of conditional orders: one row per PbOrdersEntity followed by a footer
 * showing the record count, or a single blank row when there is no data. expandId is state shared
 * between the adapter and every ContentViewHolder: a row shows its settings and operation buttons
 * only when its model id equals expandId, so a tap that changes it and rebinds everything leaves
 * open only the row with that id. Partial rebinds keyed by the string payloads update expansion,
 * price or status without a full bind. Button taps leave through OnOperateCallback, carrying the
 * row's adapter position at click time.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.OneTimeClickListener;
import com.galrero.fenrira.customui.PbRoundColorRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbOrdersEntity;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PbMyOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Content entries; null and empty both produce the single blank row, and a non-empty list is
     * followed by exactly one footer at index list.size().
     */
    private ArrayList<PbOrdersEntity> list;
    private final int TYPE_FOOT = 0;
    private final int TYPE_CONTENT = 1;
    private final int TYPE_EMPTY = 2;
    private static final String TAG = "PbMyOrdersAdapter 列表刷新";
    private Context mContext;
    //展开的子项
    public String expandId;
    /**
     * Outside this class only reset here, to -1 when the expanded entry is removed.
     */
    public int lastExpandPosition = -1;
    private OnOperateCallback mOperateCallback;

    private int foot_count = 1;
    private int empty_count = 1;

    /**
     * Payload keys read by the three-argument onBindViewHolder; each is matched against
     * String.valueOf of the payload object, and unknown payloads are ignored.
     */
    public static final String payloads_expand = "expand";
    public static final String payloads_close = "close";
    public static final String payloads_price = "price";
    public static final String payloads_status = "status";

    public int getContentSize() {
        return list == null ? 0 : list.size();
    }

    public ArrayList<PbOrdersEntity> getData() {
        return list;
    }

    @Override
    public int getItemCount() {
        // A null list yields 1 (blank row); a list of 3 yields 4, the footer being the fourth
        // item. An empty list yields 0 + 1, which getItemViewType turns into the blank row.
        return list == null ? empty_count : list.size() + foot_count;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first so that an empty list's single position maps to the blank row rather than
        // the footer.
        if (getContentSize() == 0) {
            return TYPE_EMPTY;
        }
        if (position < getContentSize()) {
            return TYPE_CONTENT;
        } else if (position >= getContentSize() && position < getContentSize() + 1) {
            return TYPE_FOOT;
        }

        // Reached only for positions past getItemCount.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentViewHolder) {
            PbOrdersEntity orderEntity = list.get(position);
            ContentViewHolder contentViewHolder = ((ContentViewHolder) holder);
            contentViewHolder.bind(orderEntity, expandId);
            // The listener captures this binding's entity. Tapping the open row clears expandId;
            // tapping another row takes its id. The full rebind is what collapses the previously
            // open row, because bind() recomputes expansion for every visible row.
            contentViewHolder.itemView.setOnClickListener(view -> {
                if (orderEntity.mConditionTradeModel.id.equals(expandId)) {
                    expandId = "";
                    notifyDataSetChanged();
                } else {
                    expandId = orderEntity.mConditionTradeModel.id;
                    notifyDataSetChanged();
                }
            });

            // Rebound on every bind because recycled holders would otherwise keep handlers
            // pointing at an earlier entry.
            contentViewHolder.bindClickListeners(mOperateCallback, orderEntity);
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = ((FootViewHolder) holder);
            footViewHolder.showCount(getContentSize());
        } else if (holder instanceof EmptyViewHolder) {
            // The blank row has nothing to bind; its button is wired once in the holder's
            // constructor.
            EmptyViewHolder footViewHolder = ((EmptyViewHolder) holder);
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_my_orders_item, parent, false);
            // Content holders get the adapter's context for icons and strings, not the parent's.
            return new ContentViewHolder(view, mContext);
        } else if (viewType == TYPE_FOOT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_my_orders_foot_item, parent, false);
            return new FootViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_order_blank_layout, parent, false);
            // The parent's context is passed so the blank button can reach the hosting activity.
            return new EmptyViewHolder(parent.getContext(), view);
        }
    }

    /**
     * Removes one entry and animates only that row; the footer is not notified separately.
     */
    public void removeItem(int position) {
        // Positions outside the content entries are ignored.
        if (position >= 0 && list != null && position < list.size()) {
            // Clearing the expansion state first keeps a later bind from matching a stale id.
            if (list.get(position).mConditionTradeModel.id.equals(expandId)) {
                expandId = "";
                lastExpandPosition = -1;
            }
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setList(ArrayList<PbOrdersEntity> list) {
        // The list is kept by reference, so getData() returns the same object the caller passed
        // in.
        this.list = list;
        notifyDataSetChanged();
    }

    public PbMyOrdersAdapter(Context context) {
        mContext = context;
    }

    public PbMyOrdersAdapter(Context context, ArrayList<PbOrdersEntity> list) {
        mContext = context;
        setList(list);
    }

    public void setOperateCallback(OnOperateCallback callback) {
        mOperateCallback = callback;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position, @NonNull @NotNull List<Object> payloads) {
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // With no payloads the superclass falls back to the two-argument onBindViewHolder,
            // i.e. a full bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                // Each payload case reads the entry at position, so nothing is done without a list
                // or with a negative position.
                if (list == null || position < 0 || position > list.size()) {
                    return;
                }
                // Payloads are applied in order, so "expand" then "close" in one batch ends
                // collapsed. Expand and close change only this row's views and expandId; other
                // rows keep their views until they are rebound.
                for (Object o : payloads) {
                    switch (String.valueOf(o)) {
                        case payloads_expand:
                            PbLog.d(TAG, "onBindViewHolder: expand true " + position);
                            viewHolder.setExpanded(true);
                            expandId = list.get(position).mConditionTradeModel.id;
                            break;
                        case payloads_close:
                            PbLog.d(TAG, "onBindViewHolder: expand close " + position);
                            viewHolder.setExpanded(false);
                            expandId = "";
                            break;
                        case payloads_price:
                            viewHolder.updatePrice(list.get(position));
                            break;
                        case payloads_status:
                            viewHolder.updateStatus(list.get(position));
                            break;
                        default: break;
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        private final TextView contractNameView;
        private final TextView typeView;
        private final TextView curPriceView;
        private final TextView tagView;
        private final TextView triggerView;
        private final LinearLayout entrustSettingLayout;
        private final LinearLayout highLeverLayout;
        private final TextView entrustView;
        private final TextView highLeverView;
        private final View divider;
        private final TextView stopView;
        private final TextView modifyView;
        private final TextView deleteView;
        private final TextView detailView;
        private final LinearLayout operateLayout;
        private final TextView clearPositionView;
        private final TextView stopHintView;
        private final PbRoundColorRelativeLayout waitTriggerLayout;

        private Context context;
        private ObjectAnimator animator;
        private Drawable pauseIcon;
        private Drawable startIcon;
        private PbOrdersEntity entity;

        private ImageView expandIcon;

        public ContentViewHolder(@NonNull @NotNull View itemView, Context mContext) {
            super(itemView);
            context = mContext;
            // Bounds are set because setCompoundDrawables draws with the drawable's existing
            // bounds, and a drawable without bounds would not show.
            pauseIcon = ContextCompat.getDrawable(context, R.drawable.pb_order_pause);
            startIcon = ContextCompat.getDrawable(context, R.drawable.pb_order_start);
            pauseIcon.setBounds(0, 0, pauseIcon.getIntrinsicWidth(), pauseIcon.getIntrinsicHeight());
            startIcon.setBounds(0, 0, startIcon.getIntrinsicWidth(), startIcon.getIntrinsicHeight());
            contractNameView = (TextView) itemView.findViewById(R.id.pb_order_contract_name);
            curPriceView = (TextView) itemView.findViewById(R.id.pb_order_cur_price);
            tagView = (TextView) itemView.findViewById(R.id.pb_order_fujiasunyin);
            typeView = (TextView) itemView.findViewById(R.id.pb_order_type_content);
            triggerView = (TextView) itemView.findViewById(R.id.pb_order_trigger_content);
            entrustSettingLayout = (LinearLayout) itemView.findViewById(R.id.pb_order_entrust_setting);
            highLeverLayout = (LinearLayout) itemView.findViewById(R.id.pb_order_high_lever_setting);
            entrustView = (TextView) itemView.findViewById(R.id.pb_order_entrust_content);
            highLeverView = (TextView) itemView.findViewById(R.id.pb_order_high_lever_content);
            divider = itemView.findViewById(R.id.pb_order_divide);
            stopView = (TextView) itemView.findViewById(R.id.pb_order_stop);
            modifyView = (TextView) itemView.findViewById(R.id.pb_order_modify);
            deleteView = (TextView) itemView.findViewById(R.id.pb_order_delete);
            detailView = (TextView) itemView.findViewById(R.id.pb_order_detail);
            operateLayout = (LinearLayout) itemView.findViewById(R.id.pb_order_operate);
            expandIcon = (ImageView) itemView.findViewById(R.id.pb_order_expand);
            clearPositionView = (TextView) itemView.findViewById(R.id.pb_order_clear_position);
            stopHintView = (TextView) itemView.findViewById(R.id.tv_order_stop);
            // Both badges start hidden; updateStatus decides their visibility on each bind.
            stopHintView.setVisibility(View.GONE);
            waitTriggerLayout = (PbRoundColorRelativeLayout) itemView.findViewById(R.id.iv_order_wait_trigger);
            waitTriggerLayout.setVisibility(View.GONE);
            // Stops the endless blink while the row is off screen and resumes it on reattach when
            // the bound order is still running.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The animator exists only after some earlier setBlinking call, so a holder
                    // that was never bound does not start anything here.
                    if (entity != null && animator != null && !animator.isStarted()) {
                        setBlinking(entity.mConditionTradeModel.isRunning());
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (animator != null) {
                        animator.cancel();
                    }
                }
            });
        }

        private void onContractClick(OnOperateCallback callback, PbOrdersEntity data, View view) {
            if (callback != null) {
                // getAdapterPosition is read at click time and can be RecyclerView.NO_POSITION
                // while the adapter has pending updates.
                callback.onContract(data, getAdapterPosition());
            }
        }

        private void onStopClick(OnOperateCallback callback, PbOrdersEntity data, View view) {
            if (callback != null) {
                callback.onStop(data, getAdapterPosition());
            }
        }

        private void onModifyClick(OnOperateCallback callback, PbOrdersEntity data, View view) {
            if (callback != null) {
                callback.onModify(data, getAdapterPosition());
            }
        }

        private void onDeleteClick(OnOperateCallback callback, PbOrdersEntity data, View view) {
            if (callback != null) {
                callback.onDelete(data, getAdapterPosition());
            }
        }

        private void onDetailClick(OnOperateCallback callback, PbOrdersEntity data, View view) {
            if (callback != null) {
                callback.onDetail(data, getAdapterPosition());
            }
        }

        /**
         * Lazily creates one animator per holder that fades the wait-trigger badge from opaque to
         * transparent and back every 3000 ms, forever, then starts or cancels it.
         */
        private void setBlinking(boolean isSet) {
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(waitTriggerLayout, "alpha", 1f, 0f, 1f);
                animator.setDuration(3000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
            }
            if (animator != null) {
                if (isSet) {
                    animator.start();
                } else {
                    animator.cancel();
                }
            }
        }

        /**
         * The high-lever row opens only when highLeverView already has text, so bind() must set
         * that text before calling this, and payload expansion relies on the text from the last
         * full bind.
         */
        public void setExpanded(boolean isExpand) {
            if (isExpand) {
                entrustSettingLayout.setVisibility(View.VISIBLE);
                highLeverLayout.setVisibility(!TextUtils.isEmpty(highLeverView.getText()) ? View.VISIBLE : View.GONE);
                divider.setVisibility(View.VISIBLE);
                operateLayout.setVisibility(View.VISIBLE);
                PbThemeManager.getInstance().setImageResource(expandIcon, "pb_arrow_pointing_up");
            } else {
                entrustSettingLayout.setVisibility(View.GONE);
                highLeverLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                operateLayout.setVisibility(View.GONE);
                PbThemeManager.getInstance().setImageResource(expandIcon, "pb_arrow_pointing_down");
            }
        }

        public void updatePrice(PbOrdersEntity data) {
            PbConditionTradeModel model = data.mConditionTradeModel;
            // Unlike bind(), this fetches a fresh quote for the first contract into a new record
            // through PbHQDataManager. With no contracts the price view is shown with empty text.
            if (model.isMonitoring()) {
                SpannableStringBuilder building = new SpannableStringBuilder();
                if (!model.contracts.isEmpty()) {
                    PbCodeInfo codeInfo = model.contracts.get(0);
                    PbStockRecord stockRecord = new PbStockRecord();
                    PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
                    building = PbConditionOrderUtils.getPriceOrZDF(model, stockRecord);
                }
                curPriceView.setText(building);
                curPriceView.setVisibility(View.VISIBLE);
            } else {
                curPriceView.setVisibility(View.GONE);
            }
        }

        /**
         * Sets the paused hint, the running badge and its blinking, then the operation buttons by
         * state: monitoring shows stop/start, modify, delete and detail; completed or invalid show
         * clear position, delete and detail.
         */
        public void updateStatus(PbOrdersEntity data) {
            PbConditionTradeModel model = data.mConditionTradeModel;
            stopHintView.setVisibility(model.isPaused() ? View.VISIBLE : View.GONE);
            waitTriggerLayout.setVisibility(model.isRunning() ? View.VISIBLE : View.GONE);
            setBlinking(model.isRunning());

            if (model.isMonitoring()) {
                clearPositionView.setVisibility(View.GONE);
                // Running orders get a pause icon and "Stop"; monitored orders that are not
                // running get a start icon and "Start".
                if (model.isRunning()) {
                    stopView.setCompoundDrawables(pauseIcon, null, null, null);
                    stopView.setText(context.getString(R.string.IDS_Stop));
                } else {
                    stopView.setCompoundDrawables(startIcon, null, null, null);
                    stopView.setText(context.getString(R.string.IDS_Start));
                }
                stopView.setVisibility(View.VISIBLE);
                modifyView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.VISIBLE);
            } else if (model.isCompleted()) {
                clearPositionView.setVisibility(View.VISIBLE);
                stopView.setVisibility(View.GONE);
                modifyView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
                detailView.setVisibility(View.VISIBLE);
            } else if (model.isInvalid()) {
                clearPositionView.setVisibility(View.VISIBLE);
                stopView.setVisibility(View.GONE);
                modifyView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
                // If none of the three states holds, the button visibilities are left as the
                // previous binding set them.
                detailView.setVisibility(View.VISIBLE);
            }
        }

        public void bindClickListeners(OnOperateCallback callback, PbOrdersEntity data) {
            // Only the contract name goes through OneTimeClickListener; the other buttons call
            // straight through.
            contractNameView.setOnClickListener(new OneTimeClickListener(view -> onContractClick(callback, data, view)));
            stopView.setOnClickListener(view -> onStopClick(callback, data, view));
            modifyView.setOnClickListener(view -> onModifyClick(callback, data, view));
            deleteView.setOnClickListener(view -> onDeleteClick(callback, data, view));
            detailView.setOnClickListener(view -> onDetailClick(callback, data, view));
        }

        /**
         * Full bind: fills text from the model, then updateStatus, then setExpanded last so
         * expansion sees the high-lever text.
         */
        public void bind(PbOrdersEntity data, String expandId) {
            // Kept for the attach listener, which restarts blinking from this entity's running
            // state.
            entity = data;
            PbConditionTradeModel model = data.mConditionTradeModel;
            //合约名
            contractNameView.setText(model.contractName);
            String typeName = PbConTypeManager.getInstance().getPbConTypeNameByTypeId(model.CustomFlag);
            typeView.setText(typeName);
            String tag = PbConditionOrderUtils.getTagStr(model);
            tagView.setText(tag);
            tagView.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
            //标的行情
            ArrayList<PbStockRecord> stockList = PbConditionOrderUtils.getStockRecordFromCodeInfo(model.contracts);
            // Null when the order has no contracts; the price and trigger helpers receive that
            // null.
            PbStockRecord contractRecord = stockList.isEmpty() ? null : stockList.get(0);

            //如果是监控中，有当前价
            if (model.isMonitoring()) {
                curPriceView.setText(PbConditionOrderUtils.getPriceOrZDF(model, contractRecord));
                curPriceView.setVisibility(View.VISIBLE);
            } else {
                curPriceView.setVisibility(View.GONE);
            }

            triggerView.setText(PbConditionOrderUtils.getTriggerStr(model, contractRecord));
            entrustView.setText(PbConditionOrderUtils.getEntrustStr(model));
            // Null expandId compares as not expanded.
            boolean expand = data.mConditionTradeModel.id.equals(expandId);
            String advanceStr = PbConditionOrderUtils.getAdvanceStr(model);
            highLeverView.setText(advanceStr);

            updateStatus(data);
            setExpanded(expand);
        }
    }

    /**
     * Every method receives the row's entity and its adapter position at the moment of the click.
     */
    public interface OnOperateCallback {
        void onDetail(@NonNull PbOrdersEntity data, int position);

        void onModify(@NonNull PbOrdersEntity data, int position);

        void onContract(@NonNull PbOrdersEntity data, int position);

        void onDelete(@NonNull PbOrdersEntity data, int position);

        void onStop(@NonNull PbOrdersEntity data, int position);
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private final PbTextView countView;

        public FootViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            countView = (PbTextView) itemView.findViewById(R.id.pb_order_foot);
        }

        public void showCount(int length) {
            // The footer exists only for a non-empty list; with 3 entries the text is "共有 3 条记录".
            if (length > 0) {
                countView.setText(String.format("共有 %d 条记录", length));
            }
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(Context context, @NonNull @NotNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.pb_blank_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The blank row's button switches to order creation only when hosted by
                    // PbConditionalOrderActivity; in any other context the tap does nothing.
                    if (context instanceof PbConditionalOrderActivity) {
                        ((PbConditionalOrderActivity) context).switchToCreationFragment();
                    }
                }
            });
        }
    }
}

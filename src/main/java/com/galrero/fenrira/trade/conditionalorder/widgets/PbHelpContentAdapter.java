/*
 * A RecyclerView adapter for help content. Each row shows a question title, an answer text, an
 * optional png image, and a nested list of child entries inflated into the row's second layout. A
 * child image is either a drawable found by its png name or an animated demo path view picked by
 * an exact image name. setData copies the entries into the adapter's own list and refreshes all
 * rows. Because holders are recycled, bind clears and rebuilds the image and child views on every
 * call.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbFrameLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.model.PbConHelpEntity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PbHelpContentAdapter extends RecyclerView.Adapter<PbHelpContentAdapter.ViewHolder>{

    private static final String TAG = "PbHelpGridAdapter";
    private Context mContext;
    /**
     * Created on the first setData; until then getItemCount reports 0.
     */
    private List<PbConHelpEntity.HelpDesEntity> list;
    private OnItemClickListener mOnItemClickListener =null;

    public PbHelpContentAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Entries are copied into the adapter's own list, so later changes to the caller's list show
     * only after another setData.
     */
    public void setData(List<PbConHelpEntity.HelpDesEntity> orderEntities){
        if(list == null){
            list = new ArrayList<>();
        }else{
            list.clear();
        }
        list.addAll(orderEntities);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @NonNull
    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_help_content_item, parent, false);
        // The adapter's context, not the parent's, is handed to the holder for resource lookups
        // and child inflation.
        return new ViewHolder(view,mContext);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private PbTextView titleView,contentView;
        private PbFrameLayout imageLayout;
        private final LinearLayout secondLayout;
        /**
         * Used to inflate child rows, resolve drawables and build the demo path views.
         */
        private Context context;
        public ViewHolder(@NonNull @NotNull View itemView,Context context) {
            super(itemView);
            this.context = context;
            titleView = itemView.findViewById(R.id.pb_title_tv);
            contentView = itemView.findViewById(R.id.pb_content_tv);
            imageLayout = itemView.findViewById(R.id.pb_img_layout);
            secondLayout = itemView.findViewById(R.id.pb_second_layout);
        }

        /**
         * Six exact names map to demo views that do not start monitoring. The four slope names use
         * PbSlopePathView with the fallback flag true for the 回撤 names and false for the 反弹 names.
         * The two spread names use PbSpreadPathView with the base price hint. Any other name adds
         * nothing, so the frame stays visible but empty.
         */
        private void addPathView(PbConHelpEntity.HelpDesEntity secData, FrameLayout imageLayout) {
            if (secData.image.equals("回撤平仓")) {
                PbSlopePathView pathView = new PbSlopePathView(context);
                pathView.setFallbackType(true);
                pathView.setDemoMode(true);
                pathView.setStartMonitorWhenCreated(false);
                imageLayout.addView(pathView);
            } else if (secData.image.equals("反弹平仓")) {
                PbSlopePathView pathView = new PbSlopePathView(context);
                pathView.setFallbackType(false);
                pathView.setDemoMode(true);
                pathView.setStartMonitorWhenCreated(false);
                imageLayout.addView(pathView);
            } else if (secData.image.equals("反弹开仓")) {
                PbSlopePathView pathView = new PbSlopePathView(context);
                pathView.setFallbackType(false);
                pathView.setDemoMode(true);
                pathView.setStartMonitorWhenCreated(false);
                imageLayout.addView(pathView);
            } else if (secData.image.equals("回撤开仓")) {
                PbSlopePathView pathView = new PbSlopePathView(context);
                pathView.setFallbackType(true);
                pathView.setDemoMode(true);
                pathView.setStartMonitorWhenCreated(false);
                imageLayout.addView(pathView);
            } else if (secData.image.equals("锁定价差回撤平仓")) {
                PbSpreadPathView spreadPathView = new PbSpreadPathView(context);
                spreadPathView.setDemoMode(true);
                spreadPathView.setFallbackType(true);
                spreadPathView.setMonitorPrice(context.getString(R.string.IDS_CON_HELP_BASE_PRICE_HINT));
                imageLayout.addView(spreadPathView);
            } else if (secData.image.equals("锁定价差反弹平仓")) {
                PbSpreadPathView spreadPathView = new PbSpreadPathView(context);
                spreadPathView.setDemoMode(true);
                spreadPathView.setFallbackType(false);
                spreadPathView.setMonitorPrice(context.getString(R.string.IDS_CON_HELP_BASE_PRICE_HINT));
                imageLayout.addView(spreadPathView);
            }
        }

        /**
         * The drawable is found by name in the app's package, e.g. "help_step.png" becomes
         * "help_step"; the image keeps its aspect inside a full-width frame.
         */
        private void addImageView(PbConHelpEntity.HelpDesEntity dataEntity, FrameLayout imageLayout) {
            String name = dataEntity.image.replace(".png", "");
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            ImageView imageView = new ImageView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
            imageView.setLayoutParams(params);
            imageView.setImageResource(id);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageLayout.addView(imageView);
        }

        /**
         * Any image string that contains ".png" anywhere counts; a null image counts as none.
         */
        private boolean hasPngImage(PbConHelpEntity.HelpDesEntity dataEntity){
            return dataEntity.image !=null && dataEntity.image.contains(".png");
        }

        public void bind(PbConHelpEntity.HelpDesEntity dataEntity) {
            // A null entity leaves the recycled row's views as they were.
            if (dataEntity != null) {

                // Empty or null text hides its view, so a recycled row never shows the previous
                // item's text.
                if(TextUtils.isEmpty(dataEntity.question)){
                    titleView.setVisibility(View.GONE);
                }else{
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(dataEntity.question);
                }
                if(TextUtils.isEmpty(dataEntity.answer)){
                    contentView.setVisibility(View.GONE);
                }else{
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(dataEntity.answer);
                }
                if(hasPngImage(dataEntity)){
                    // Cleared first because recycled holders would otherwise stack images from
                    // earlier binds.
                    imageLayout.removeAllViews();
                    addImageView(dataEntity,imageLayout);
                    imageLayout.setVisibility(View.VISIBLE);
                }else{
                    imageLayout.setVisibility(View.GONE);
                }

                //处理二级列表
                if(dataEntity.helpList2!=null){
                    // Child rows are rebuilt from scratch on each bind; an empty helpList2 leaves
                    // the layout visible with no children.
                    secondLayout.removeAllViews();
                    secondLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < dataEntity.helpList2.size(); i++) {
                        PbConHelpEntity.HelpDesEntity secData = dataEntity.helpList2.get(i);
                        // A fresh child view is inflated for each entry on every bind and added
                        // before its fields are filled.
                        View view = LayoutInflater.from(context).inflate(R.layout.pb_help_content_child_item, null);
                        secondLayout.addView(view);
                        // These locals shadow the holder fields of the same names and refer to the
                        // child view only.
                        TextView titleView,contentView;
                        FrameLayout imageLayout;
                        titleView = view.findViewById(R.id.pb_title_tv);
                        contentView =  view.findViewById(R.id.pb_content_tv);
                        imageLayout =  view.findViewById(R.id.pb_explain_img_layout);
                        if(TextUtils.isEmpty(secData.question)){
                            titleView.setVisibility(View.GONE);
                        }else{
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(secData.question);
                        }
                        if(TextUtils.isEmpty(secData.answer)){
                            contentView.setVisibility(View.GONE);
                        }else{
                            contentView.setVisibility(View.VISIBLE);
                            contentView.setText(secData.answer);
                        }
                        // No image hides the child frame; otherwise a png name loads a drawable
                        // and any other name goes to addPathView.
                        if(TextUtils.isEmpty(secData.image)){
                            imageLayout.removeAllViews();
                            imageLayout.setVisibility(View.GONE);
                        }else{
                            imageLayout.removeAllViews();
                            imageLayout.setVisibility(View.VISIBLE);
                            //图片有两种格式，一种是png图片一种是本地的path动画
                            if(hasPngImage(secData)){
                                addImageView(secData,imageLayout);
                            }else{
                                addPathView(secData,imageLayout);
                            }
                        }
                    }
                }else{
                    // Without a child list the layout is cleared and hidden, so a recycled row
                    // drops the earlier item's children.
                    secondLayout.removeAllViews();
                    secondLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, PbConHelpEntity dataEntity);
    }
}

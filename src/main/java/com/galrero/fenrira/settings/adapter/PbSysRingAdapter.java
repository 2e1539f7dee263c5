/*
 * Lists the device's system ringtones in a RecyclerView and lets the user pick one while in
 * selectable mode. Each row shows the title from Ringtone.getTitle, and the selection is stored as
 * that title, so every row whose title matches is highlighted. Both setters and a row tap rebind
 * the full list so colours follow the current mode and selection.
 */
package com.galrero.fenrira.settings.adapter;

import android.content.Context;
import android.media.Ringtone;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbSysRingAdapter extends RecyclerView.Adapter<PbSysRingAdapter.RingToneHolder> {

    public Context mContext;
    /**
     * May be null, in which case the list reports zero items and no row is bound.
     */
    public  List<Ringtone> ringtones ;
    public boolean mListSelectable;
    /**
     * Title of the chosen ringtone; null or a title no row has leaves every row unhighlighted.
     */
    public String selected;

    public RingItemClick mItemClick;
    public PbSysRingAdapter(Context context, List<Ringtone>  ringtones){
        mContext =context;
        this.ringtones = ringtones;
    }

    public Ringtone  getItem(int pos){
        if(ringtones == null) return null;
        return ringtones.get(pos);
    }

    @Override
    public int getItemCount() {
        if( ringtones == null ) return 0;
        return ringtones.size();
    }

    public void setItemClickListern(RingItemClick itemClickListern) {
        this.mItemClick = itemClickListern;
    }

    /*设置是否处于可选择状态*/
    public void setListSelectable(boolean selectable) {
        this.mListSelectable = selectable;
        notifyDataSetChanged();
    }

    /*设置选择项  使用显示名称进行判断*/
    public void setSelectionRingName(String selection) {
        this.selected = selection;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull RingToneHolder ringToneHolder, int i) {
        // The title is read again on every bind and serves both as the row text and as the key
        // compared with selected.
        String title = ringtones.get(i).getTitle(mContext);
        ringToneHolder.titleView.setText(title);
        // Taps count only in selectable mode: the listener gets the Ringtone and position captured
        // at bind time, then the tapped title becomes the selection and the list rebinds.
        ringToneHolder.itemView.setOnClickListener(view -> {
            if(mListSelectable){
                if(mItemClick != null) {
                   mItemClick.onItemClick(ringtones.get(i),i);
                }
                selected = title;
                notifyDataSetChanged();
            }
        });
        // Chosen row uses c_1_1 and other rows c_1_6 in selectable mode; all rows use c_1_9 when
        // not selectable.
        if(mListSelectable){
            if(  selected!= null && selected.equals(title)){
                PbThemeManager.getInstance().setTextColor(ringToneHolder.titleView,"c_1_1");
            }else {
                PbThemeManager.getInstance().setTextColor(ringToneHolder.titleView,"c_1_6");
            }
        }else {
            PbThemeManager.getInstance().setTextColor(ringToneHolder.titleView,"c_1_9");
        }


        PbThemeManager.getInstance().setBackgroundColor(ringToneHolder.dividerView,"c_4_14");
    }

    @NonNull
    @Override
    public RingToneHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.alert_ring_tone_holder, viewGroup, false);
        return new RingToneHolder(itemView);
    }

    public class RingToneHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View dividerView;
        public RingToneHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.alert_ring_tone_name);
            dividerView = itemView.findViewById(R.id.alert_ring_item_divider);
        }
    }

    public  interface RingItemClick{
        void onItemClick(Ringtone ringtone,int pos);
    }
}

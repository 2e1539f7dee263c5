/*
 * Shows the app's bundled ringtones in a RecyclerView and lets the user pick one while the list is
 * in selectable mode. The selection is kept as a ringtone's display name, set either by
 * setSelectionRingName or by a row tap, and each change rebinds the whole list so only matching
 * rows are highlighted. getSelectedENFileName turns that display name back into the entry's other
 * file name.
 */
package com.galrero.fenrira.settings.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PackagePbSound.Arr;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbLocalRingAdapter extends RecyclerView.Adapter<PbLocalRingAdapter.RingToneHolder> {
    public Context mContext;
    /**
     * May be null; getItem and getItemCount then return null and 0, so onBindViewHolder is never
     * reached with a null list.
     */
    public List<Arr> ringtones;
    public boolean mListSelectable;
    /**
     * Display name of the chosen ringtone, compared with getIphoneFileName rather than stored as
     * an index.
     */
    public String selected;
    public RingItemClick mItemClick;

    public PbLocalRingAdapter(Context context, List<Arr> ringtones) {
        mContext = context;
        this.ringtones = ringtones;
    }

    public Arr getItem(int pos) {
        if (ringtones == null) return null;
        return ringtones.get(pos);
    }

    @Override
    public int getItemCount() {
        if (ringtones == null) return 0;
        return ringtones.size();
    }

    /*获取选择的铃声*/
    public String getSelectedENFileName() {
        // Returns "" when nothing is selected, the list is empty, or no entry has that display
        // name; when display names repeat, the first match wins.
        if (TextUtils.isEmpty(selected)) return "";
        if (ringtones == null || ringtones.size() == 0) return "";
        for (Arr ringtone : ringtones) {
            //查找的是当前显示的名称，然后再返回源名称
            if (ringtone.getIphoneFileName().equals(selected)) {
                return ringtone.getIphoneFileEName();
            }
        }
        return "";
    }

    public void setItemClickListern(RingItemClick itemClickListern) {
        this.mItemClick = itemClickListern;
    }

    /*设置是否处于可选择状态*/
    public void setListSelectable(boolean selectable) {
        // Changing mode rebinds every row because the mode decides both the text colour and
        // whether taps do anything.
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
        String title = ringtones.get(i).getIphoneFileName();
        ringToneHolder.titleView.setText(title);
        // Taps are ignored while the list is not selectable; otherwise the listener hears the tap
        // first, then the tapped title becomes the selection and all rows rebind to move the
        // highlight.
        ringToneHolder.itemView.setOnClickListener(view -> {
            if (mListSelectable) {
                if (mItemClick != null) {
                    mItemClick.onItemClick(ringtones.get(i), i);
                }
                selected = title;
                notifyDataSetChanged();
            }
        });
        // Three colour states: selectable and chosen uses c_1_1, selectable but not chosen c_1_6,
        // and not selectable c_1_9 whatever the selection.
        if (mListSelectable) {
            if (selected != null && selected.equals(title)) {
                PbThemeManager.getInstance().setTextColor(ringToneHolder.titleView, "c_1_1");
            } else {
                PbThemeManager.getInstance().setTextColor(ringToneHolder.titleView, "c_1_6");
            }
        } else {
            PbThemeManager.getInstance().setTextColor(ringToneHolder.titleView, "c_1_9");
        }


        PbThemeManager.getInstance().setBackgroundColor(ringToneHolder.dividerView, "c_4_14");
    }

    @NonNull
    @Override
    public RingToneHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false keeps the layout's parameters while
        // leaving attachment to the RecyclerView.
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

    public interface RingItemClick {
        void onItemClick(Arr arr, int pos);
    }
}

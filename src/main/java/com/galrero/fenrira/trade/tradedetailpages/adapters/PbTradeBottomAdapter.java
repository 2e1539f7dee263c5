/*
 * Supplies the cells of the bottom tab bar: each cell shows one BottomTag's name, is sized so that
 * columnCount cells span the screen width, marks the selected position with an indicator and theme
 * colour, and can show a red dot on one tag. Callers change state through setSeclection, setTitles
 * and showRedSpot, which each trigger notifyDataSetChanged. getView then re-reads
 * selectedPosition, redSpotVisible and redSpotTag on every bind. getViewId and getViewIdPositon
 * convert between list positions and tag values, so callers can work with tags instead of indexes.
 */
package com.galrero.fenrira.trade.tradedetailpages.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.settings.PbTradeBottomTagUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * 主界面实现底部导航栏adapter
 */
public class PbTradeBottomAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int columnCount;
    /**
     * Kept so that setTitles can recompute columnCount against the size of a new list.
     */
    private int requestedColumnCount;
    private DisplayMetrics displayMetrics;
    private List<PbTradeBottomTagUtils.BottomTag> tags;
    /**
     * This is a list index, not a tag value, and it starts on the first cell.
     */
    private int selectedPosition = 0;
    public Handler mainHandler;
    public boolean redSpotVisible = false;
    /**
     * Only one tag can carry the red dot at a time; -1 means no tag has been set.
     */
    public int redSpotTag = -1;

    public PbTradeBottomAdapter(Context context, List<PbTradeBottomTagUtils.BottomTag> tags, int columnCount) {
        this.tags = tags;
        this.context = context;

        Context moreContext = context.getApplicationContext();
        this.displayMetrics = moreContext.getResources().getDisplayMetrics();

        this.requestedColumnCount = columnCount;
        // There are never more columns than tags. For example, 5 requested with 3 tags gives 3, so
        // each cell takes a third of the width; tags must be non-null here.
        this.columnCount = Math.min(columnCount, tags.size());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (tags == null) {
            return 0;
        }
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        if(tags == null){
            return null;
        }

        // A position at or past the end returns null instead of throwing.
        if ((position < getCount()) && tags != null) {
            return tags.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.pb_trade_bottom_view_hlv_item, null);
            ViewHolder.setTitleView(holder, (PbAutoScaleTextView)convertView.findViewById(R.id.hlv_tv));

            ViewHolder.setIdenticalView(holder, (ImageView)convertView.findViewById(R.id.pb_trade_bottom_identical));
            ViewHolder.setRedSpotView(holder, (ImageView)convertView.findViewById(R.id.hlv_red_spot));
            // The holder is stored on the view so recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Width is the screen width divided by columnCount; for example, 1080 px over 4 columns
        // gives 270 px. It is reset on every bind because setTitles can change columnCount.
        ViewHolder.getTitleView(holder).getLayoutParams().width = displayMetrics.widthPixels * 1 / columnCount;
    	ViewHolder.getTitleView(holder).setText(tags.get(position).name);

        if (position == selectedPosition) {
            ViewHolder.getIdenticalView(holder).setVisibility(View.VISIBLE);
        	ViewHolder.getTitleView(holder).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected
            // cells line up.
            ViewHolder.getIdenticalView(holder).setVisibility(View.INVISIBLE);
        	ViewHolder.getTitleView(holder).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }

        // The dot is matched by tag value, not position. Other cells set it to GONE explicitly
        // because a recycled view may still show it.
        if (redSpotVisible && (redSpotTag == tags.get(position).tag)) {
            ViewHolder.getRedSpotView(holder).setImageResource(R.drawable.pb_red_spot);
            ViewHolder.getRedSpotView(holder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getRedSpotView(holder).setVisibility(View.GONE);
        }
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));

        return convertView;
    }

    /**
     * Holds one cell's child views; the static accessors take the holder as an argument.
     */
    public static class ViewHolder {
        private PbAutoScaleTextView titleView;
        private ImageView identicalView;
        private ImageView redSpotView;

        private ViewHolder() {}

        public static PbAutoScaleTextView getTitleView(ViewHolder vh) {
            return vh.titleView;
        }

        public static PbAutoScaleTextView setTitleView(ViewHolder vh, PbAutoScaleTextView tv) {
            vh.titleView = tv;
            return tv;
        }

        public static ImageView getIdenticalView(ViewHolder vh) {
            return vh.identicalView;
        }

        public static ImageView setIdenticalView(ViewHolder vh, ImageView iv) {
            vh.identicalView = iv;
            return iv;
        }

        public static ImageView getRedSpotView(ViewHolder vh) {
            return vh.redSpotView;
        }

        public static ImageView setRedSpotView(ViewHolder vh, ImageView iv) {
            vh.redSpotView = iv;
            return iv;
        }
    }

    /**
     * 返回该位置对应的tag
     */
    public int getViewId(int pos) {
        // Returns 0 for a null list or an out-of-range position, the same value a real tag of 0
        // would give.
        if(tags == null){
            return 0;
        }

        if (pos < getCount() && tags != null) {
            return tags.get(pos).tag;
        } else {
            return 0;
        }

    }

    /**
     * 外部传入tag，返回该tag所在的位置
     */
    public int getViewIdPositon(int tag) {
        if (tags == null || tags.size() == 0) {
            return 0;
        }

        // The first matching tag wins. A tag that is not found returns 0, which is
        // indistinguishable from the first position.
        for (PbTradeBottomTagUtils.BottomTag item : tags) {
            if (item.tag == tag) {
                return tags.indexOf(item);
            }
        }
        return 0;
    }

    /**
     * The index is stored at once, but the redraw is posted to the main looper, so this can be
     * called off the UI thread. The handler is created lazily and then reused.
     */
    public void setSeclection(int position) {
        selectedPosition = position;

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setTitles(List<PbTradeBottomTagUtils.BottomTag> titles) {
        // A null or empty list is ignored, and the previous tags stay in place.
        if (titles == null || titles.isEmpty()) {
            return;
        }
        this.tags = titles;
        // For example, 5 requested columns with a new 2-tag list gives 2 columns.
        this.columnCount = Math.min(requestedColumnCount, titles.size());
        notifyDataSetChanged();
    }

    /**
     * Passing show = false hides the dot on every cell, whatever tag is passed. A new tag moves
     * the dot to that tag.
     */
    public void showRedSpot(int tag, boolean show) {
        redSpotVisible = show;
        redSpotTag = tag;

        PbLog.d("RED SPOT", " adapter to show red spot. tag:" + tag + " show flag:" + show);
        notifyDataSetChanged();
    }
}

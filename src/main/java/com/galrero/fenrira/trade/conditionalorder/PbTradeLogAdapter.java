/*
 * Feeds a RecyclerView with a trade log grouped by day. sortList flattens each PbLogDay into one
 * PbLogDateOnly header row followed by that day's records in reverse order. updateData replaces
 * the whole list, while appendData replaces or adds a single day at the head or the tail.
 * getItemViewType tells header rows from record rows, so onCreateViewHolder builds a
 * DateViewHolder or a ContentViewHolder. The LoadMessageInterface given at construction is read on
 * every content bind for the loading state and the overall first and last dates, which decide
 * whether the ends of the list show that more can be loaded.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbkit.tradelog.PbLogDay;
import com.galrero.pbkit.tradelog.PbLogRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbProgressLineViewWithText;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PbTradeLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the ordinals are used as view types. ITEM_TYPE_LOG is 0, which matches what the base
     * adapter's getItemViewType returns by default, so plain records need no explicit mapping;
     * ITEM_TYPE_DATE is 1.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_LOG,
        ITEM_TYPE_DATE,
    }

    private final LayoutInflater mLayoutInflater;
    /**
     * Flat display order of all loaded days; each day fills a contiguous run that starts with its
     * date header.
     */
    private ArrayList<PbLogRecord> list;
    private Context mContext;
    public LoadMessageInterface loadMessage;

    public interface LoadMessageInterface {
        boolean isLoading();
        String getFirstDate();
        String getLastDate();
    }

    /**
     * Empty subclass used only as a marker row: just its date is set, and instanceof checks on it
     * select the header view type and binding.
     */
    public class PbLogDateOnly extends PbLogRecord {

    }

    public PbTradeLogAdapter(Context mContext, LoadMessageInterface loadMessage) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.list = new ArrayList<>();
        this.loadMessage = loadMessage;
    }

    /**
     * Removes every row that already holds log.date, header included, so reloading a day never
     * duplicates it. When first is set the day goes to the top, otherwise to the bottom; a null
     * log leaves the list unchanged.
     */
    private void appendList(PbLogDay log, boolean first) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        if (log != null) {
            final String date = log.date;
            this.list.removeIf(obj -> (obj.date.equals(date)));
            if (first) {
                this.list.addAll(0, sortList(log, true));
            } else {
                this.list.addAll(sortList(log, true));
            }
        }
    }

    private void setList(PbLogDay log) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        this.list.clear();
        if (log != null) {
            this.list.addAll(sortList(log, true));
        }
    }

    /**
     * Copies the records, appends a header when addDate is set, then reverses the copy. For
     * records [A, B, C] the result is [header, C, B, A], so the header always leads its day.
     */
    private ArrayList<PbLogRecord> sortList(PbLogDay log, boolean addDate) {
        ArrayList<PbLogRecord> logs = new ArrayList<>();
        if (log != null) {
            if (log.recordList != null) {
                logs.addAll(log.recordList);
            }
            if (addDate) {
                PbLogDateOnly date = new PbLogDateOnly();
                date.date = log.date;
                logs.add(date);
            }
            Collections.reverse(logs);
        }
        return logs;
    }

    public void appendData(PbLogDay log, boolean first) {
        appendList(log, first);
        notifyDataSetChanged();
    }

    /**
     * Date of the top row, or an empty string when nothing is loaded; getLastRecordDate does the
     * same for the bottom row.
     */
    public String getFirstRecordDate() {
        if (list != null && list.size() > 0) {
            return list.get(0).date;
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        PbLogRecord data = list.get(position);
        if (data instanceof PbLogDateOnly) {
            return PbTradeLogAdapter.ITEM_TYPE.ITEM_TYPE_DATE.ordinal();
        }
        return super.getItemViewType(position);
    }

    public String getLastRecordDate() {
        if (list != null && list.size() > 0) {
            return list.get(list.size()-1).date;
        }
        return "";
    }

    /**
     * Picks the date to show for the visible range. displayStyle 1 uses the top visible row, 2 the
     * bottom one, and any other value the middle row. Negative positions count as 0, and an
     * inverted range or one running past the end falls back to the first row's date.
     */
    public String getVisibleRecordDate(int firstVisiblePos, int lastVisiblePos, int displayStyle) {
        if (list == null || list.size() == 0) {
            return "";
        }
        int firstPosisiton;
        int lastPosisiton;
        if (firstVisiblePos<0){
            firstPosisiton=0;
        }else{
            firstPosisiton=firstVisiblePos;
        }
        if (lastVisiblePos<0){
            lastPosisiton=0;
        }else{
            lastPosisiton=lastVisiblePos;
        }
        if ((firstPosisiton < 0) || (firstPosisiton > lastPosisiton) || (lastPosisiton >= getItemCount())) {
            return list.get(0).date;
        }
        if (displayStyle == 1) {
            return list.get(firstPosisiton).date;
        } else if (displayStyle == 2) {
            return list.get(lastPosisiton).date;
        }
        else {
            // Midpoint by integer division: first 4 and last 9 give 4 + 5 / 2 = 6.
            firstPosisiton += (lastPosisiton - firstPosisiton) / 2;
            return list.get(firstPosisiton).date;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PbLogRecord data = list.get(position);
        // Row 1 counts as first because row 0 is normally the leading day's header; last is the
        // final row of the whole list.
        if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).bind(position == 1, position == list.size() - 1, data);
        } else if (holder instanceof DateViewHolder) {
            ((DateViewHolder) holder).bind(data, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the date layout.
        if (viewType == PbTradeLogAdapter.ITEM_TYPE.ITEM_TYPE_LOG.ordinal()) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.pb_my_logs_progress_item, parent, false));
        } else {
            return new DateViewHolder(mLayoutInflater.inflate(R.layout.pb_my_logs_date_item, parent, false));
        }
    }

    /**
     * Drops every loaded day and shows only this one; a null log empties the list.
     */
    public void updateData(PbLogDay log) {
        setList(log);
        notifyDataSetChanged();
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private final PbProgressLineViewWithText progressLineView;

        public ContentViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            progressLineView = (PbProgressLineViewWithText)itemView.findViewById(R.id.pb_log_progress_dash_line);
        }

        /**
         * The bottom row shows more when its date differs from loadMessage's first date, and the
         * second row does so when its date differs from the last date; every middle row shows
         * none.
         */
        public void bind(boolean first, boolean last, PbLogRecord data) {
            progressLineView.setStyle(first, last);
            progressLineView.setLoading(loadMessage.isLoading());
            if (last) {
                progressLineView.setHasMore(!data.date.equals(loadMessage.getFirstDate()));
            } else if (first) {
                progressLineView.setHasMore(!data.date.equals(loadMessage.getLastDate()));
            } else {
                progressLineView.setHasMore(false);
            }
            if (data != null) {
                progressLineView.setTimeContent(data.time, data.content);
                progressLineView.requestLayout();
            }
        }
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateText;

        public DateViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = (TextView)itemView.findViewById(R.id.pb_log_date);
        }

        public void bind(PbLogRecord data, int pos) {
            // Shows the date converted by PbViewTools, then two spaces, then the weekday; a header
            // without a date leaves the text unchanged.
            if (data instanceof PbLogDateOnly && data != null) {
                if (((PbLogDateOnly) data).date != null) {
                    String date = PbViewTools.getChineseDate(((PbLogDateOnly) data).date);
                    String week = PbViewTools.getWeek(((PbLogDateOnly) data).date);
                    dateText.setText(date + "  " + week);
                }
            }
        }
    }
}

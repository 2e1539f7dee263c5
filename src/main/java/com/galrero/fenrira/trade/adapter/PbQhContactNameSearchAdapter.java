/*
 * Drives a search list of futures contracts. Its Filter runs a keyword against a source list
 * through the search manager, copies the matches into the shared result list and redraws the list.
 * Each row shows a name and a code, with the first match of the keyword colored. Contracts that
 * PbDataTools.getStockZhlyFlag marks 1 or 2 get a text suffix that is drawn over by one of two
 * icons. The keyword used for coloring is stored only when results are published, and the handler
 * is messaged when a search leaves exactly one result.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbNewSearchManager;

import java.util.ArrayList;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbQhContactNameSearchAdapter  extends BaseAdapter implements Filterable {

    private static final String TAG = "PbQhContactNameSearchAdapter";
    /**
     * Shown rows. The caller owns this list and the filter refills it in place, so the caller's
     * reference sees every update.
     */
    private ArrayList<PbStockSearchDataItem> resultList;
    /**
     * The list that is searched; the filter keeps this same reference.
     */
    private ArrayList<PbStockSearchDataItem> searchList;
    private LayoutInflater inflater;
    private LayoutInflater spareInflater;
    private ArrayFilter filter;
    private Context context;
    private Handler handler;
    /**
     * Set in publishResults and read by getView. It is null before the first search, which makes
     * highlightKeyword return null, so names show with no coloring.
     */
    private String keyword;
    private Drawable zhlyIcon, zlhyIcon;

    /**
     * Constructor
     *
     * @param con
     *            The context the list is shown in
     * @param resultList
     *            The list that holds the displayed search results
     * @param searchList
     *            The list that is searched
     * @param handler
     *            Notified when the search yields exactly one result
     */
    public PbQhContactNameSearchAdapter(Context con, ArrayList<PbStockSearchDataItem> resultList, ArrayList<PbStockSearchDataItem> searchList, Handler handler){
        this.resultList = resultList;
        this.searchList = searchList;
        inflater = LayoutInflater.from(con);
        context = con;
        this.handler = handler;
        //特殊合约中文名修改为图片
        zhlyIcon = con.getResources().getDrawable(R.drawable.pb_icon_zhly);
        // An ImageSpan needs drawable bounds, so each icon is bounded to its intrinsic width and
        // height.
        zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(), zhlyIcon.getIntrinsicHeight());
        zlhyIcon = con.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zlhyIcon.setBounds(0, 0, zlhyIcon.getIntrinsicWidth(), zlhyIcon.getIntrinsicHeight());
    }

    /**
     * Returns a builder holding name plus the optional flag, with the first match of keyword
     * colored. It returns null when either string is null, empty or blank, or when name does not
     * contain keyword (the match is case-sensitive). The match is found before the flag is
     * appended, so text that appears only in the flag is never colored. Example: name "IF2406",
     * keyword "24", flag " [main]" gives "IF2406 [main]" with characters 2 to 4 colored.
     */
    private SpannableStringBuilder highlightKeyword(String name, String keyword, String flag)
    {
        SpannableStringBuilder builder = null;
        int index = 0;

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(keyword)
                ||  TextUtils.isEmpty(name.trim()) ||  TextUtils.isEmpty(keyword.trim()))
        {
            return null;
        }

        if (name.contains(keyword))
        {
            index = name.indexOf(keyword);
            int len = keyword.length();

            if(!TextUtils.isEmpty(flag))
            {
                name += flag;
            }

            builder = new SpannableStringBuilder(name);

            builder.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        synchronized (this) {
            ContentViewHolder holder;
            if (convertView == null) {
                holder = new ContentViewHolder();
                // Inflated against parent without attaching it, so the layout parameters of the
                // row layout apply.
                convertView = inflater.inflate(R.layout.pb_qh_contract_name_search_listview_item, parent, false);

                holder.nameView = (TextView) convertView.findViewById(R.id.pb_qh_contract_name_search_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.pb_qh_contract_name_search_code);
                convertView.setTag(holder);
            } else {
                holder = (ContentViewHolder) convertView.getTag();
            }
            if(position >= resultList.size()){
            }else {
                PbStockSearchDataItem dbItem = resultList.get(position);

                SpannableStringBuilder sp = null;
                if (null != dbItem) {
                    // Flags 1 and 2 take the same path and differ only in which icon is drawn.
                    int stockFlag = PbDataTools.getStockZhlyFlag(dbItem.market,dbItem.code,dbItem.groupFlag);
                    if(stockFlag == 1){
                        // The suffix " [main]" is seven characters long. The span from
                        // name.length()+1 to name.length()+7 covers "[main]" and leaves the space,
                        // so the icon replaces that text. For a three-character name the text is
                        // 10 long and the icon spans 4 to 10.
                        sp = highlightKeyword(dbItem.name, keyword," [main]");
                        // With no keyword match, a plain SpannableString of the same text is used,
                        // so the icon still shows.
                        if(sp == null)
                        {
                            String strTemp = dbItem.name+" [main]";
                            SpannableString spanString = new SpannableString(strTemp);

                            ImageSpan span = new ImageSpan(zhlyIcon, ImageSpan.ALIGN_BASELINE);
                            spanString.setSpan(span, dbItem.name.length()+1, dbItem.name.length()+7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.nameView.setText(spanString);
                        } else {
                            ImageSpan span = new ImageSpan(zhlyIcon, ImageSpan.ALIGN_BASELINE);
                            sp.setSpan(span, dbItem.name.length()+1, dbItem.name.length()+7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.nameView.setText(sp);
                        }
                    }else if(stockFlag == 2){
                        sp = highlightKeyword(dbItem.name, keyword," [main]");
                        if(sp == null)
                        {
                            String strTemp = dbItem.name+" [main]";
                            SpannableString spanString = new SpannableString(strTemp);

                            ImageSpan span = new ImageSpan(zlhyIcon, ImageSpan.ALIGN_BASELINE);
                            spanString.setSpan(span, dbItem.name.length()+1, dbItem.name.length()+7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.nameView.setText(spanString);
                        } else {
                            ImageSpan span = new ImageSpan(zlhyIcon, ImageSpan.ALIGN_BASELINE);
                            sp.setSpan(span, dbItem.name.length()+1, dbItem.name.length()+7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.nameView.setText(sp);
                        }
                    }
                    else {
                        // Other contracts show the name alone, colored only where the keyword is
                        // found.
                        sp = highlightKeyword(dbItem.name, keyword, null);

                        if (sp == null) {
                            holder.nameView.setText(dbItem.name);

                        } else {
                            holder.nameView.setText(sp);

                        }
                    }
                    String code;
                    // Options, bonds, sector indexes and indexes show code. Other items show
                    // extcode when it is non-null and non-empty, and fall back to code otherwise.
                    if (PbDataTools.isStockQiQuan(dbItem.market) || PbDataTools.isStockZQ(dbItem.market, dbItem.groupFlag)
                            || PbDataTools.isStockBKIndex(dbItem.market, dbItem.groupFlag) || PbDataTools.isStockIndex(dbItem.market, dbItem.groupFlag)) {
                        code = dbItem.code;
                    } else {
                        if (dbItem.extcode != null && (!dbItem.extcode.isEmpty())) {
                            code = dbItem.extcode;
                        } else {
                            code = dbItem.code;
                        }
                    }

                    // The code column is highlighted the same way, with no suffix.
                    sp = highlightKeyword(code, keyword, null);

                    if (sp == null) {
                        holder.codeView.setText(code);

                    } else {
                        holder.codeView.setText(sp);

                    }
                }

                //add theme
                holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
                holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter(){
        // Created on the first call and kept, so every later call returns the same filter bound to
        // the search list given at construction.
        if (filter == null) {
            filter = new ArrayFilter(resultList, searchList);
        }
        return  filter;
    }

    public class ArrayFilter extends Filter
    {

        /**
         * Working list rebuilt by each search. performFiltering copies it before returning, so the
         * published values are never the list that the next search clears.
         */
        private ArrayList<PbStockSearchDataItem> filteredList;
        private ArrayList<PbStockSearchDataItem> sourceList;

        public ArrayFilter(ArrayList<PbStockSearchDataItem> datas, ArrayList<PbStockSearchDataItem> searchList)
        {
            filteredList =  new ArrayList<PbStockSearchDataItem>();
            sourceList = searchList;
        }

        /**
         * An empty keyword returns early with the working list cleared, which ends with zero rows.
         * A null source list also leaves it empty. The fixed text below copies every source item
         * unfiltered; any other keyword goes to the search manager. If that call is interrupted,
         * the stack trace is printed and nothing is added.
         */
        private void search(String keywords)
        {
            filteredList.clear();

            if (keywords.length() == 0)
            {
                PbQhContactNameSearchAdapter.this.notifyDataSetChanged();
                return;
            }

            if (sourceList == null){
                return;
            }
            try {
                if("Usless Text For All Result{".equals(keywords)){
                    filteredList.addAll(sourceList);
                }else{
                    filteredList.addAll(PbNewSearchManager.getInstance().getSearchResult(keywords, sourceList));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }


        /**
         * Runs on the Filter's worker thread. A null key publishes null values, which
         * publishResults treats as no change to the rows. Any other key, even an empty one,
         * publishes a list, so an empty key ends with zero rows.
         */
        @Override
        public FilterResults performFiltering(CharSequence key) {
            PbLog.d(TAG, "performFiltering:prefix=" + key);
            FilterResults results = new FilterResults();
            if (key != null) {
                search(key.toString());
                synchronized (this) {
                    ArrayList<PbStockSearchDataItem> temp = new ArrayList<PbStockSearchDataItem>();
                    temp.addAll(filteredList);
                    results.values = temp;
                    results.count = temp.size();
                }
                return results;
            } else {
                results.values = null;
                results.count = 0;
                return results;
            }
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The keyword is stored before the redraw, so the rows
            // highlight the new term.
            PbLog.d(TAG, "publishResults:constraint=" + constraint);
            if (constraint != null) {
                keyword = constraint.toString();
            }
            synchronized (this) {
                // Non-null values replace the rows in place, keeping the caller's list object.
                // Example: three matches fill three rows, and zero matches leave the list empty.
                if (results.values != null) {
                    ArrayList<PbStockSearchDataItem> tempList = (ArrayList<PbStockSearchDataItem>) results.values;
                    resultList.clear();
                    for (int index = 0; index < tempList.size(); index++) {
                        resultList.add(tempList.get(index));
                    }
                    // Only a result of exactly one item sends the message; zero or several items
                    // send nothing.
                    if (resultList.size() == 1) {
                        handler.sendEmptyMessage(PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE);
                    }

                }
            }
            // Checked after the block, so a null result still redraws with the rows it already
            // had. Rows present call notifyDataSetChanged, and an empty list calls
            // notifyDataSetInvalidated.
            if (resultList.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public class ContentViewHolder {
        public TextView nameView;
        public TextView codeView;
    }
}

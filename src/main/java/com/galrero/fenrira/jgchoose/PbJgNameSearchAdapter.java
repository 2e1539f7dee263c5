/*
 * Filters a fixed copy of entities by a typed query and lists the matches, tinting the first
 * occurrence of the query in each name. The constructor copies the caller's list into sourceList,
 * and getFilter hands out a single FuzzySearchFilter. Its performFiltering scans sourceList on the
 * Filter's worker thread; its publishResults then records keyWord, replaces the contents of
 * resultList and notifies the list. getView reads resultList and keyWord together, so each row is
 * drawn with the query from the last published filtering. An empty query publishes an empty list,
 * not every entry.
 */
package com.galrero.fenrira.jgchoose;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbJgNameSearchAdapter extends BaseAdapter implements Filterable {
    private static final String TAG = "PbJgNameSearchAdapter";

    /**
     * Filled once in the constructor and only read afterwards, so later changes to the caller's
     * list never reach the search.
     */
    private ArrayList<PbJgChooseEntity> sourceList = new ArrayList<>();
    /**
     * Starts empty, so the list shows nothing until a filtering has been published.
     */
    private ArrayList<PbJgChooseEntity> resultList;

    private FuzzySearchFilter filter;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Set only in publishResults and null until then, which makes highlightKeyWord return null so
     * rows show plain names.
     */
    private String keyWord;

    public PbJgNameSearchAdapter(Context context, ArrayList<PbJgChooseEntity> dataArray) {
        sourceList.addAll(dataArray);

        this.resultList = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public class ContentViewHolder {
        public TextView nameText;

        private ContentViewHolder() {
        }
    }

    /**
     * Returns null whenever no highlight applies, so getView falls back to plain text. The
     * containment test here is case-sensitive, unlike matches: query "ab" against name "ABC"
     * passes the filter but gets no tint. A row matched only through pinyin initials is also left
     * untinted.
     */
    private Spanned highlightKeyWord(String name, String keyWord) {
        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(keyWord)
                || TextUtils.isEmpty(name.trim())
                || TextUtils.isEmpty(keyWord.trim())) {
            return null;
        }
        if (!name.contains(keyWord)) {
            return null;
        }

        // Only the first occurrence is tinted. For name "abab" and keyword "ab", the span covers 0
        // to 2.
        int startIndex = name.indexOf(keyWord);
        int endIndex = startIndex + keyWord.length();

        SpannableStringBuilder builder = new SpannableStringBuilder(name);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1"));

        builder.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    @Override
    public int getCount() {
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public Filter getFilter() {
        if (null == filter) {
            filter = new FuzzySearchFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public ArrayList<PbJgChooseEntity> getResultList() {
        return resultList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        synchronized (this) {

            // Rows are recycled, so a new holder is built only when convertView is null; otherwise
            // the holder is read back from the view's tag.
            ContentViewHolder holder = null;
            if (convertView == null) {
                holder = new ContentViewHolder();

                convertView = inflater.inflate(R.layout.pb_jg_name_search_listview_item, parent, false);
                holder.nameText = (TextView) convertView.findViewById(R.id.pb_jg_name);

                convertView.setTag(holder);
            } else {
                holder = (ContentViewHolder) convertView.getTag();
            }
            // Skips binding when position is past the current results, for example after a publish
            // shrank the list.
            if (position < resultList.size()) {
                PbJgChooseEntity stock = resultList.get(position);
                if (null != stock) {
                    Spanned highlightSpan = highlightKeyWord(stock.getName(), keyWord);
                    if (highlightSpan == null) {
                        holder.nameText.setText(stock.getName());
                    } else {
                        holder.nameText.setText(highlightSpan);
                    }
                }
                // The base colour is reset on every bind because views are recycled; a
                // ForegroundColorSpan set through setText still overrides it for the tinted range.
                holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }
        return convertView;
    }

    public class FuzzySearchFilter extends Filter {

        private FuzzySearchFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<PbJgChooseEntity> matchList;

            // A null or empty query gives an empty result list rather than all of sourceList, so
            // clearing the query empties the list.
            if (TextUtils.isEmpty(constraint)) {
                matchList = new ArrayList<>();
            } else {
                matchList = new ArrayList<>();
                // Iterated on the Filter's worker thread; nothing in this class changes sourceList
                // after the constructor.
                ArrayList<PbJgChooseEntity> dataArrays = sourceList;
                for (PbJgChooseEntity item : dataArrays) {
                    if (matches(constraint, item.getName(),
                            item.getPingyinList())) {
                        matchList.add(item);
                    }
                }
            }

            filterResults.values = matchList;
            filterResults.count = matchList.size();

            return filterResults;
        }

        /**
         * @param constraint     关键词
         * @param itemSource     名称
         * @param itemPinYinList 名称的拼音列表
         * @return 是否匹配
         */
        public boolean matches(CharSequence constraint, String itemSource, List<String> itemPinYinList) {
            // An item matches when its name contains the query, or when the first letters of its
            // non-empty pinyin syllables, joined, contain it; both tests are in lower case. Pinyin
            // ["Zhong","Guo"] gives "ZG", so "zg" or "g" matches. A null name and null pinyin give
            // false. The query is dereferenced without a check, and performFiltering only calls
            // this with a non-empty one.
            boolean isMatchItemSource = false;
            //简拼匹配
            boolean matchInitialLetter = false;
            //中文匹配
            if (itemSource != null &&
                    itemSource.toLowerCase().contains(constraint.toString().toLowerCase())) {
                isMatchItemSource = true;
            }
            //取各拼音的首字母
            if (itemPinYinList != null && !itemPinYinList.isEmpty()) {
                // Stays null when every syllable is empty, which then counts as no initials match.
                StringBuilder initialHanzi = null;
                for (String s : itemPinYinList) {
                    if (!TextUtils.isEmpty(s)) {
                        if (initialHanzi == null) {
                            initialHanzi = new StringBuilder(s.substring(0, 1));
                        } else {
                            initialHanzi.append(s.substring(0, 1));
                        }
                    }
                }
                //简拼匹配
                if (initialHanzi != null && initialHanzi.toString().toLowerCase().contains(
                        constraint.toString().toLowerCase())) {
                    matchInitialLetter = true;
                }
            }
            return isMatchItemSource || matchInitialLetter;
        }


        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // A null constraint keeps the previous keyWord for highlighting.
            if (null != constraint) {
                keyWord = constraint.toString();
            }
            if (resultList == null) {
                resultList = new ArrayList<>();
            }
            resultList.clear();
            // The cast holds because performFiltering always stores an ArrayList in values.
            resultList.addAll((ArrayList<PbJgChooseEntity>) results.values);
            // Filter runs publishResults on the main thread, so this update and the redraw it
            // triggers stay in order with getView.
            notifyDataSetChanged();
        }
    }
}

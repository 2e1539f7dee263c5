/*
 * Shows a news list panel that displays a hint in place of the list when there is no data, and
 * opens a detail page when an item is tapped. The view owns one PbNews list that its
 * PbNewsReportAdapter reads; updateData refills that same list in place, switches hint and list
 * visibility, and then notifies the adapter. Tapping an item starts PbNewsDetailActivity with the
 * item's id, type and title, unless the caller has set its own item listener through setOnClick.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.PbNews;
import com.galrero.fenrira.stockdetail.PbNewsDetailActivity;
import com.galrero.fenrira.stockdetail.PbNewsReportAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQhDetailNewsView extends LinearLayout {
    public Context mContext;
    private View rootView;
    private TextView hintView;
    private PbNewsReportAdapter newsAdapter;

    private ListView newsListView;
    private ArrayList<PbNews> newsList; // 新闻数组

    public PbQhDetailNewsView(Context context) {
        super(context);
        mContext = context;
        initLayout(context);
    }

    /**
     * The layout is inflated with no parent, so its root gets MATCH_PARENT params set explicitly
     * before it is added to this view.
     */
    private void initLayout(Context context) {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.pb_hq_detail_qh_news_listview, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        hintView = (TextView) rootView.findViewById(R.id.tv_hint);
        rootView.setLayoutParams(params);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The adapter is given the newsList object itself, so later changes must modify that list
        // in place rather than replace it.
        if (newsListView == null) {
            newsListView = (ListView) rootView
                    .findViewById(R.id.pb_detail_news_listview);
            newsList = new ArrayList<PbNews>();
            newsAdapter = new PbNewsReportAdapter(mContext, newsList);
            newsListView.setAdapter(newsAdapter);
        }
        initViewColors();
        addView(rootView);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * If position is outside the list, the detail page is still started, with empty id and title
     * and type 0; e.g. with 3 items, position 5 sends "", 0 and "".
     */
    private void onNewsItemClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        Intent intent = new Intent();
        String newsId = "";
        String newsTitle = "";
        int typeid = 0;
        if (newsList != null && newsList.size() > position) {
            newsId = newsList.get(position).NewsID;
            typeid = newsList.get(position).Type;
            newsTitle = newsList.get(position).Title;
        }
        intent.putExtra("news_id", newsId);
        intent.putExtra("typeid", typeid);
        intent.putExtra("news_title", newsTitle);
        intent.setClass(mContext, PbNewsDetailActivity.class);
        mContext.startActivity(intent);
    }

    private void bindItemClickListener() {
        newsListView.setOnItemClickListener((parent, view, position, id) -> onNewsItemClick(parent, view, position, id));
    }

    /**
     * Clears and refills the existing list so the adapter keeps reading the same object; a null
     * record leaves the list empty.
     */
    private void replaceNews(ArrayList<PbNews> dealRecord) {
        newsList.clear();
        if (dealRecord != null) {
            newsList.addAll(dealRecord);
        }
    }

    /**
     * INVISIBLE keeps the list's space in the layout while the hint shows; e.g. an empty record
     * shows the hint, empties newsList and notifies the adapter.
     */
    private void refreshNewsList(ArrayList<PbNews> dealRecord) {
        if (dealRecord == null || dealRecord.isEmpty()) {
            hintView.setVisibility(View.VISIBLE);
            newsListView.setVisibility(View.INVISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
            newsListView.setVisibility(View.VISIBLE);
        }
        replaceNews(dealRecord);
        // Binds the default click handler only when no listener has been set, so a listener set
        // through setOnClick is kept.
        if (newsListView.getOnItemClickListener() == null) {
            bindItemClickListener();
        }
        newsAdapter.notifyDataSetChanged();
    }

    public void updateData(ArrayList<PbNews> dealRecord) {
        refreshNewsList(dealRecord);
    }

    /**
     * True when no items are held, including before any update.
     */
    public boolean dataEmpty() {
        if (newsList == null || newsList.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The hint text takes the theme manager's no-data colour, and the root takes background colour
     * c_4_1.
     */
    public void initViewColors() {
        int bg4 = PbThemeManager.getInstance().getColorById("c_4_1");
        rootView.setBackgroundColor(bg4);
        hintView.setTextColor(PbThemeManager.getInstance().getNoDataColor());
    }

    /**
     * Replaces any listener, including the default one; set before the first updateData, it keeps
     * the default from being bound at all.
     */
    public void setOnClick(AdapterView.OnItemClickListener mOnNewsItemClickListener) {
        newsListView.setOnItemClickListener(mOnNewsItemClickListener);
    }

    public void notifyDataSetChanged() {
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows a list of news headlines for one contract. It reads a news type and a PbStockRecord from
 * the launching intent, then requests a headline list over HTTP keyed by the record's contract ID.
 * The JSON reply's "Indexes" array becomes PbNews items appended to newsList. Every outcome of
 * that request (failure, empty body, parse error or success) ends in refreshUi, which hands
 * newsList to a PbQhDetailNewsView. loadAllNews is a second path that fills mAllNewsList on a
 * shared executor and copies it into newsList, guarded by isLoadingAll.
 */
package com.galrero.fenrira.stockdetail;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbQhDetailNewsView;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbNewsListActivity extends PbBaseActivity {

    /**
     * Both endpoint templates take one %s, filled with the contract key built in requestNewsList.
     */
    private static final String NEWS_URL = "http://news.huidian.net/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json";

    private static final String NEWS_URL_SECURE = "https://news1.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json";


    /**
     * Intent extra key for newsType; when the extra is absent, QIHUO_TYPE is the default.
     */
    public static final String TYPE_NAME = "type";

    /**
     * Intent extra key for the serialized PbStockRecord whose HQRecord.ContractID forms the
     * request key.
     */
    public static final String OPTION_RECORD_NAME = "PbOptionRecord";

    public static final int QIHUO_TYPE = 0;

    public static final int QHQIQUAN_TYPE = 1;

    /**
     * Read in initData; requestNewsList sets baseUrl only for QIHUO_TYPE or QHQIQUAN_TYPE.
     */
    private int newsType;

    private PbQhDetailNewsView newsView;

    /**
     * The list shown by newsView; it is cleared before each request and filled by the JSON parse
     * or by loadAllNews.
     */
    private ArrayList<PbNews> newsList;

    private PbStockRecord stockRecord;

    /**
     * Filled on the executor thread in loadAllNews and then copied item by item into newsList.
     */
    public List<PbNews> mAllNewsList;

    /**
     * Set while loadAllNews runs, so a second call returns at once; cleared at the end of the
     * background task.
     */
    public boolean isLoadingAll = false;

    private static final String TAG = "PbNewsListActivity";

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_NEWS);
    }


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.activity_pb_news_list);

        // initView must run first so newsView exists before any refreshUi. initData must run
        // before requestNewsList, which reads newsType and stockRecord and clears newsList.
        initView();
        initData();
        requestNewsList();


    }


    private void initData() {

        // Without an intent, newsType stays 0 (QIHUO_TYPE) and stockRecord stays null, so
        // requestNewsList returns before sending anything.
        if (getIntent() != null) {
            newsType = getIntent().getIntExtra(TYPE_NAME, QIHUO_TYPE);
            stockRecord = (PbStockRecord) getIntent().getSerializableExtra(OPTION_RECORD_NAME);

        }
        mAllNewsList = new ArrayList<>();
        newsList = new ArrayList<>();


    }

    private void initView() {
        // The news view is built in code and added into this frame rather than inflated from the
        // layout.
        FrameLayout newsLayout = (FrameLayout) findViewById(R.id.pb_news_layout);
        newsView = new PbQhDetailNewsView(this);
        newsLayout.addView(newsView);


        ImageView back = (ImageView) findViewById(R.id.img_public_head_left_back);
        back.setOnClickListener(v -> onBackClicked(v));
        back.setVisibility(View.VISIBLE);

        TextView title = (TextView) findViewById(R.id.tv_public_head_middle_name);
        title.setText(getResources().getString(R.string.hq_detail_news));
        title.setVisibility(View.VISIBLE);
    }

    private void onBackClicked(View v) {
        finish();
    }


    /**
     * 获取quote过来的新闻列表， 该新闻列表属于全部新闻
     */
    private void loadAllNews(PbStockRecord stockRecord) {
        if (isLoadingAll) {
            return;
        }
        isLoadingAll = true;

        PbPublicExecutorServices.getPubService().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the shared executor. mAllNewsList is emptied first, then handed to
                // getQQNews with the contract and market IDs, and whatever it then holds is
                // copied.
                mAllNewsList.clear();
                PbHQRecord rhqRecord = stockRecord.HQRecord;
                // A record without HQRecord returns here, before the isLoadingAll reset at the end
                // of the task.
                if (rhqRecord == null) {
                    return;
                }
                PbHttpUtil.getQQNews(rhqRecord.ContractID, rhqRecord.MarketID, mAllNewsList);

                ArrayList newsList1 = getNewsList(PbNewsListActivity.this);
                newsList1.clear();
                // newsList was cleared just above; if nothing came back it stays empty and
                // refreshUi is not called on this path.
                if (mAllNewsList.size() > 0) {
                    for (int i = 0; i < mAllNewsList.size(); i++) {
                        newsList1.add(mAllNewsList.get(i));
                    }
                    refreshUi();
                }

                isLoadingAll = false;
            }
        });
    }

    /**
     * Static accessor the anonymous callbacks use to reach this activity's newsList.
     */
    public static ArrayList getNewsList(PbNewsListActivity pbNewsListActivity) {
        return pbNewsListActivity.newsList;
    }

    /**
     * 请求新闻列表
     */
    private void requestNewsList() {
        // url stays null unless a key is built, and a null or empty url stops the method before
        // any request.
        String url = null;
        String baseUrl = null;
        // QIHUO_TYPE and QHQIQUAN_TYPE both take the https endpoint.
        if (newsType == QIHUO_TYPE) {
            baseUrl = NEWS_URL_SECURE;
        } else if (newsType == QHQIQUAN_TYPE) {
            baseUrl = NEWS_URL_SECURE;
        }

        // A missing record, a missing HQRecord or an empty ID means no request and no UI refresh.
        String contractID = null;
        if (stockRecord != null && stockRecord.HQRecord != null) {
            contractID = stockRecord.HQRecord.ContractID;
        }

        if (TextUtils.isEmpty(contractID)) {
            return;
        }
        // Only the first four characters form the key, UTF-8 encoded: e.g. "abcd5678" gives
        // "abcd". Shorter IDs go in as they are. If encoding throws, url stays null and the method
        // returns below.
        if (contractID.length() >= 4) {
            try {
                // 对Contract进行编码
                url = String.format(baseUrl, URLEncoder.encode(contractID.substring(0, 4), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            url = String.format(baseUrl, contractID);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Cleared before the request so the parsed items replace the previous list instead of
        // adding to it.
        newsList.clear();
        PbAsyncHttpConnection pbh = new PbAsyncHttpConnection();
        pbh.get(url, new PbAsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                // A failed request still refreshes, showing newsList as cleared before the
                // request.
                refreshUi();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (content == null || content.isEmpty()) {
                    refreshUi();
                    return;
                }
                try {
                    // Each "Indexes" entry supplies Pubtime, Title and ID through String.valueOf,
                    // so a missing key becomes the text "null".
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(content);
                    JSONArray indexes = (JSONArray) jsonObject.get("Indexes");
                    Iterator iterator = indexes.iterator();
                    while (iterator.hasNext()) {
                        HashMap map = (JSONObject) iterator.next();
                        PbNews item = new PbNews();
                        item.setPubTime(String.valueOf(map.get("Pubtime")));
                        item.setTitle(String.valueOf(map.get("Title")));
                        item.setNewsID(String.valueOf(map.get("ID")));
                        getNewsList(PbNewsListActivity.this).add(item);
                    }

                    refreshUi();

                } catch (Exception e) {

                    // A parse or cast failure still refreshes; items added before the failure stay
                    // in the list.
                    refreshUi();
                }
            }


        });
    }


    /**
     * Every request outcome ends here, passing the same newsList instance to the view each time.
     */
    public void refreshUi() {
        newsView.updateData(newsList);
    }
}

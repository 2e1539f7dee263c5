/*
 * Shows a trade-settings screen with a horizontal tab strip of market types, and swaps in a
 * settings fragment for whichever tab is picked. onPreCreated sets the layout, then initData,
 * initView and initViewColors run in that order. setupListView builds the tab titles from the
 * supported login markets and selects the first one. Tab clicks go through selectItem and
 * showFragmentForTitle, which match the tab's label to a TAB_ constant, and showFragment then
 * swaps fragments. Both back paths reset the auto-cancel timing config and may set result 222
 * before finishing.
 */
package com.galrero.fenrira.settings;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbHorizontalListView;
import com.galrero.fenrira.hq.adapter.PbHLVAdapter;
import com.galrero.fenrira.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * 我的-交易设置的Activity
 *
 */
public class PbMyTradeSettingActivity extends PbBaseActivity implements View.OnClickListener
{
    /**
     * These values are the indices showFragment dispatches on; showFragmentForTitle converts a tab
     * label into one of them.
     */
    private static final int TAB_FUTURES = 0;
    private static final int TAB_STOCK = 1;
    private static final int TAB_OPTION = 2;
    private static final int TAB_METAL = 3;
    private static final int TAB_SPOT = 4;
    private static final int TAB_FOREIGN = 5;
    private String tabNames[] =
            {
                    PbGlobalData.getInstance().getHQTitle("8", false), "股票", "股票期权", "贵金属", "现货", PbGlobalData.getInstance().getHQTitle("9", false)
            };

    /**
     * Filled only in initData; setupListView reads its size to decide whether the tab strip is
     * visible at all.
     */
    private List<Integer> tradeTypes;

    private ImageView backButton;
    private TextView titleView;
    private PbHLVAdapter adapter;
    private PbHorizontalListView listView;
    public PbQHTradeSettingFragment mPbQHTradeSettingFragment;
    public PbZQTradeSettingFragment mPbZQTradeSettingFragment;
    public PbQQTradeSettingFragment mPbQQTradeSettingFragment;
    public PbGJSTradeSettingFragment mPbGJSTradeSettingFragment;
    public PbXHTradeSettingFragment mPbXHTradeSettingFragment;
    public PbWPTradeSettingFragment mPbWPTradeSettingFragment;
    /**
     * showFragment rewrites this per tab rather than copying its argument: futures gives 0, stock
     * gives 2, stock options give 1, and the other three keep their own index. It starts at 0, so
     * setupListView first selects title 0.
     */
    public int mCurrentPosition = 0;//当前选中的界面下标

    /**
     * Fragment now in the content container, or null before the first tab is shown; turnToFragment
     * uses it as the fragment being replaced.
     */
    private Fragment currentFragment = null;
    /**
     * Tab labels in the order the supported markets are listed; the tab position is used directly
     * as an index into this list.
     */
    private ArrayList<String> titles;
    /**
     * Read from the "qqTrade" intent extra; when true, both back paths set result code 222 before
     * finishing.
     */
    private boolean qqTradeFlag = false;//当前交易状态标志位

    /**
     * Must run before initView, because setupListView reads tradeTypes and would fail on a null
     * list.
     */
    private void initData()
    {
        tradeTypes = new ArrayList<Integer>();
        // A missing "qqTrade" extra defaults to false, so no result code is set on back.
        qqTradeFlag = getIntent().getBooleanExtra("qqTrade", false);
        if (PbGlobalData.getInstance().isTradeSupport("8"))
        {
            tradeTypes.add(TAB_FUTURES);
        }
        if (PbGlobalData.getInstance().isTradeSupport("0"))
        {
            tradeTypes.add(TAB_OPTION);
        }
        if (PbGlobalData.getInstance().isTradeSupport("6"))
        {
            tradeTypes.add(TAB_STOCK);
        }
        if (PbGlobalData.getInstance().isTradeSupport("7"))
        {
            tradeTypes.add(TAB_METAL);
        }
        if (PbGlobalData.getInstance().isTradeSupport("10"))
        {
            tradeTypes.add(TAB_SPOT);
        }
        if (PbGlobalData.getInstance().isTradeSupport("9"))
        {
            tradeTypes.add(TAB_FOREIGN);
        }

    }

    /**
     * Binds the header views and builds the tab strip; this needs setContentView to have run first
     * so that findViewById finds these ids.
     */
    private void initView()
    {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_public_head_middle_name);

        String title = "";
        // Any exception while reading the extras is swallowed, leaving title empty so the default
        // resource text is used.
        try{
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                title = extras.getString("title");
            }
        }catch (Exception e){
        }
        // A null or empty "title" extra falls back to the default trade-settings string resource.
        if(TextUtils.isEmpty(title)){
            titleView.setText(R.string.IDS_JiaoYiSheZhi);  //title
        }else {
            titleView.setText(title);  //title
        }
        titleView.setVisibility(View.VISIBLE);
        listView = findViewById(R.id.hlv_listview);
        setupListView();
    }
    /**
     * Applies theme colours to the layout root, the header, the title text, the divider line and
     * the tab strip, each looked up by a theme colour key.
     */
    private void initViewColors() {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_trade_setting, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_my_trade_set_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_trade_setting_down, "c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.hlv_listview, "c_3_1");
    }
    /**
     * Static accessor that gives the item-click listener the adapter so it can move the highlight.
     */
    public static PbHLVAdapter getHorizontalAdapter(PbMyTradeSettingActivity activity){
        return activity.adapter;
    }

    /**
     * Static entry point to the private selectItem, used by the item-click listener.
     */
    public static void selectItemFor(PbMyTradeSettingActivity activity,int itemIndex){
        activity.selectItem(itemIndex);
    }

    @Override
    public void onClick(View v)
    {
        // Only the header back button is handled; clicks on any other view do nothing.
        switch (v.getId())
        {
            case R.id.img_public_head_left_back:
                // Resets the auto-cancel timing config before leaving, the same as the hardware
                // back key does.
                PbAutoCancelTransactionManager.getInstance().initZDCDTimeConfig();
                if (qqTradeFlag)
                {
                    setResult(222);
                }
                goBackAndFinish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handles the hardware back key the same way as the header button; other keys go straight
        // to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            PbAutoCancelTransactionManager.getInstance().initZDCDTimeConfig();
            if (qqTradeFlag)
            {
                setResult(222);
            }
            goBackAndFinish();
        }
        // The superclass still receives the event, including after a back press that has already
        // called finish.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        setContentView(R.layout.pb_my_trade_setting_activity);
        initData();
        initView();
        initViewColors();
    }

    @Override
    public String getStatisticsTitle(){
        return getString(R.string.IDS_STATISTICS_TRAD_SETTING);
    }

    /**
     * Lets the futures or foreign-market fragment run its own goBack first if it is the one
     * showing, then finishes the activity; the other fragments get no callback.
     */
    private boolean goBackAndFinish(){
        if (currentFragment != null && currentFragment ==mPbQHTradeSettingFragment) {
            mPbQHTradeSettingFragment.goBack();
        } else if(currentFragment != null && currentFragment ==mPbWPTradeSettingFragment) {
            mPbWPTradeSettingFragment.goBack();
        }
        finish();
        return true;
    }

    /**
     * Messages with no data bundle, or ones that preHandleMessage rejects, are dropped before the
     * reservId, functionNO and jData values are read.
     */
    public PbHandler messageHandler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            if (null == bundle)
                return;

            if (!preHandleMessage(msg))
                return;

            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");

        }
    };

    /**
     * Creates each fragment the first time its tab is needed and reuses it after that.
     * turnToFragment swaps from currentFragment into flayout_content_main, and currentFragment is
     * updated only afterwards so the swap knows which fragment to leave. An index outside 0 to 5
     * changes nothing.
     */
    private void showFragment(int index)
    {
        if (index == 0)
        {
            mCurrentPosition = 0;
            if (mPbQHTradeSettingFragment == null)
            {
                mPbQHTradeSettingFragment = new PbQHTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbQHTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbQHTradeSettingFragment;
        }
        else if (index == 1)
        {
            mCurrentPosition = 2;
            if (mPbZQTradeSettingFragment == null)
            {
                mPbZQTradeSettingFragment = new PbZQTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbZQTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbZQTradeSettingFragment;
        }
        else if (index == 2)
        {
            mCurrentPosition = 1;
            if (mPbQQTradeSettingFragment == null)
            {
                mPbQQTradeSettingFragment = new PbQQTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbQQTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbQQTradeSettingFragment;
        }
        else if (index == 3)
        {
            mCurrentPosition = 3;
            if (mPbGJSTradeSettingFragment == null)
            {
                mPbGJSTradeSettingFragment = new PbGJSTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbGJSTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbGJSTradeSettingFragment;
        }
        else if (index == 4)
        {
            mCurrentPosition = 4;
            if (mPbXHTradeSettingFragment == null)
            {
                mPbXHTradeSettingFragment = new PbXHTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbXHTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbXHTradeSettingFragment;
        }
        else if (index == 5)
        {
            mCurrentPosition = 5;
            if (mPbWPTradeSettingFragment == null)
            {
                mPbWPTradeSettingFragment = new PbWPTradeSettingFragment();
            }
            turnToFragment(currentFragment, mPbWPTradeSettingFragment, R.id.flayout_content_main, null);
            currentFragment = mPbWPTradeSettingFragment;
        }

    }

    /**
     * Finds which fragment to show by comparing the label at this tab position with each known
     * label. For the futures and foreign tabs it compares against getHQTitle("8") and
     * getHQTitle("9"). If a label matches none of them, no fragment is shown and the previous one
     * stays.
     */
    private void showFragmentForTitle(int itemIndex){
        String futureTitle =  PbGlobalData.getInstance().getHQTitle("8", false);
        String foreignTitle =  PbGlobalData.getInstance().getHQTitle("9", false);
        if(itemIndex == 0){
            // For example, titles ["期货", "股票"] and itemIndex 0 reach showFragment(TAB_FUTURES)
            // only when getHQTitle("8", false) returns "期货".
            if(titles.get(0).toString().equals(futureTitle)) {
                showFragment(TAB_FUTURES);
            }else if(titles.get(0).toString().equals("股票")){
                showFragment(TAB_STOCK);
            }else if(titles.get(0).toString().equals("股票期权")){
                showFragment(TAB_OPTION);
            }else if(titles.get(0).toString().equals("贵金属")){
                showFragment(TAB_METAL);
            }else if(titles.get(0).toString().equals("现货")){
                showFragment(TAB_SPOT);
            }else if(titles.get(0).toString().equals(foreignTitle)){
                showFragment(TAB_FOREIGN);
            }
        }
        else if(itemIndex == 1){
            if(titles.get(1).toString().equals(futureTitle)) {
                showFragment(TAB_FUTURES);
            }else if(titles.get(1).toString().equals("股票")){
                showFragment(TAB_STOCK);
            }else if(titles.get(1).toString().equals("股票期权")){
                showFragment(TAB_OPTION);
            }else if(titles.get(1).toString().equals("贵金属")){
                showFragment(TAB_METAL);
            }else if(titles.get(1).toString().equals("现货")){
                showFragment(TAB_SPOT);
            }else if(titles.get(1).toString().equals(foreignTitle)){
                showFragment(TAB_FOREIGN);
            }
        }
        else if(itemIndex == 2){
            if(titles.get(2).toString().equals(futureTitle)) {
                showFragment(TAB_FUTURES);
            }else if(titles.get(2).toString().equals("股票")){
                showFragment(TAB_STOCK);
            }else if(titles.get(2).toString().equals("股票期权")){
                showFragment(TAB_OPTION);
            }else if(titles.get(2).toString().equals("贵金属")){
                showFragment(TAB_METAL);
            }else if(titles.get(2).toString().equals("现货")){
                showFragment(TAB_SPOT);
            }else if(titles.get(2).toString().equals(foreignTitle)){
                showFragment(TAB_FOREIGN);
            }
        }
        else if(itemIndex == 3){
            if(titles.get(3).toString().equals(futureTitle)) {
                showFragment(TAB_FUTURES);
            }else if(titles.get(3).toString().equals("股票")){
                showFragment(TAB_STOCK);
            }else if(titles.get(3).toString().equals("股票期权")){
                showFragment(TAB_OPTION);
            }else if(titles.get(3).toString().equals("贵金属")){
                showFragment(TAB_METAL);
            }else if(titles.get(3).toString().equals("现货")){
                showFragment(TAB_SPOT);
            }else if(titles.get(3).toString().equals(foreignTitle)){
                showFragment(TAB_FOREIGN);
            }
        }
        else if(itemIndex == 4){
            if(titles.get(4).toString().equals(futureTitle)) {
                showFragment(TAB_FUTURES);
            }else if(titles.get(4).toString().equals("股票")){
                showFragment(TAB_STOCK);
            }else if(titles.get(4).toString().equals("股票期权")){
                showFragment(TAB_OPTION);
            }else if(titles.get(4).toString().equals("贵金属")){
                showFragment(TAB_METAL);
            }else if(titles.get(4).toString().equals("现货")){
                showFragment(TAB_SPOT);
            }else if(titles.get(4).toString().equals(foreignTitle)){
                showFragment(TAB_FOREIGN);
            }
        }
        else if(itemIndex == 5){
            if(titles.get(5).toString().equals(futureTitle)) {
                showFragment(TAB_FUTURES);
            }else if(titles.get(5).toString().equals("股票")){
                showFragment(TAB_STOCK);
            }else if(titles.get(5).toString().equals("股票期权")){
                showFragment(TAB_OPTION);
            }else if(titles.get(5).toString().equals("贵金属")){
                showFragment(TAB_METAL);
            }else if(titles.get(5).toString().equals("现货")){
                showFragment(TAB_SPOT);
            }else if(titles.get(5).toString().equals(foreignTitle)){
                showFragment(TAB_FOREIGN);
            }
        }
    }

    /**
     * Guards each tab position against the size of titles, so a position with no label returns
     * without touching the fragments. Positions below 0 or above 5 are ignored completely.
     */
    private void selectItem(int itemIndex)
    {
        if (itemIndex == 0)
        {
            // With no trade-supporting markets, titles is empty and this return leaves the content
            // area with no fragment.
            if(titles.size() <= 0){
                return;
            }
            showFragmentForTitle(0);

        }
        else if (itemIndex == 1)
        {
            if(titles.size() <= 1){
                return;
            }
            showFragmentForTitle(1);
        }
        else if (itemIndex == 2)
        {
            if(titles.size() <= 2){
                return;
            }
            showFragmentForTitle(2);
        }
        else if (itemIndex == 3)
        {
            if(titles.size() <= 3){
                return;
            }
            showFragmentForTitle(3);
        }
        else if (itemIndex == 4)
        {
            if(titles.size() <= 4){
                return;
            }
            showFragmentForTitle(4);
        }
        else if (itemIndex == 5)
        {
            if(titles.size() <= 5){
                return;
            }
            showFragmentForTitle(5);
        }
    }

    /**
     * Builds the tab labels and the adapter, selects the tab at mCurrentPosition, and then
     * attaches the click listener.
     */
    private void setupListView() {
        // With one trade type or none the strip is hidden, and only the fragment selected below is
        // shown.
        if (tradeTypes.size() > 1){
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }

        // The list is created only once; the loop below appends to it, so calling this method
        // again would add duplicate labels.
        if(titles == null){
            titles = new ArrayList<String>();
        }

        ArrayList<PbLogintMarkets> markets = PbGlobalData.getInstance().getSupportLoginType();
        for (int i=0;i<markets.size();i++) {
            // Only markets that support trading get a tab, and unknown type codes add no label, so
            // tab positions do not line up with the TAB_ constants. For example, trade-supporting
            // markets of type "8" then "0" give titles ["期货", "股票"].
            if (markets.get(i).isTradeSupport()) {
                String marketStr = markets.get(i).getSupportHQType();
                switch (marketStr){
                    case "0":
                        titles.add("股票");
                        break;
                    case "6":
                        titles.add("股票期权");
                        break;
                    case "7":
                        titles.add("贵金属");
                        break;
                    case "8":
                        titles.add("期货");
                        break;
                    case "9":
                        titles.add("外盘");
                        break;
                    case "10":
                        titles.add("现货");
                        break;
                    default:
                        break;
                }
            }
        }


        // The adapter is created once with the current list and its size, so labels added later
        // are not reflected in its count.
        if(adapter == null){
            adapter = new PbHLVAdapter(this, titles, listView, titles.size());
        }

        listView.setAdapter(adapter);
        // Runs before the click listener exists, so the first tab's fragment appears without any
        // user action.
        selectItem(mCurrentPosition);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                getHorizontalAdapter(PbMyTradeSettingActivity.this).setSeclection(i);
                getHorizontalAdapter(PbMyTradeSettingActivity.this).notifyDataSetChanged();
                mCurrentPosition = i;
                PbMyTradeSettingActivity.selectItemFor(PbMyTradeSettingActivity.this,i);
            }
        });


    }

}

/*
 * Lets the user set a default order quantity per futures variety. The left list shows markets from
 * PbFuturesConfigBean's setting list, keeping only those whose mIds is among the codes from
 * getDefaultBreedCodes. Tapping a market fills the right list with that market's
 * getNoneTASMenuList entries. Each variety row has an EditText whose watcher hands every text
 * change to saveOrderCounts, which writes into the MyTradeAccountSettingConfig preferences, and
 * each row reads its shown value back with getOrderCount. selectedMarketIndex is shared by the
 * activity and the market adapter, which uses it to colour the chosen row. After a confirm dialog,
 * the reset button clears that preference file and redraws the variety list.
 */
package com.galrero.fenrira.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbQHDefaultTradeCountActivity extends PbBaseActivity {

    private TextView titleText;

    private ImageView backButton;
    public TextView resetButton;


    public ListView marketListView;
    public ListView varietyListView;


    public PbMarketAdapter mMarketAdapter;
    public PbVarietyAdapter mVarietyAdapter;

    /**
     * Created once and refilled in place by initMarket; each market adapter holds this same list
     * object.
     */
    private ArrayList<PbCUserMarket> markets;
    /**
     * Position in markets of the highlighted market; PbMarketAdapter reads it on every getView to
     * pick the text colour, and initMarket resets it to 0.
     */
    public int selectedMarketIndex;

    /**
     * The layout must be set before initView looks up views, and initData needs marketListView and
     * varietyListView from initView.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_qh_trade_acount_setting);
        initView();
        initData();
    }

    private void initView(){
        //标题栏
        titleText = findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(getString(R.string.hqmenu_trade_account_setting));
        titleText.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        resetButton = findViewByIdAutoCast(R.id.tv_public_head_right_name);
        resetButton.setText(getString(R.string.hqmenu_trade_account_setting_reset));

        //重置默认下单手数
        resetButton.setOnClickListener((v) ->{
            onResetClick(v);
        });

        //初始化品种分类列表
        marketListView = findViewById(R.id.lv_jy_qh_market);
        //初始化品种列表
        varietyListView = findViewById(R.id.lv_jy_qh_variety);
        // When the user starts dragging the variety list, hides the soft keyboard that a row's
        // EditText may have opened.
        varietyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // 隐藏软键盘
                    if (PbQHDefaultTradeCountActivity.this != null && PbQHDefaultTradeCountActivity.this.getCurrentFocus() != null) {
                        if (PbQHDefaultTradeCountActivity.this.getCurrentFocus() != null) {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(PbQHDefaultTradeCountActivity.this.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    private void initData(){
        initMarket();
    }

    private void onResetClick(View v) {
        showResetDialog();
    }

    private void onResetConfirmed(View view) {
        resetAllOrderCounts();
    }

    /**
     * Clears every key in the preference file named MyTradeAccountSettingConfig, the same name the
     * count helpers pass to PbPreferenceEngine. It then redraws the variety rows so each one
     * reloads its count through getOrderCount, which gives 0 for a missing key. commit writes
     * before returning, ahead of the refresh.
     */
    private void resetAllOrderCounts() {
        //将之前保存的设置数据全部清除
        SharedPreferences preferences = getSharedPreferences("MyTradeAccountSettingConfig",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();

        //刷新界面列表
        if (mVarietyAdapter != null) {
            mVarietyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Non-cancellable confirm dialog: only the positive button leads to the reset, and the
     * negative button's handler is empty.
     */
    private void showResetDialog(){
        new PbAlertDialog(this)
                .builder().setTitle("提示")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setMsg("是否重置已设置的默认下单手数？")
                .setPositiveButton(getResources().getString(R.string.IDS_QueDing), (view)->{
                    onResetConfirmed(view);
                })
                .setNegativeButton(getResources().getString(R.string.IDS_QuXiao), (v)->{
                }).show();
    }

    /**
     * Records the tapped row as selected and swaps the right list to that market's varieties. It
     * then redraws the left list so the highlight colour moves to the new row.
     */
    private void onMarketSelected(AdapterView<?> parent, View view, int position, long id){
        selectedMarketIndex = position;
        showMarketVarieties(position);
        mMarketAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds markets in place from the setting list, keeping its order but only entries whose
     * mIds is in getDefaultBreedCodes; a null setting list leaves markets empty. Each call
     * attaches a new market adapter and shows the first market's varieties.
     */
    public void initMarket(){
        if (markets == null) {
            markets = new ArrayList<PbCUserMarket>();
        }
        markets.clear();
        ArrayList<PbCUserMarket> markets0 = PbFuturesConfigBean.getInstance().getSettingList();
        ArrayList<String> breedCodes = getDefaultBreedCodes();
        if (markets0 != null) {
            for (PbCUserMarket market : markets0){
                // For example, a market with mIds "806" is kept, and one whose mIds is not among
                // the six codes is dropped.
                if (breedCodes.contains(market.mIds)){
                    markets.add(market);
                }
            }
        }
        mMarketAdapter = new PbMarketAdapter(this, markets);
        selectedMarketIndex = 0;
        marketListView.setAdapter(mMarketAdapter);
        marketListView.setOnItemClickListener((parent, view, position, id)->{
            onMarketSelected(parent, view, position, id);
        });

        showMarketVarieties(selectedMarketIndex);
    }

    //本页面展示的市场id
    private ArrayList<String> getDefaultBreedCodes(){
        ArrayList<String> codes = new ArrayList<>();
        codes.add(String.valueOf(805));
        codes.add(String.valueOf(806));
        codes.add(String.valueOf(807));
        codes.add(String.valueOf(808));
        codes.add(String.valueOf(820));
        codes.add(String.valueOf(814));
        return codes;
    }

    /**
     * Out-of-range positions and a null market are ignored, leaving the right list as it was. The
     * adapter is created and attached on first use. Later calls reuse it through setMenus and
     * notify it so the rows redraw.
     */
    private void showMarketVarieties(int marketPosition) {
        if (markets != null && marketPosition < markets.size()) {
            PbCUserMarket market = markets.get(marketPosition);
            if (market != null){
                ArrayList<PbCUserMarketMenu> marketMenus = market.getNoneTASMenuList();
                if (mVarietyAdapter == null) {
                    mVarietyAdapter = new PbVarietyAdapter(this, marketMenus);
                    varietyListView.setAdapter(mVarietyAdapter);
                } else {
                    mVarietyAdapter.setMenus(marketMenus);
                    mVarietyAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Left list adapter over the filtered markets. Every row is the height PbViewTools.dip2px
     * gives for 60; the row at selectedMarketIndex uses theme colour c_1_1 and the others use
     * c_1_6.
     */
    public class PbMarketAdapter extends BaseAdapter {

        public int itemHeight;
        private Activity activity;

        public class ViewHolder {
            public TextView nameView;
        }

        private ArrayList<PbCUserMarket> markets;
        private PbCUserMarket selectedMarket;

        public PbMarketAdapter(Activity activity, ArrayList<PbCUserMarket> markets) {
            this.activity = activity;
            this.markets = markets;
            itemHeight = PbViewTools.dip2px(activity, 60);
        }

        @Override
        public int getCount() {
            if (markets == null) {
                return 0;
            }
            return markets.size();
        }

        @Override
        public Object getItem(int position) {
            if (markets == null) {
                return null;
            }
            return markets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is given; the holder kept in the
            // tag lets recycled rows skip findViewById.
            if (convertView == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    convertView = View.inflate(activity,
                            R.layout.pb_hq_trade_account_market_item, null);
                    holder.nameView = convertView
                            .findViewById(R.id.tv_name);
                    convertView.setTag(holder);
                    // Explicit AbsListView params replace the inflated layout's params so every
                    // row is itemHeight tall.
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
                    convertView.setLayoutParams(layoutParams);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PbCUserMarket market = markets.get(position);
            selectedMarket = market;
            // 分类名
            String name = market.mName;
            holder.nameView.setText(name);
            //设置文字颜色
            if (position == selectedMarketIndex) {
                holder.nameView
                        .setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                holder.nameView
                        .setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
            return convertView;
        }
    }

    /**
     * Right list adapter: one row per variety menu, showing its title and an EditText that holds
     * the default order count for its mBreedCode.
     */
    public class PbVarietyAdapter extends BaseAdapter{

        private Activity activity;

        public int itemHeight;


        public class ViewHolder {
            public TextView nameView;

            public EditText codeEdit;
        }

        private ArrayList<PbCUserMarketMenu> menus;

        public PbVarietyAdapter(Activity activity, ArrayList<PbCUserMarketMenu> marketMenus) {
            this.activity = activity;
            itemHeight = PbViewTools.dip2px(activity, 50);
            updateMenus(marketMenus);
        }

        public void setMenus(ArrayList<PbCUserMarketMenu> marketMenus) {
            updateMenus(marketMenus);
        }

        /**
         * Keeps its own copy: menus is cleared and refilled rather than replaced, so later changes
         * to the caller's list do not reach the adapter, and a null input gives an empty list.
         */
        private void updateMenus(ArrayList<PbCUserMarketMenu> marketMenus) {
            if (menus == null) {
                menus = new ArrayList<PbCUserMarketMenu>();
            }
            if (marketMenus == null) {
                menus.clear();
            } else {
                menus.clear();
                menus.addAll(marketMenus);
            }
        }

        @Override
        public int getCount() {
            if(menus == null){
                return 0;
            }
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            if(menus == null){
                return null;
            }
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    convertView = View.inflate(activity, R.layout.pb_hq_variety_item_theme, null);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.codeEdit = convertView.findViewById(R.id.pb_qh_trade_account_edit);
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
                    convertView.setLayoutParams(layoutParams);

                    holder.codeEdit.setBackground(
                            PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(activity, 1),
                                    "c_22_2","c_22_15")
                    );
                    holder.codeEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PbCUserMarketMenu menu = menus.get(position);
            // 品种名
            holder.nameView.setText(menu.mTitle);

            String breedCode = menu.mBreedCode;
            // The breed code goes into the EditText's tag before the watcher and setText below,
            // because the watcher reads the code from the tag at each change. On a recycled row
            // this points it at the current variety.
            holder.codeEdit.setTag(breedCode);

            holder.codeEdit.clearFocus();

            // Every text change is parsed with PbSTD.StringToInt and saved under the tagged code,
            // so typing "12" saves 1 and then 12.
            holder.codeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int input = PbSTD.StringToInt(s.toString());
                    String code = (String) holder.codeEdit.getTag();
                    saveEditedOrderCount(PbQHDefaultTradeCountActivity.this, code, input);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            int orderCount = getOrderCount(breedCode);
            PbLog.d(PbQHDefaultTradeCountActivity.class.getSimpleName()," variety:" + menu.mTitle + "  breedCode:" + menu.mBreedCode + "\n  value from pref:" + String.valueOf(orderCount));
            // This setText fires the watcher added above, so the value just read is written back
            // under the same code.
            holder.codeEdit.setText(String.valueOf(orderCount));

            return convertView;
        }

    }

    /**
     * Static entry point used by the row watcher; it forwards to the host activity's
     * saveOrderCounts.
     */
    public static void saveEditedOrderCount(PbQHDefaultTradeCountActivity host, String code, int count) {
        host.saveOrderCounts(code,count);
    }

    /**
     * A code containing '|' is split on the escaped pipe, and the count is stored under each part
     * and also under the whole string. For example, "A|B" with 5 stores 5 under "A", "B" and
     * "A|B". getView reads back with the whole code.
     */
    private void saveOrderCounts(String ids, int count) {
        if (ids.contains("|")){
            String[] keys = ids.split("\\|");
            for (String k : keys){
                PbQHDefaultTradeCountActivity.putOrderCount(k,count);
            }
        }
        PbQHDefaultTradeCountActivity.putOrderCount(ids,count);
    }


    /**
     * Reads with a default of 0, so a variety that was never set shows 0.
     */
    public static int getOrderCount(String breedCode) {
        return readOrderCount(breedCode);
    }



    /**
     * Negative counts are ignored and leave the stored value unchanged.
     */
    private static void putOrderCount(String key, int orderCount) {
        if (orderCount >= 0) {
            PbPreferenceEngine.getInstance().saveInt("MyTradeAccountSettingConfig",
                    key,
                    orderCount);
        }
    }

    private static int readOrderCount(String key) {
        return PbPreferenceEngine.getInstance().getInt("MyTradeAccountSettingConfig",
                key, 0);
    }

    /**
     * Drops the scroll listener, an anonymous inner class holding this activity, before the base
     * teardown.
     */
    @Override
    public void onDestroy() {
        if (varietyListView != null){
            varietyListView.setOnScrollListener(null);
        }
        super.onDestroy();
    }


}

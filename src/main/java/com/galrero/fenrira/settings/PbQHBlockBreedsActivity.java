/*
 * Lets the user mark trading breeds as blocked, one market at a time, and offers static lookups
 * that answer whether a breed or contract code is blocked. initMarket keeps only the markets from
 * the futures setting list whose id is in an allowed set, shows them in the left list and selects
 * index 0; choosing a market loads its breeds into the right list and resyncs the all-breeds
 * toggle. A row toggle or the all-breeds toggle writes 0 or 1 for each breed into the
 * "BlockBreedShowConfig" preference store under a lowercased, prefixed key, with codes joined by
 * '|' split so each part is stored on its own. After a bulk change the breed list is redrawn with
 * its row listener turned off for 100 ms, so that setChecked calls made while rows are rebound do
 * not write to storage.
 */
package com.galrero.fenrira.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Map;

public class PbQHBlockBreedsActivity extends PbBaseActivity {
    public static final int BLOCK_REQUEST_CODE = 326;
    public static final String BLOCK_COMPLETE_ACTION = "block_breeds_complete";
    /**
     * Only these two values are ever written, but isBreedBlocked counts any stored value other
     * than UNBLOCKED_VALUE as blocked.
     */
    public static final int BLOCKED_VALUE = 1;//设为屏蔽状态的值
    public static final int UNBLOCKED_VALUE = 0;//取消屏蔽状态的值
    /**
     * The full key is this prefix plus one lowercased breed code, e.g. code "CU" is stored as
     * "block_breed_cu"; the write and read paths build it the same way.
     */
    public static final String BREED_KEY_PREFIX = "block_breed_";//品种屏蔽设置的关键字前缀
    public static final String BLOCK_SETTING_TAG = "BLOCK_SETTING";//日志打印TAG
    //品种数据
    private ArrayList<PbCUserMarket> markets;
    //当前选择品种的索引
    public int selectedIndex;
    //布局文件控件
    public ListView varietyList;
    public ListView marketList;
    private ImageView backButton;
    private TextView titleText;
    public ToggleButton allBreedToggle;
    public LinearLayout allBreedLayout;
    //自定义对象
    public AllBreedOnCheckedChangeListener allBreedListener;
    public PbVarietyAdapter mVarietyAdapter;
    public PbMarketAdapter mMarketAdapter;
    /**
     * Created lazily by refreshVarietyList and used there only to post the delayed re-enable of
     * row saving.
     */
    public Handler handler;

    /* *************************************************************************
     *
     * 								事件处理类
     *
     * *************************************************************************/
    // 全部品种屏蔽开关状态变化监听
    public class AllBreedOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Applies one value to every breed of the market at selectedIndex; if no market is
            // selected, nothing is saved and nothing is redrawn.
            PbCUserMarket market = getSelectedMarket();
            if(market != null){
                ArrayList<PbCUserMarketMenu> list = new ArrayList<PbCUserMarketMenu>();
                list.addAll(market.getSplitBreeds());
                if(list.size() > 0){
                    for(PbCUserMarketMenu menu : list){
                        // A checked master toggle stores BLOCKED_VALUE for each breed and an
                        // unchecked one stores UNBLOCKED_VALUE; a '|'-joined code is stored once
                        // per part.
                        saveBreedSetting(menu.mBreedCode, isChecked ? BLOCKED_VALUE: UNBLOCKED_VALUE);
                    }
                }
                // Redraws the rows so they show the new values; refreshVarietyList mutes the row
                // listener, so the setChecked calls in getView do not save each breed a second
                // time.
                refreshVarietyList();
            }
        }
    }

    /**
     * Runs from the runnable that refreshVarietyList posts, and turns row toggle saving back on.
     */
    private void enableCheckListener(){
        mVarietyAdapter.checkListenerEnabled = true;
    }

    private void refreshVarietyList(){
        // Does nothing before the first adapter exists, so the delayed re-enable is only posted
        // once there are rows.
        if(mVarietyAdapter != null){
            mVarietyAdapter.checkListenerEnabled = false;
            mVarietyAdapter.notifyDataSetChanged();
            if(handler == null){
                handler = new Handler();
            }
            // Row toggles flipped within these 100 ms are ignored by the row listener; after that
            // the flag returns to true, whatever the list has done in the meantime.
            handler.postDelayed(() -> {
                enableCheckListener();
            }, 100);
        }
    }

    /**
     * Splits a code such as "a|b" into "a" and "b" and gives both the same value, which matches
     * how readBlockSetting reads a joined code.
     */
    private void saveBreedSetting(String key, int value){
        if(key.contains("|")){
            String[] keys = key.split("\\|");
            for(String singleKey : keys){
                saveSingleBreed(singleKey, value);
            }
        }else{
            saveSingleBreed(key, value);
        }
    }

    private void saveSingleBreed(String key, int value){
        // Lowercasing makes "CU" and "cu" map to the same stored key.
        String singleKey = BREED_KEY_PREFIX + key.toLowerCase();
        // Values other than 0 and 1 are dropped without a write or a log line.
        if(value == UNBLOCKED_VALUE || value == BLOCKED_VALUE){
            PbPreferenceEngine.getInstance().saveInt("BlockBreedShowConfig", singleKey, value);
            PbLog.d(BLOCK_SETTING_TAG, " save block setting key:" + singleKey + " value:" + value);
        }
    }

    // 品种列表数据更新
    private void updateVarietyList(int position) {
        // A null market list or a position past the end returns before the breed list or the
        // master toggle is touched.
        if (markets == null || position >= markets.size()) {
            return;
        }
        PbCUserMarket slidingMarket = markets.get(position);
        if (slidingMarket != null) {
            // The first call creates the adapter and attaches it; later calls reuse it, replace
            // its breeds and redraw with row saving muted.
            if (mVarietyAdapter == null) {
                mVarietyAdapter = new PbVarietyAdapter(this, slidingMarket.getSplitBreeds());
                varietyList.setAdapter(mVarietyAdapter);
            } else {
                mVarietyAdapter.setMenuList(slidingMarket.getSplitBreeds());
                refreshVarietyList();
            }
        }
        // A null market entry still reaches this call, which then sets the master toggle to off.
        updateAllBreedToggle(slidingMarket);
    }
    /* *************************************************************************
     *
     * 							自定义内部类(Adapter)
     *
     * *************************************************************************/
    //品种适配器
    public class PbVarietyAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<PbCUserMarketMenu> menus;
        /**
         * Set to the same 48 dp height used for the all-breeds row.
         */
        public int itemHeight;
        /**
         * While false, row toggle changes are not saved and do not update the master toggle.
         */
        public boolean checkListenerEnabled = true;

        public PbVarietyAdapter(Activity mActivity, ArrayList<PbCUserMarketMenu> mMareketMenuList) {
            activity = mActivity;
            itemHeight = getAllBreedLayoutHeight();
            setMenuList(mMareketMenuList);
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the market's list do
         * not change the rows; null leaves the list empty.
         */
        private void setMenuList(ArrayList<PbCUserMarketMenu> mMareketMenuList){
            if(menus == null){
                menus = new ArrayList<PbCUserMarketMenu>();
            }
            if (mMareketMenuList == null) {
                menus.clear();
                return;
            }
            menus.clear();
            menus.addAll(mMareketMenuList);
        }


        public class ViewHolder {
            public TextView nameText;
            public ToggleButton toggle;
        }

        @Override
        public int getCount() {
            if (menus == null) {
                return 0;
            }
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            if (menus == null) {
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
            if (convertView == null) {
                synchronized (this) {
                    ViewHolder holder = new ViewHolder();
                    convertView = View.inflate(activity, R.layout.pb_block_breed_item, null);
                    holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.toggle = (ToggleButton) convertView.findViewById(R.id.tb_show_block);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                    convertView.setTag(holder);
                }
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            PbCUserMarketMenu menu = menus.get(position);
            holder.nameText.setText(menu.mTitle);
            //设置是否屏蔽
            holder.toggle.setTag(menu.mBreedCode);
            // On a recycled view, a listener left from an earlier binding fires here if the state
            // changes; checkListenerEnabled is what stops that from saving during a refresh.
            holder.toggle.setChecked(isBreedBlocked(menu.mBreedCode));
            holder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(!checkListenerEnabled){
                    return;
                }
                String key = (String) buttonView.getTag();
                saveBreedSetting(key, isChecked ? BLOCKED_VALUE : UNBLOCKED_VALUE);
                // After a single row changes, the master toggle is recomputed so it turns on only
                // when every breed of the market is blocked.
                updateAllBreedToggle(getSelectedMarket());
                PbLog.d(BLOCK_SETTING_TAG, " variety adapter: check all check button status " + key + " isChecked:" + isChecked);
            });
            return convertView;
        }
    }

    public class PbMarketAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<PbCUserMarket> markets;
        /**
         * Overwritten on every getView call, so it holds the market of the row drawn most
         * recently, not the one that is selected.
         */
        private PbCUserMarket selectedMarket;
        public int itemHeight;


        public PbMarketAdapter(Activity mActivity,
                               ArrayList<PbCUserMarket> mSlindingList) {
            activity = mActivity;
            markets = mSlindingList;
            itemHeight = getMarketItemHeight();
        }

        public class ViewHolder {
            public TextView nameText;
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
            if (convertView == null) {
                synchronized (this) {
                    ViewHolder holder = new ViewHolder();
                    convertView = View.inflate(activity,
                            R.layout.pb_hq_trade_account_market_item, null);
                    holder.nameText = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    convertView.setTag(holder);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                }

            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            selectedMarket = markets.get(position);
            holder.nameText.setText(selectedMarket.mName);
            // selectedIndex belongs to the activity; onMarketItemClick calls notifyDataSetChanged,
            // so the highlight colour moves to the new row.
            if(position == selectedIndex) {
                holder.nameText.setTextColor((PbThemeManager.getInstance()
                        .getColorById("c_1_1")));
            } else {
                holder.nameText.setTextColor((PbThemeManager.getInstance()
                        .getColorById("c_1_6")));
            }
            return convertView;
        }
    }
    /* *************************************************************************
     *
     * 									初始化方法
     *
     * *************************************************************************/
    private void initData() {
        initMarket();
    }

    private void initView() {
        //标题
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setText(getString(R.string.IDS_PingBiBuGuanZhu));
        titleText.setVisibility(View.VISIBLE);
        //返回按钮设置
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(view -> {
            onBackClicked(view);
        });
        //市场列表
        marketList = (ListView) findViewById(R.id.lv_breeds_market);
        //品种列表
        varietyList = (ListView) findViewById(R.id.lv_breeds_variety);
        //全部屏蔽开关
        allBreedToggle = (ToggleButton) findViewById(R.id.all_breed_toggle);
        // Starts off; updateVarietyList sets the real state for the first market during initData.
        allBreedToggle.setChecked(false);
        //全部屏蔽布局
        allBreedLayout = (LinearLayout) findViewById(R.id.all_breed_layout);
        allBreedLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getAllBreedLayoutHeight()));
        //全部屏蔽开关变化监听事件
        allBreedListener = new AllBreedOnCheckedChangeListener();
        // Kept in a field so updateAllBreedToggle can detach it and attach it again.
        allBreedToggle.setOnCheckedChangeListener(allBreedListener);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * The toggle turns on only when the market has at least one breed and each one reads as
     * blocked; e.g. breeds A blocked and B unblocked give false, and a null market or one with no
     * breeds also gives false.
     */
    private void updateAllBreedToggle(PbCUserMarket slidingMarket) {
        boolean isAllBlocked = false;
        if(slidingMarket != null){
            ArrayList<PbCUserMarketMenu> list = new ArrayList<>();
            list.addAll(slidingMarket.getSplitBreeds());
            if(list.size() > 0){
                isAllBlocked = true;
                for(PbCUserMarketMenu menu : list){
                    isAllBlocked &= isBreedBlocked(menu.mBreedCode);
                }
            }
        }
        // The listener is detached around setChecked, because AllBreedOnCheckedChangeListener
        // would otherwise write the shown state over every breed of the market.
        allBreedToggle.setOnCheckedChangeListener(null);
        allBreedToggle.setChecked(isAllBlocked);
        allBreedToggle.setOnCheckedChangeListener(allBreedListener);
    }

    /**
     * 品种是否被屏蔽
     */
    public static boolean isBreedBlocked(String key){
        // A null or empty code counts as not blocked.
        if(TextUtils.isEmpty(key)){
            return false;
        }

        return readBlockSetting(key) != UNBLOCKED_VALUE;
    }

    /**
     * Converts the contract code with PbDataTools.getStrWithNoSpecial and looks up the result as a
     * breed code; null or empty input gives false without a lookup.
     */
    public static boolean isContractBlocked(String contractCode) {
        boolean isContractBlocked = false;
        if (!TextUtils.isEmpty(contractCode)) {
            String contract = PbDataTools.getStrWithNoSpecial(contractCode);
            PbLog.d(BLOCK_SETTING_TAG, "isContractBlocked:" + contract);
            isContractBlocked = isBreedBlocked(contract);
        }
        return isContractBlocked;
    }

    /**
     * 获取屏蔽品种数量
     */
    public static int getBlockBreedNum() {
        // Reads the whole store directly, so every key in it is counted, whatever its prefix, when
        // its value is the Integer BLOCKED_VALUE; a '|'-joined code that was saved as blocked
        // counts once for each part.
        SharedPreferences sharedPreferences = PbGlobalData.getInstance().getContext().getSharedPreferences("BlockBreedShowConfig", Context.MODE_PRIVATE);
        Map<String, ?> allContents = sharedPreferences.getAll();
        int blockBreeds = 0;
        if (allContents != null && allContents.size() > 0) {
            for (Map.Entry<String, ?> entry : allContents.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Integer && (Integer) value == BLOCKED_VALUE) {
                    PbLog.d("BLOCK_SETTING_num", "get block breed: Key = " + key + ", Value = " + value);
                    blockBreeds++;
                }
            }
        }
        return blockBreeds;
    }

    public void initMarket() {
        if(markets == null){
            markets = new ArrayList<PbCUserMarket>();
        }
        // Rebuilds the list in place, keeping settingList order and only markets whose mIds
        // appears in getAllowedMarketIds.
        markets.clear();
        ArrayList<PbCUserMarket> settingList = PbFuturesConfigBean.getInstance().getSettingList();
        ArrayList<String> allowedMarketIds = getAllowedMarketIds();
        if (settingList != null) {
            for (PbCUserMarket market : settingList) {
                if(allowedMarketIds.contains(market.mIds)){
                    markets.add(market);
                }
            }
        }
        // Each call makes a new market adapter and resets the selection to the first market.
        mMarketAdapter = new PbMarketAdapter(this, markets);
        selectedIndex = 0;
        marketList.setAdapter(mMarketAdapter);
        marketList.setOnItemClickListener((parent, view, position, id) -> {
            onMarketItemClick(parent, view, position, id);
        });
        // When no market passes the filter, updateVarietyList returns early and the breed list
        // gets no adapter.
        updateVarietyList(selectedIndex);
    }

    /**
     * A breed with no saved entry reads as UNBLOCKED_VALUE; e.g. "a|b" with a=1 and b=0 returns
     * UNBLOCKED_VALUE.
     */
    private static int readBlockSetting(String key) {
        // A code joined with '|' is stored per part, so it reads as blocked only when every part is.
        if(key.contains("|")){
            for(String partKey : key.split("\\|")){
                if(readBlockSetting(partKey) == UNBLOCKED_VALUE){
                    return UNBLOCKED_VALUE;
                }
            }
            return BLOCKED_VALUE;
        }
        String singleKey = BREED_KEY_PREFIX + key.toLowerCase();
        return PbPreferenceEngine.getInstance().getInt("BlockBreedShowConfig", singleKey, UNBLOCKED_VALUE);
    }

    private PbCUserMarket getSelectedMarket(){
        // Returns null if markets is empty or selectedIndex is out of range.
        if(markets == null || selectedIndex < 0 || selectedIndex >= markets.size()){
            return null;
        }
        return markets.get(selectedIndex);
    }

    // 可设置屏蔽的市场ID
    private ArrayList<String> getAllowedMarketIds(){
        // The ids are added as strings because they are compared with market.mIds through
        // List.contains, which uses equals.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(String.valueOf(805));
        ids.add(String.valueOf(806));
        ids.add(String.valueOf(807));
        ids.add(String.valueOf(808));
        ids.add(String.valueOf(820));
        ids.add(String.valueOf(814));
        return ids;
    }

    private int getMarketItemHeight(){
        // Converts 60 dp to pixels for the current display.
        return PbViewTools.dip2px(this, 60);
    }

    private int getAllBreedLayoutHeight(){
        return PbViewTools.dip2px(this, 48);
    }

    private void onMarketItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The index is updated first, because updateVarietyList and the market adapter's highlight
        // both read selectedIndex.
        selectedIndex = position;
        updateVarietyList(selectedIndex);
        mMarketAdapter.notifyDataSetChanged();
    }
    /* *************************************************************************
     *
     * 								重载方法
     *
     * *************************************************************************/
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        // initView must run before initData, because initMarket uses both list views and
        // updateAllBreedToggle uses allBreedToggle and allBreedListener.
        setContentView(R.layout.pb_qh_block_breeds_setting);
        initView();
        initData();
    }
}

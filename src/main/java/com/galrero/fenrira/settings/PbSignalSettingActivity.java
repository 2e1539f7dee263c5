/*
 * Shows a settings screen for technical signals with a master switch and two tabs, one for breeds
 * and one for cycles; each tab has an "all" switch and one toggle row per item. Every setting is a
 * boolean in the "QHTechSignalSettingConfig" preference file, read with a default of true, and
 * static getters and savers give other code access to the same keys. initView builds the item rows
 * once from loadBreedMenus and loadCycleBeans, and each row's toggle writes its own key when it is
 * flipped. The master switch greys out and disables the rows and the two all switches. An all
 * switch turns every row in its tab on or off, and through the row listeners this rewrites each
 * row's key.
 */
package com.galrero.fenrira.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.hqmenu.PbHqDrawerMenuItemToggle;
import com.galrero.fenrira.stockdetail.PbCycleBean;
import com.galrero.fenrira.stockdetail.PbCycleManager;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbSignalSettingActivity extends PbBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public static final int SIGNAL_REQUEST_CODE = 113;
    /**
     * Extra put on the result intent; closeWithResult always sets it to true.
     */
    public static final String INTENT_KEY_SIGNAL = "signal";

    /**
     * Keys for the master switch and the two all switches. Per-item keys are built separately as
     * "signal_breed_" or "signal_cycle_" plus the lower-cased item key.
     */
    public static final String SHOW_SIGNAL_KEY = "signal_show";
    public static final String SHOW_ALL_BREED_KEY = "signal_show_all_breed";
    public static final String SHOW_ALL_CYCLE_KEY = "signal_show_all_cycle";

    public RadioGroup tabGroup;
    public RadioButton breedRadio;
    public RadioButton cycleRadio;

    public LinearLayout breedContainer;
    public LinearLayout cycleContainer;

    public PbHqDrawerMenuItemToggle techSignalSwitch;
    public PbHqDrawerMenuItemToggle allBreedSwitch;
    public PbHqDrawerMenuItemToggle allCycleSwitch;
    public TextView titleNameView;

    /**
     * List adapters that bind the same row layout and the same per-item preference keys as the
     * rows added directly to the containers.
     */
    public BreedAdapter breedAdapter;
    public CycleAdapter cycleAdapter;

    private TextView titleText;
    private ImageView backButton;


    /**
     * Rows are set through the deferred path, so each row's own change listener runs and saves
     * that breed's per-item key with the new value.
     */
    private void onAllBreedsToggled(boolean isChecked) {
        postBreedItemsChecked(isChecked);
    }

    private void onAllCyclesToggled(boolean isChecked) {
        postCycleItemsChecked(isChecked);
    }

    /**
     * Only the enabled state and the text colour change here. Checked states and stored per-item
     * values are left alone, so switching the master back on shows the earlier row choices again.
     */
    private void onTechSignalToggled(boolean isChecked) {
        allBreedSwitch.setCheckEnable(isChecked);
        allCycleSwitch.setCheckEnable(isChecked);
        setBreedItemsEnabled(isChecked);
        setCycleItemsEnabled(isChecked);
    }


    /**
     * Walks every inflated row and sets its toggle. addBreedItems attached a listener to each
     * toggle, so every setChecked that actually changes the state also calls
     * saveSingleBreedSetting. Each child is expected to come from pb_signal_breed_item so that
     * findViewById finds the toggle.
     */
    private void setBreedItemsChecked(boolean isChecked) {
        for (int i = 0; i < breedContainer.getChildCount(); i++) {
            View breedItemLayout = breedContainer.getChildAt(i);
            ToggleButton toggleButton = breedItemLayout.findViewById(R.id.tb_show_signal);
            toggleButton.setChecked(isChecked);
        }
    }

    /**
     * Works like setBreedItemsChecked for cycle rows. A toggle whose state changes saves its cycle
     * key through the listener attached in addCycleItems.
     */
    private void setCycleItemsChecked(boolean isChecked) {
        for (int i = 0; i < cycleContainer.getChildCount(); i++) {
            View breedItemLayout = cycleContainer.getChildAt(i);
            ToggleButton toggleButton = breedItemLayout.findViewById(R.id.tb_show_signal);
            toggleButton.setChecked(isChecked);
        }
    }


    /**
     * The caller receives result code 200 (not RESULT_OK) with INTENT_KEY_SIGNAL set to true. The
     * method always returns true, so its value can serve as a handled flag.
     */
    private boolean closeWithResult() {
        Intent intent = new Intent();
        intent.putExtra(INTENT_KEY_SIGNAL, true);
        setResult(200, intent);
        finish();
        return true;
    }

    /**
     * Queues the update on the container's message queue, so it runs after the current switch
     * callback returns rather than inside it.
     */
    private void postBreedItemsChecked(boolean isChecked) {
        breedContainer.post(() -> setBreedItemsChecked(isChecked));
    }

    private void postCycleItemsChecked(boolean isChecked) {
        cycleContainer.post(() -> setCycleItemsChecked(isChecked));
    }

    /**
     * Writes the same key that the all-cycle switch is given in initView.
     */
    private static void saveAllCyclesSetting(boolean bChecked) {
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig", SHOW_ALL_CYCLE_KEY, bChecked);
    }


    /**
     * Every getter defaults to true, so when nothing is stored yet, signals, all breeds and all
     * cycles count as shown.
     */
    public static boolean getShowAllBreedsSetting() {
        return PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig", SHOW_ALL_BREED_KEY, true);
    }

    public static boolean getShowAllCyclesSetting() {
        return PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig", SHOW_ALL_CYCLE_KEY, true);
    }

    public static boolean getShowTechSignalSetting() {
        return PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig", SHOW_SIGNAL_KEY, true);
    }

    /**
     * Builds the key from the lower-cased breed code, for example "AG" becomes "signal_breed_ag",
     * so codes that differ only in case share one stored value. A null breedKey throws
     * NullPointerException.
     */
    public static boolean getSingleBreedSetting(String breedKey) {
        String key = "signal_breed_" + breedKey.toLowerCase();
        return PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig", key, true);
    }

    /**
     * Cycle keys use the decimal string of a cycle's viewType, for example 5 becomes
     * "signal_cycle_5".
     */
    public static boolean getSingleCycleSetting(String cycleKey) {
        String key = "signal_cycle_" + cycleKey.toLowerCase();
        return PbPreferenceEngine.getInstance().getBoolean("QHTechSignalSettingConfig", key, true);
    }

    /**
     * Views are looked up before any rows are added. The tab listener is registered before
     * breedRadio.setChecked so that the check change reaches onCheckedChanged. showBreedTab is
     * then called directly because no change event fires when the radio is already checked.
     */
    private void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getText(R.string.IDS_Signal_Setting));

        titleNameView = (TextView) findViewById(R.id.pb_signal_title_name);

        allBreedSwitch = (PbHqDrawerMenuItemToggle) findViewById(R.id.pb_signal_all_breed_switch);
        // Each switch gets the same file, key and default of true as the matching static getter.
        // The two all switches start enabled only when the stored master setting is on.
        allBreedSwitch.setPrefAttrs("QHTechSignalSettingConfig", SHOW_ALL_BREED_KEY, true);
        allBreedSwitch.setCheckEnable(getShowTechSignalSetting());
        allBreedSwitch.setOnCheckedListener(isChecked -> onAllBreedsToggled(isChecked));


        allCycleSwitch = (PbHqDrawerMenuItemToggle) findViewById(R.id.pb_signal_all_cycle_switch);
        allCycleSwitch.setPrefAttrs("QHTechSignalSettingConfig", SHOW_ALL_CYCLE_KEY, true);
        allCycleSwitch.setCheckEnable(getShowTechSignalSetting());
        allCycleSwitch.setOnCheckedListener(isChecked -> onAllCyclesToggled(isChecked));


        techSignalSwitch = (PbHqDrawerMenuItemToggle) findViewById(R.id.tech_signal_setting_switch);
        techSignalSwitch.setPrefAttrs("QHTechSignalSettingConfig", SHOW_SIGNAL_KEY, true);
        techSignalSwitch.setOnCheckedListener(isChecked -> onTechSignalToggled(isChecked));

        tabGroup = (RadioGroup) findViewById(R.id.signal_breed_cycle_rb);
        breedRadio = (RadioButton) findViewById(R.id.pb_signal_breed_rb);
        cycleRadio = (RadioButton) findViewById(R.id.pb_signal_cycle_rb);

        breedContainer = (LinearLayout) findViewById(R.id.signal_breed_llayout);
        cycleContainer = (LinearLayout) findViewById(R.id.signal_cycle_llayout);

        // Rows are inflated only here. Later setting changes update these views in place and do
        // not rebuild them.
        addBreedItems(loadBreedMenus());

        addCycleItems(loadCycleBeans());



        tabGroup.setOnCheckedChangeListener(this);
        breedRadio.setChecked(true);
        showBreedTab();
    }


    /**
     * Shows only the breed switch and rows and sets the heading, with titleNameView checked for
     * null first. The selected tab's radio gets colour c_21_6 and the other gets c_21_2.
     */
    private void showBreedTab() {
        allBreedSwitch.setVisibility(View.VISIBLE);
        breedContainer.setVisibility(View.VISIBLE);

        cycleContainer.setVisibility(View.GONE);
        allCycleSwitch.setVisibility(View.GONE);

        if (titleNameView != null) {
            titleNameView.setText("品种");
        }

        breedRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        cycleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
    }

    /**
     * Mirror of showBreedTab for the cycle controls.
     */
    private void showCycleTab() {
        allBreedSwitch.setVisibility(View.GONE);
        breedContainer.setVisibility(View.GONE);

        cycleContainer.setVisibility(View.VISIBLE);
        allCycleSwitch.setVisibility(View.VISIBLE);
        if (titleNameView != null) {
            titleNameView.setText("周期");
        }

        cycleRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        breedRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
    }

    /**
     * Deferred like postBreedItemsChecked, so the recolouring runs after the master switch
     * callback returns.
     */
    private void setBreedItemsEnabled(boolean isEnabled) {
        breedContainer.post(() -> {
            updateBreedItemColors(isEnabled);
        });
    }

    private void setCycleItemsEnabled(boolean isEnabled) {
        cycleContainer.post(() -> {
            updateCycleItemColors(isEnabled);
        });
    }

    /**
     * Market ids, as strings, whose breeds appear on the breed tab. loadBreedMenus keeps only
     * settings entries whose mIds is in this list. Row order follows the settings list, not this
     * list.
     */
    private ArrayList<String> getBreedCodes() {
        ArrayList<String> breedCodes = new ArrayList<>();
        breedCodes.add(String.valueOf(805));
        breedCodes.add(String.valueOf(806));
        breedCodes.add(String.valueOf(807));
        breedCodes.add(String.valueOf(808));
        breedCodes.add(String.valueOf(820));
        breedCodes.add(String.valueOf(814));
        return breedCodes;
    }

    /**
     * Public savers write to the same keys that the static getters read.
     */
    public static void saveAllBreedsSetting(boolean bChecked) {
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig", SHOW_ALL_BREED_KEY, bChecked);
    }

    public static void saveShowTechSignalSetting(boolean bChecked) {
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig", SHOW_SIGNAL_KEY, bChecked);
    }

    public static void saveSingleBreedSetting(String breedKey, boolean bChecked) {
        String key = "signal_breed_" + breedKey.toLowerCase();
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig", key, bChecked);
    }

    public static void saveSingleCycleSetting(String cycleKey, boolean bChecked) {
        String key = "signal_cycle_" + cycleKey.toLowerCase();
        PbPreferenceEngine.getInstance().saveBoolean("QHTechSignalSettingConfig", key, bChecked);
    }

    /**
     * Inflates one row per menu and tags its toggle with the breed code so the listener can
     * rebuild the key. Text colour and enabled state depend only on the master setting. The
     * checked state is the stored per-breed value when the all-breeds setting is on, and off
     * otherwise. The checked state is set before the listener is attached, so building the rows
     * writes no preference.
     */
    private void addBreedItems(ArrayList<PbCUserMarketMenu> breedMenus) {
        boolean showTech = getShowTechSignalSetting();
        boolean showAll = getShowAllBreedsSetting();

        for (PbCUserMarketMenu breedMenu : breedMenus) {
            View item = View.inflate(PbSignalSettingActivity.this, R.layout.pb_signal_breed_item, null);

            TextView nameView = item.findViewById(R.id.tv_name);
            ToggleButton toggle = item.findViewById(R.id.tb_show_signal);
            toggle.setTag(breedMenu.mBreedCode);
            nameView.setText(breedMenu.mTitle);
            if (showTech) {
                nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                toggle.setEnabled(true);
            } else {
                nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
                toggle.setEnabled(false);
            }

            if (showAll) {
                boolean singleChecked = getSingleBreedSetting(breedMenu.mBreedCode);
                toggle.setChecked(singleChecked);
            } else {
                toggle.setChecked(false);
            }

            // The key is taken from the button's tag, so the saved key always matches the code the
            // toggle was tagged with.
            toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String key = (String) buttonView.getTag();
                saveSingleBreedSetting(key, isChecked);
            });
            breedContainer.addView(item);
        }
    }


    /**
     * Same steps as addBreedItems, with the cycle's viewType as a string used as the tag and the
     * key suffix.
     */
    private void addCycleItems(ArrayList<PbCycleBean> cycleBeans) {
        boolean showTech = getShowTechSignalSetting();
        boolean showAll = getShowAllCyclesSetting();

        for (PbCycleBean cycleBean : cycleBeans) {
            View item = View.inflate(PbSignalSettingActivity.this, R.layout.pb_signal_breed_item, null);

            TextView nameView = item.findViewById(R.id.tv_name);
            ToggleButton toggle = item.findViewById(R.id.tb_show_signal);
            String tag = String.valueOf(cycleBean.viewType);
            toggle.setTag(tag);
            nameView.setText(cycleBean.viewTypeString);
            if (showTech) {
                nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
                toggle.setEnabled(true);
            } else {
                nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
                toggle.setEnabled(false);
            }

            if (showAll) {
                boolean singleChecked = getSingleCycleSetting(tag);
                toggle.setChecked(singleChecked);
            } else {
                toggle.setChecked(false);
            }

            toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                String key = (String) buttonView.getTag();
                saveSingleCycleSetting(key, isChecked);
            });
            cycleContainer.addView(item);
        }
    }


    /**
     * Uses colour c_21_1 for enabled rows and c_21_2 for disabled rows, the same colours chosen
     * when the rows were built.
     */
    private void updateBreedItemColors(boolean isEnabled) {
        for (int i = 0; i < breedContainer.getChildCount(); i++) {
            View breedItem = breedContainer.getChildAt(i);
            TextView nameView = breedItem.findViewById(R.id.tv_name);
            nameView.setTextColor(PbThemeManager.getInstance().getColorById(isEnabled ? "c_21_1" : "c_21_2"));
            ToggleButton toggle = breedItem.findViewById(R.id.tb_show_signal);
            toggle.setEnabled(isEnabled);
        }
    }

    /**
     * Cycle counterpart of updateBreedItemColors.
     */
    private void updateCycleItemColors(boolean isEnabled) {
        for (int i = 0; i < cycleContainer.getChildCount(); i++) {
            View cycleItem = cycleContainer.getChildAt(i);
            ToggleButton toggle = cycleItem.findViewById(R.id.tb_show_signal);
            TextView nameView = cycleItem.findViewById(R.id.tv_name);
            nameView.setTextColor(PbThemeManager.getInstance().getColorById(isEnabled ? "c_21_1" : "c_21_2"));
            toggle.setEnabled(isEnabled);
        }
    }


    /**
     * Any other checked id, including -1 when the group is cleared, leaves the visible tab
     * unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.pb_signal_breed_rb) {
            showBreedTab();
        } else if (checkedId == R.id.pb_signal_cycle_rb) {
            showCycleTab();
        }
    }


    /**
     * Only the back image registers this listener in initView.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_public_head_left_back) {
            closeWithResult();
        }
    }

    /**
     * The content view has to be set before initView looks up its views.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_signal_setting_activity);
        initView();
    }


    /**
     * Each bean's viewType becomes a row tag and key suffix in addCycleItems.
     */
    public ArrayList<PbCycleBean> loadCycleBeans() {
        return PbCycleManager.getTechSignalCycles();
    }

    /**
     * Works in two passes: it keeps settings entries whose mIds is listed in getBreedCodes, then
     * flattens each kept market's getNoneTASMenuList into one list. A null settings list gives an
     * empty result, and a market with three menus contributes three rows.
     */
    public ArrayList<PbCUserMarketMenu> loadBreedMenus() {
        ArrayList<PbCUserMarketMenu> menuList = new ArrayList<>();

        ArrayList<PbCUserMarket> newSettingList = new ArrayList<>();
        ArrayList<PbCUserMarket> settingList = PbFuturesConfigBean.getInstance().getSettingList();

        ArrayList<String> filterIds = getBreedCodes();

        if (settingList != null) {
            for (PbCUserMarket userMarket : settingList) {
                if (filterIds.contains(userMarket.mIds)) {
                    newSettingList.add(userMarket);
                }
            }
        }

        for (PbCUserMarket marketInfo : newSettingList) {
            ArrayList<PbCUserMarketMenu> subMenuList = marketInfo.getNoneTASMenuList();
            menuList.addAll(subMenuList);
        }
        return menuList;
    }

    /**
     * Holds its own list, filled by setMenus. Unlike addBreedItems, its rows enable the toggle
     * only when both the master setting and the all-breeds setting are on.
     */
    public class BreedAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PbCUserMarketMenu> menus;

        public BreedAdapter(Context context) {
            this.context = context;
            menus = new ArrayList<PbCUserMarketMenu>();
        }

        /**
         * Linear, case-sensitive search by breed code. Returns -1 when the code is null or not
         * held.
         */
        private int indexOfBreed(String breedCode) {
            if (breedCode == null || this.menus == null) return -1;
            for (int i = 0; i < this.menus.size(); i++) {
                PbCUserMarketMenu menu = this.menus.get(i);
                if (menu.mBreedCode.equals(breedCode)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Saves under the button's tag only when breedCode is among the adapter's current menus. A
         * code that is no longer held is ignored.
         */
        private void saveBreedCheck(String breedCode, CompoundButton buttonView, boolean isChecked) {
            String key = (String) buttonView.getTag();
            int idx = indexOfBreed(breedCode);
            if (idx == -1) return;
            saveSingleBreedSetting(key, isChecked);
        }

        /**
         * The list is cleared first, so passing null leaves the adapter empty.
         */
        private void setMenus(ArrayList<PbCUserMarketMenu> menusList) {
            this.menus.clear();
            if (menusList == null) return;
            this.menus.addAll(menusList);
        }

        @Override
        public int getCount() {
            return this.menus == null ? 0 : this.menus.size();
        }

        @Override
        public PbCUserMarketMenu getItem(int position) {
            // A position out of range throws IndexOutOfBoundsException from ArrayList.get.
            return this.menus == null ? null : this.menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated and its holder stored in the view tag; a recycled row reuses its
         * holder. The toggle tag and listener are bound again on every call because a recycled row
         * may have shown another breed.
         */
        @Override
        public View getView(int i, View initConvertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View item = initConvertView;
            if (item == null) {
                synchronized (this) {
                    viewHolder = new ViewHolder();
                    item = View.inflate(context, R.layout.pb_signal_breed_item, null);

                    viewHolder.titleView = item.findViewById(R.id.tv_name);
                    viewHolder.toggle = item.findViewById(R.id.tb_show_signal);
                    item.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) item.getTag();
            }
            PbCUserMarketMenu menu = menus.get(i);

            viewHolder.titleView.setText(menu.mTitle);
            String breedCode = menu.mBreedCode;

            viewHolder.toggle.setTag(breedCode);
            // When either setting is off, the toggle shows off and the stored per-breed value is
            // not read.
            if (getShowTechSignalSetting() && getShowAllBreedsSetting()) {
                viewHolder.toggle.setEnabled(true);
                viewHolder.toggle.setChecked(getSingleBreedSetting(breedCode));
            } else {
                viewHolder.toggle.setEnabled(false);
                viewHolder.toggle.setChecked(false);
            }
            viewHolder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> saveBreedCheck(breedCode, buttonView, isChecked));

            return item;
        }

        public class ViewHolder {
            public TextView titleView;
            public ToggleButton toggle;
        }
    }

    /**
     * Same structure as BreedAdapter, with cycles keyed by the decimal string of viewType.
     */
    public class CycleAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PbCycleBean> cycles;

        public CycleAdapter(Context context) {
            this.context = context;
            cycles = new ArrayList<PbCycleBean>();
        }

        /**
         * Compares the decimal string of each viewType, so viewType 12 matches "12" but not "012".
         */
        private int indexOfCycle(String viewType) {
            if (viewType == null || this.cycles == null) return -1;
            for (int i = 0; i < this.cycles.size(); i++) {
                PbCycleBean cycle = this.cycles.get(i);
                int iCycleVal = cycle.viewType;
                String cycleVal = String.valueOf(iCycleVal);
                if (cycleVal.equals(viewType)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Takes the key from the tag and saves only when it matches a cycle currently held.
         */
        private void saveCycleCheck(CompoundButton buttonView, boolean isChecked) {
            String key = (String) buttonView.getTag();
            int idx = indexOfCycle(key);
            if (idx == -1) return;
            saveSingleCycleSetting(key, isChecked);
        }

        private void setCycles(ArrayList<PbCycleBean> cycleList) {
            this.cycles.clear();
            if (cycleList == null) return;
            this.cycles.addAll(cycleList);
        }

        @Override
        public int getCount() {
            return this.cycles == null ? 0 : this.cycles.size();
        }

        @Override
        public PbCycleBean getItem(int position) {
            return this.cycles == null ? null : this.cycles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds like BreedAdapter.getView, using the viewType string as both the toggle tag and
         * the preference key suffix.
         */
        @Override
        public View getView(int i, View initConvertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View item = initConvertView;
            if (initConvertView == null) {
                synchronized (this) {
                    viewHolder = new ViewHolder();
                    item = View.inflate(context, R.layout.pb_signal_breed_item, null);

                    viewHolder.titleView = item.findViewById(R.id.tv_name);
                    viewHolder.toggle = item.findViewById(R.id.tb_show_signal);
                    item.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) item.getTag();
            }
            PbCycleBean cycle = cycles.get(i);

            viewHolder.titleView.setText(cycle.viewTypeString);
            int iCycleVal = cycle.viewType;
            String cycleVal = String.valueOf(iCycleVal);

            viewHolder.toggle.setTag(cycleVal);
            if (getShowTechSignalSetting() && getShowAllCyclesSetting()) {
                viewHolder.toggle.setEnabled(true);
                viewHolder.toggle.setChecked(getSingleCycleSetting(cycleVal));
            } else {
                viewHolder.toggle.setEnabled(false);
                viewHolder.toggle.setChecked(false);
            }
            viewHolder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> saveCycleCheck(buttonView, isChecked));

            return item;
        }

        public class ViewHolder {
            public TextView titleView;
            public ToggleButton toggle;
        }
    }

}

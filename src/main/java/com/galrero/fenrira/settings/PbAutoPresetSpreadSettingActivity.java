/*
 * Lets the user edit a zs and a zy spread value for each breed of a fixed set of six futures
 * markets, and keeps them in the PbPresetZSZYSpreadManager singleton. Picking a market in the list
 * rebuilds a container with one row per breed, each row holding a zs input and a zy input. Each
 * edit is debounced by an InputCheckTextWatch on the activity's shared handler. After the delay,
 * the input is checked against the breed's min step and a 0..999999 range, reset to "0" if it
 * fails, and stored. Touching an input hides the soft keyboard and opens a custom price keyboard
 * instead. Back press is blocked while any stored spread is invalid, and finish runs any waiting
 * checks before it saves.
 */
package com.galrero.fenrira.settings;

import app.trade.condorder.helper.PriceKeyBoardHelper;
import app.trade.condorder.helper.StepMoveHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbDefaultUIHandler;
import com.galrero.fenrira.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.fenrira.trade.conditionalorder.PbOrderEditPopWindowManager;
import com.galrero.fenrira.trade.conditionalorder.widgets.IPStepMove;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionPriceKeyBoard;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbKeyDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbAutoPresetSpreadSettingActivity extends PbBaseActivity {
    private static final String TAG = PbAutoPresetSpreadSettingActivity.class.getSimpleName();
    /**
     * Filtered market list; the same instance is handed to the adapter, and initMarket clears and
     * refills it in place.
     */
    private ArrayList<PbCUserMarket> markets;
    public PbMarketAdapter mMarketAdapter;
    public TextView helpButton;
    public ListView marketList;
    /**
     * Index into markets of the highlighted entry whose breeds are shown; it starts at 0 and the
     * adapter reads it to pick the text color.
     */
    public int selectedMarket;
    private Handler handler;
    public LinearLayout varietyContainer;
    public View parentView;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Pixel height of each breed row, set in buildSpreadItems; it is separate from the adapter's
     * own itemHeight.
     */
    public int itemHeight;
    /**
     * Created on the first buildSpreadItems call and reused after that; the touch listeners rely
     * on it being set before any row exists.
     */
    public PbOrderEditPopWindowManager popWindowManager;
    /**
     * Debounced checks that have been posted but have not run yet, kept so finish can run them at
     * once instead of losing the last edits.
     */
    private final ArrayList<Runnable> pendingChecks = new ArrayList<>();

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView looks up views, and initView must run before
        // initData, because initMarket uses marketList.
        setContentView(R.layout.pb_qh_auto_open_spread_setting);
        initConfig();
        initView();
        initData();
    }

    private void initConfig() {
        mPagerId = PbUIPageDef.PBPAGE_ID_SPREAD_SETTING;
        mOwner = PbUIPageDef.PBPAGE_ID_SPREAD_SETTING;
        mReceiver = PbUIPageDef.PBPAGE_ID_SPREAD_SETTING;

        PbLog.d(TAG, "pageId:" + mPagerId + "");
        mBaseHandler = new PbDefaultUIHandler();
        // The no-argument Handler binds to the looper of the thread running this; every text
        // watcher posts its check here through getHandler.
        handler = new Handler();
    }

    private void initData() {
        initMarket();
    }

    private void initView() {
        parentView = findViewById(R.id.rl_auto_open_spread_parent);
        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setText("自动止损止盈价差参数");
        titleView.setVisibility(View.VISIBLE);

        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        helpButton = findViewByIdAutoCast(R.id.tv_public_head_right_name);
        // The blank text plus the right-hand drawable makes the header button show only the help
        // icon.
        helpButton.setText(" ");
        Drawable drawable = getDrawable(R.drawable.pb_help);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        helpButton.setCompoundDrawables(null, null, drawable, null);
        helpButton.setOnClickListener(view -> openHelpPage(view));
        marketList = findViewById(R.id.lv_jy_qh_market);
        varietyContainer = findViewById(R.id.lv_jy_qh_variety_container);
    }

    private void openHelpPage(View view) {
        PbConditionHelpPageActivity.startActivity(this, 2003);
    }

    /**
     * Renders market names. The highlight depends on the outer selectedMarket, so after that field
     * changes, notifyDataSetChanged is what recolors the rows.
     */
    public class PbMarketAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<PbCUserMarket> markets;
        private PbCUserMarket ditem;
        public int itemHeight;

        public PbMarketAdapter(Activity mActivity, ArrayList<PbCUserMarket> mSlindingList) {
            this.activity = mActivity;
            this.markets = mSlindingList;
            itemHeight = PbViewTools.dip2px(mActivity, 60.0f);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty rather than failing.
            if (markets == null) return 0;
            return markets.size();
        }

        @Override
        public Object getItem(int i) {
            if (markets == null) return null;
            return markets.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                synchronized (this) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(activity, R.layout.pb_hq_trade_account_market_item, null);
                    viewHolder.nameView = convertView.findViewById(R.id.tv_name);
                    convertView.setTag(viewHolder);
                    // ListView children need AbsListView.LayoutParams, so a recycled view keeps
                    // the fixed height in pixels.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ditem = markets.get(i);
            viewHolder.nameView.setText(ditem.mName);
            // The selected row uses theme color c_21_6 and every other row uses c_21_1; recycled
            // views are always recolored, so no stale highlight remains.
            if (i == selectedMarket) {
                viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
            } else {
                viewHolder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView nameView;
        }
    }

    private void onMarketItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The selection is stored first, then the breed rows are rebuilt, then the list is redrawn
        // so the new highlight shows.
        selectedMarket = position;
        showMarketMenus(selectedMarket);
        mMarketAdapter.notifyDataSetChanged();
    }

    private void showMarketMenus(int selectedMarket) {
        // An empty or out-of-range index shows nothing and leaves the current rows in place.
        if (markets != null && selectedMarket < markets.size()) {
            PbCUserMarket userMarket = markets.get(selectedMarket);
            if (userMarket != null) {
                ArrayList<PbCUserMarketMenu> subMenu = userMarket.getSplitBreeds();
                buildSpreadItems(subMenu);
            }
        }

    }

    private void buildSpreadItems(ArrayList<PbCUserMarketMenu> subMenu) {
        // Old rows are removed first, so switching markets replaces the rows rather than adding to
        // them; a null breed list leaves the container empty.
        varietyContainer.removeAllViews();
        if (subMenu == null) {
            return;
        }
        itemHeight = PbViewTools.dip2px(PbAutoPresetSpreadSettingActivity.this, 50);
        if (popWindowManager == null) {
            popWindowManager = new PbOrderEditPopWindowManager(PbAutoPresetSpreadSettingActivity.this, parentView);
        }
        View view;
        for (PbCUserMarketMenu menu : subMenu) {
            view = View.inflate(PbAutoPresetSpreadSettingActivity.this, R.layout.pb_auto_spread_setting_item, null);
            TextView nameView = view.findViewById(R.id.tv_name);

            EditText zsInput = view.findViewById(R.id.pb_spread_zs);
            EditText zyInput = view.findViewById(R.id.pb_spread_zy);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            view.setLayoutParams(params);
            applyInputStyle(PbAutoPresetSpreadSettingActivity.this, zsInput);
            applyInputStyle(PbAutoPresetSpreadSettingActivity.this, zyInput);
            nameView.setText(menu.mTitle);
            String breedCode = menu.mBreedCode;
            // Both inputs of a row share the breed code; the boolean picks whether zs or zy values
            // are loaded, checked and saved.
            bindSpreadInput(zsInput, menu.mTitle,breedCode, true);
            bindSpreadInput(zyInput, menu.mTitle,breedCode, false);
            varietyContainer.addView(view);
        }
        // 底部留出价格键盘高度的空白
        view = new View(PbAutoPresetSpreadSettingActivity.this);
        LinearLayout.LayoutParams params;
        // The spacer's height equals the custom keyboard's height, so the last row can still
        // scroll above the open keyboard.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, popWindowManager.getPriceKeyBoardHeight());
        view.setLayoutParams(params);
        varietyContainer.addView(view);
    }

    private void bindSpreadInput(EditText editText,String name, String breedCode, boolean isZs) {
        // The breed code is set as the tag, and the stored value is written before the watcher is
        // attached, so this initial setText schedules no check and no save.
        editText.setTag(breedCode);
        editText.clearFocus();
        String value = isZs ? getZsSpreadValue(breedCode) : getZySpreadValue(breedCode);
        PbLog.d(TAG, " breedCode:" + breedCode + " set value:" + value);
        editText.setText(value);

        // minStep is read once here and captured by both listeners; if it is not available yet,
        // every later check of this row shows the toast until the rows are rebuilt by selecting a
        // market.
        String minStep = PbPresetZSZYSpreadManager.getInstance().getMinStepFromBreed(breedCode);

        editText.addTextChangedListener(new InputCheckTextWatch(editText){
            @Override
            public void checkInput(Editable editable) {
                int len = editText.getText().length();
                // The cursor is kept at the end, since the custom keyboard appends to the text.
                editText.setSelection(len);
                // Without a usable min step, the method returns before any validation or save, so
                // the typed value stays only in the field.
                if (PbSTD.StringToValue(minStep) == 0) {
                    PbSingleToast.makeText(PbAutoPresetSpreadSettingActivity.this, "暂时取不到最小变动价位，请稍后再试", Toast.LENGTH_LONG).showInCenter();
                    return;
                }
                // double check
                if (PbViewTools.isOutOfRange(0, 999999, editable)) {
                    editText.setText("0");
                    PbSingleToast.makeText(PbAutoPresetSpreadSettingActivity.this, "超出填写范围(0~999999)，请重新输入!", Toast.LENGTH_LONG).showInCenter();
                }
                String text = editText.getText().toString();
                // Each validator shows its own dialog on failure, and the field is then reset to
                // "0" so that only a valid or zero value is saved.
                if (isZs) {
                    if (!validateZsSpread(PbAutoPresetSpreadSettingActivity.this,text,minStep)) {
                        editText.setText("0");
                        PbLog.d(getLogTag(),"check input error:"+text);
                    }
                } else {
                    if (!validateZySpread(PbAutoPresetSpreadSettingActivity.this,text,minStep)) {
                        editText.setText("0");
                        PbLog.d(getLogTag(),"check input error:"+text);
                    }
                }

                String content = editText.getText().toString();
                PbLog.d(getLogTag(),"set input name"+ name +(isZs ? "zs":" zy") +" breed code:"+breedCode+" value:"+value);
                // A trailing dot is dropped, for example "12." is saved as "12".
                if (content.endsWith(".")) {
                    content = content.substring(0, content.length() - 1);
                }
                // Empty text or any text that parses to zero is saved as "0", for example "0.00"
                // becomes "0".
                if (TextUtils.isEmpty(content) || PbSTD.StringToValue(content) == 0) {
                    content = "0";
                }
                // This only updates the manager's values; they are written to local storage when
                // finish calls savePresetSpreads.
                if (isZs) {
                    saveZsSpread(PbAutoPresetSpreadSettingActivity.this,breedCode,content);
                } else {
                    saveZySpread(PbAutoPresetSpreadSettingActivity.this,breedCode, content);
                }
            }
        });

        // Returning true consumes every touch event, so the EditText's own touch handling never
        // runs; only ACTION_UP opens the keyboard.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // TYPE_NULL stops the system keyboard from opening for this field, so only the
                    // custom keyboard edits it.
                    editText.setInputType(InputType.TYPE_NULL);
                    editText.setHorizontallyScrolling(false);
                    editText.setMaxLines(1);
                    popWindowManager.hideSoftInputMethod(editText,PbAutoPresetSpreadSettingActivity.this);
                    popWindowManager.showPriceKeyboard(new PbConditionPriceKeyBoard.IPViewControl() {
                        @Override
                        public boolean showSign() {
                            return false;
                        }

                        @Override
                        public TextView getPriceEdit() {
                            // The keyboard writes straight into this EditText, and that triggers
                            // the same debounced watcher as typing does.
                            return editText;
                        }

                        @Override
                        public boolean showPriceStep() {
                            return PriceKeyBoardHelper.isPriceStepShown(this);
                        }
                    }, new IPStepMove() {
                        @Override
                        public float getMax() {
                            // The bounds 0 and 999999 match the range the watcher checks.
                            return 999999;
                        }

                        @Override
                        public float getMin() {
                            return 0;
                        }

                        @Override
                        public String stepMove(String input, boolean isAdd) {
                            return StepMoveHelper.stepAdjust(this, input, isAdd);
                        }

                        @Override
                        public void onValueChanged(String valueString) {
                        }

                        @Override
                        public float getMoveStep() {
                            // The step size is the breed's min step captured at bind time; it is 0
                            // when that value was not available.
                            return PbSTD.StringToValue(minStep);
                        }

                        @Override
                        public String formatter(String valueString) {
                            return StepMoveHelper.normalizeValue(this, valueString);
                        }

                        @Override
                        public int getDotLen() {
                            return StepMoveHelper.getDotLength(this);
                        }

                        @Override
                        public int getDotLenFromStepMove() {
                            return StepMoveHelper.getDecimalPlaces(this);
                        }
                    });
                    // Runs after the keyboard is shown, so the field can be scrolled above the
                    // keyboard's height.
                    scrollForKeyboard(PbAutoPresetSpreadSettingActivity.this,editText, popWindowManager.getPriceKeyBoardHeight());
                }
                return true;
            }
        });
    }

    private void applyInputStyle(Context context, EditText editText) {
        // Gives the field a rectangle background with a 1dp border, using theme colors c_22_2 and
        // c_22_15.
        Drawable background = PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(context, 1), "c_22_2", "c_22_15");
        editText.setBackground(background);
        editText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
    }

    /**
     * Measures the gap below the view: with a 2000px screen, top at 1500 and height 100, the gap
     * is 400; for a 600px keyboard, the scroll view scrolls up by 200.
     */
    private void adjustScrollForKeyboard(View view, int keyBoardHeight) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        System.out.println("getLocationInWindow:" + location[0] + "," + location[1]);
        int bottom = PbViewTools.getScreenSize(this).heightPixels - location[1] - view.getMeasuredHeight();
        if (bottom < keyBoardHeight) {
            ScrollView scrollView = findViewById(R.id.variety_scroll_view);
            scrollView.smoothScrollBy(0, keyBoardHeight - bottom);
        }
    }

    @Override
    public void onBackPressed() {
        // Validation reads the manager's stored values; checks still waiting in pendingChecks only
        // run later, in finish.
        boolean allInputValidate = validateAllSpreads();
        if (!allInputValidate) {
            return;
        }
        // RESULT_OK is set only when every stored spread passes validation.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops any debounced checks still posted, so none run after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Debounces edits: each change cancels the previous pending check and posts a new one, so
     * checkInput runs once, delayMillis (1000 by default) after the last edit. Callers override
     * checkInput.
     */
    public class InputCheckTextWatch implements TextWatcher {
        public EditText editText;
        public int delayMillis = 1000;
        public long checkTime;
        private Runnable pending;
        public InputCheckTextWatch(EditText et) {
            editText = et;
        }
        public InputCheckTextWatch(EditText et, int delay) {
            editText = et;
            delayMillis = delay;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            PbLog.d("InputCheckTextWatch", "beforeTextChanged s:" + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            PbLog.d("InputCheckTextWatch", "onTextChanged s:" + s + " start:" + start + " before:" + before + " count:" + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            PbLog.d("InputCheckTextWatch", "afterTextChanged s:" + s);

            // Leading characters are normalized: "05" becomes "5" and ".5" becomes "0.5", while
            // "0.5" is left as it is. Changing s here calls this method again, so "005" ends up as
            // "5".
            if (s.length() > 1) {
                char first = s.charAt(0);
                char second = s.charAt(1);
                if (first == '0' && second != '.') {
                    // 00,01等非数值的value
                    s.delete(0, 1);
                } else if (first == '.') {
                    s.insert(0, "0");
                }
            }

            // 禁止连续调用
            Handler h = getHandler(PbAutoPresetSpreadSettingActivity.this);
            // Cancels the earlier check and removes it from the shared list, so only the latest
            // edit is checked.
            if (pending != null) {
                h.removeCallbacks(pending);
                pendingChecks.remove(pending);
            }
            // The runnable clears pending and removes itself before checking, so a setText inside
            // checkInput that re-enters afterTextChanged posts a fresh check instead of cancelling
            // a null one.
            pending = () -> {
                pendingChecks.remove(pending);
                pending = null;
                logAndCheck(s);
            };
            // Registered in the activity's list so that finish can run it at once.
            pendingChecks.add(pending);
            h.postDelayed(pending, delayMillis);
        }

        private void logAndCheck(Editable editable) {
            PbLog.d(getLogTag(), "check input. editable:" + editable.toString());
            checkInput(editable);
        }

        public void checkInput(Editable editable) {

        }
    }

    /**
     * Returns the activity's shared handler; it is null until initConfig has run.
     */
    public static Handler getHandler(PbAutoPresetSpreadSettingActivity instance) {
        return instance.handler;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Each of these static helpers only forwards to the matching instance method on the given
     * activity.
     */
    public static boolean validateZsSpread(PbAutoPresetSpreadSettingActivity instance, String text, String minStep) {
        return instance.validateZsInput(text, minStep);
    }

    public static boolean validateZySpread(PbAutoPresetSpreadSettingActivity instance, String text, String minStep) {
        return instance.validateZyInput(text, minStep);
    }

    public static void saveZsSpread(PbAutoPresetSpreadSettingActivity instance, String breedCode, String value) {
        instance.logAndStoreZs(breedCode, value);
    }

    public static void saveZySpread(PbAutoPresetSpreadSettingActivity instance, String breedCode, String value) {
        instance.logAndStoreZy(breedCode, value);
    }

    public static void scrollForKeyboard(PbAutoPresetSpreadSettingActivity instance, View v, int height) {
        instance.adjustScrollForKeyboard(v, height);
    }

    /**
     * Asks the manager for an invalid stored spread; if there is one, shows a dialog naming its
     * breed code that cannot be dismissed by tapping outside, and returns false so the page stays
     * open.
     */
    private boolean validateAllSpreads() {

        // 数据正确性判断，如果有数据不正确则提示并停留在当前页
        PbPresetZSZYSpreadManager.ZSZYSpread invalidSpread = PbPresetZSZYSpreadManager.getInstance().getUnValidZSZYSpread();
        if (invalidSpread != null) {
            PbAlertDialog alert = new PbAlertDialog(this).builder().setTitle("提示").setMsg("品种" + invalidSpread.breedCode + "输入的止损或止盈价差不符合最小变动价位，请重新输入!").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            alert.show();
            return false;
        }
        return true;
    }

    /**
     * Empty text shows a prompt and fails. Otherwise the manager checks the text as a multiple of
     * minStep, with the text passed as the zs argument and "" as the zy argument.
     */
    private boolean validateZsInput(String text, String minStep) {
        if (TextUtils.isEmpty(text)) {
            PbAlertDialog alert = new PbAlertDialog(this).builder().setTitle("提示").setMsg("请输入止损价差!").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            alert.show();
            return false;
        } else {
            boolean isJCMatch = PbPresetZSZYSpreadManager.getInstance().isJCMatchMiniStep(text, "", minStep);
            if (!isJCMatch) {
                PbAlertDialog alert = new PbAlertDialog(this).builder().setTitle("提示").setMsg("输入的价差不符合最小变动价位整数倍，请重新输入!").setCancelable(false)
                        .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                alert.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Same as validateZsInput, but the text is passed as the zy argument and "" as the zs
     * argument.
     */
    private boolean validateZyInput(String text, String minStep) {
        if (TextUtils.isEmpty(text)) {
            PbAlertDialog alert = new PbAlertDialog(this).builder().setTitle("提示").setMsg("请输入止盈价差!").setCancelable(false)
                    .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
            alert.show();
            return false;
        } else {
            boolean isJCMatch = PbPresetZSZYSpreadManager.getInstance().isJCMatchMiniStep("", text, minStep);
            if (!isJCMatch) {
                PbAlertDialog alert = new PbAlertDialog(this).builder().setTitle("提示").setMsg("输入的价差不符合最小变动价位整数倍，请重新输入!").setCancelable(false)
                        .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                alert.show();
                return false;
            }
        }
        return true;
    }

    private ArrayList<String> getMarketIds() {
        // The six market keys become strings so they can be compared with each market's mIds by
        // equals in initMarket.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(String.valueOf(PbKeyDefine.KEY_MARKET_FUTURE_ZJS));
        ids.add(String.valueOf(PbKeyDefine.KEY_MARKET_FUTURE_SH));
        ids.add(String.valueOf(PbKeyDefine.KEY_MARKET_FUTURE_DL));
        ids.add(String.valueOf(PbKeyDefine.KEY_MARKET_FUTURE_ZZ));
        ids.add(String.valueOf(PbKeyDefine.KEY_MARKET_FUTURE_NYZX));
        ids.add(String.valueOf(PbKeyDefine.KEY_MARKET_FUTURE_GZ));
        return ids;
    }

    private String getZsSpreadValue(String breedCode) {
        // Reads the breed's zs value from the manager's in-memory values; it is written back
        // through logAndStoreZs.
        String spreadFromBreed = PbPresetZSZYSpreadManager.getInstance().getZSSpreadFromBreed(breedCode);
        PbLog.d(TAG, "get breedCode:" + breedCode + " zs from local:" + spreadFromBreed);

        return spreadFromBreed;
    }

    private String getZySpreadValue(String breedCode) {
        String spreadFromBreed = PbPresetZSZYSpreadManager.getInstance().getZYSpreadFromBreed(breedCode);
        PbLog.d(TAG, "get breedCode:" + breedCode + " zy from local:" + spreadFromBreed);
        return spreadFromBreed;
    }

    private void logAndStoreZs(String breedCode, String editable) {
        PbLog.d(TAG, "set breedCode:" + breedCode + " zs to local:" + editable);

        // Updates memory only; it is persisted by savePresetSpreads in finish.
        PbPresetZSZYSpreadManager.getInstance().setZSSpread(breedCode, editable);
    }

    private void logAndStoreZy(String breedCode, String editable) {
        PbLog.d(TAG, "set breedCode:" + breedCode + " zy to local:" + editable);
        PbPresetZSZYSpreadManager.getInstance().setZYSpread(breedCode, editable);
    }

    @Override
    public void finish() {
        // The loop iterates over a copy because each runnable removes itself from pendingChecks
        // while running. Running the checks here stores the last edits before the save below.
        for (Runnable r : new ArrayList<>(pendingChecks)) {
            handler.removeCallbacks(r);
            r.run();
        }
        // 更新本地存储
        PbPresetZSZYSpreadManager.getInstance().savePresetSpreads();
        super.finish();
    }

    public void initMarket() {
        // The list is reused and cleared, so the adapter built below sees the same instance that
        // is refilled here.
        if (markets == null) {
            markets = new ArrayList<PbCUserMarket>();
        }
        markets.clear();

        PbFuturesConfigBean bean = PbFuturesConfigBean.getInstance();
        ArrayList<PbCUserMarket> temp = bean.getSettingList();
        ArrayList<String> ids = getMarketIds();
        if (temp != null) {
            for (PbCUserMarket um : temp) {
                // Only markets whose mIds equals one of the six keys are kept, in the order of the
                // settings list.
                if (ids.contains(um.mIds)) {
                    markets.add(um);
                }
            }
        }
        mMarketAdapter = new PbMarketAdapter(this, markets);
        // Selection resets to the first market, and its breeds are shown right away; if no market
        // matched, showMarketMenus does nothing.
        selectedMarket = 0;
        marketList.setAdapter(mMarketAdapter);
        marketList.setOnItemClickListener((adapterView, view, i, l) -> onMarketItemClick(adapterView, view, i, l));
        showMarketMenus(selectedMarket);
    }

}

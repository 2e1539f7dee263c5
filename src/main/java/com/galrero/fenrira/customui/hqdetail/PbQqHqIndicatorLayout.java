/*
 * Builds a row of period tabs as RadioButtons inside an inflated RadioGroup, optionally ending
 * with a "more" button and icon that open a popup list of extra cycles. setData or setDataByType
 * stores a PbHqIndicatorData source; loadIndicatorData pulls the common lists (and the more lists
 * when the more slot is enabled), and refreshRadioButtons creates or relabels the buttons. A
 * checked common button passes through onRadioCheckedChanged and applyCheckedId, which update
 * currentViewType and notify OnCheckedChangeListener, while the more button and popup go through
 * selectedMoreIndex and selectMoreRadio. XML attributes read in the constructor fix the
 * orientation and whether the more slot exists, so they are settled before any data arrives.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHqDetailMoreKLinePopWindow;
import com.galrero.fenrira.customui.PbThemeImageView;
import com.galrero.fenrira.stockdetail.PbCycleBean;
import com.galrero.fenrira.stockdetail.PbCycleManager;
import com.galrero.fenrira.stockdetail.PbQhKLinePopWindowAdapter;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 分时/K线周期切换控件
 */
public class PbQqHqIndicatorLayout extends RelativeLayout implements PbOnThemeChangedListener {
    /**
     * Tag passed to PbLog for the debug line written by setCheckedByViewType.
     */
    private static final String logTag = "PbHqDetailRGLayout";
    private RadioGroup radioGroup;
    private PbThemeImageView ivMore;
    private View rootView;
    /**
     * Read once from attributes; it picks the inflated layout and whether buttons share the screen
     * width equally or wrap their text.
     */
    private boolean isPortrait;
    private String lastRadioText;
    private Activity activity;
    /**
     * Kept so notifyDataChange can query the same source again for fresh lists.
     */
    private PbHqIndicatorData indicatorData;
    /**
     * Button i shows commonTypeNames[i] and stands for commonTypes[i]; when the two lists differ
     * in size, only the shorter length becomes buttons.
     */
    private ArrayList<Integer> commonTypes;
    private ArrayList<String> commonTypeNames;
    private ArrayList<Integer> moreTypes;
    private ArrayList<String> moreTypeNames;
    private OnCheckedChangeListener checkedChangeListener;
    private OnItemClickListener itemClickListener;
    /**
     * Last chosen cycle type; it is returned unchanged when a lookup finds nothing to update.
     */
    private int currentViewType;
    private Context context;
    private PbHqDetailMoreKLinePopWindow morePopWindow;
    private PbQhKLinePopWindowAdapter popAdapter;
    private OnSettingClickListener settingClickListener;
    /**
     * Handed to the popup only when it is first built, so later calls to the setter do not move an
     * existing popup.
     */
    private boolean morePopShowTop = false;
    /**
     * When true, the final button is the "more" button, the more icon is shown and the more lists
     * are loaded.
     */
    private boolean lastRadioHasMore;
    /**
     * Number of buttons: the common count, plus one when the more slot is enabled.
     */
    private int radioCount;
    /**
     * Index of the last checked slot; a value of radioCount - 1 means the more button was active,
     * which onMoreRadioClick uses to decide whether to advance.
     */
    private int lastCheckedIndex = 0;
    /**
     * Index into moreTypes shown on the more button; -1 means no more cycle has been chosen yet.
     */
    private int selectedMoreIndex = -1;
    /**
     * Id of the more button, or -1 before it exists; checks with this id skip the common-type
     * handling in applyCheckedId.
     */
    private int lastRadioId = -1;
    private RadioButton moreRadioButton;
    /**
     * Tab styling values read from XML attributes in initAttributes, with the defaults given
     * there.
     */
    private int tabIndicatorColor;
    private int tabTextColor;
    private int tabSelectTextColor;
    private int tabIndicatorHeight;
    private int tabTextSize;
    private int tabIndicatorWidth;
    /**
     * Theme color id for the radio group background; when empty, updateViewColor falls back to
     * "c_24_5".
     */
    private String backgroundColorId;
    /**
     * Whether the popup shows its setting entry; it is copied into the popup when the popup is
     * created.
     */
    private boolean showPopSetting;

    public PbQqHqIndicatorLayout(Context context) {
        this(context, null);
    }

    public PbQqHqIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and initAttributes inflates the layout, so radioGroup and
     * ivMore exist as soon as construction finishes.
     */
    public PbQqHqIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 获取控件完全展开的所有高度
     *
     * @return int
     */
    public int getAllMeasureHeight() {
        // A measure spec of 0 is UNSPECIFIED with size 0, so the view reports its full desired
        // height whatever its parent allows.
        this.measure(0, 0);
        return getMeasuredHeight();
    }

    /**
     * 获取常用周期对应的类型
     *
     * @param index 从左往右下标开始
     */
    public int getCommonTypeByIndex(int index) {
        // Returns -1 for a negative or too-large index, or before any data is loaded.
        if (index >= 0 && commonTypes != null && index < commonTypes.size()) {
            return commonTypes.get(index);
        }
        return -1;
    }

    /**
     * 获取常用周期类型对应的名字
     *
     * @param index 从左往右下标开始
     */
    public String getCommonTypeNameByIndex(int index) {
        // Returns an empty string for the same out-of-range cases, so buttons without a name get
        // blank text.
        if (index >= 0 && commonTypeNames != null && index < commonTypeNames.size()) {
            return commonTypeNames.get(index);
        }
        return "";
    }

    /**
     * 获取常用类型名称集合，业务逻辑可能需要用到
     */
    public ArrayList<String> getCommonTypeNames() {
        // Returns the field itself, so a caller's edits change what the next refresh reads.
        return commonTypeNames;
    }

    /**
     * 获取常用类型集合，业务逻辑可能需要用到
     */
    public ArrayList<Integer> getCommonTypes() {
        return commonTypes;
    }

    public PbThemeImageView getIvMore() {
        return ivMore;
    }

    public RadioButton getMoreRadioButton() {
        return moreRadioButton;
    }

    public ArrayList<String> getMoreTypeNames() {
        return moreTypeNames;
    }

    public ArrayList<Integer> getMoreTypes() {
        return moreTypes;
    }

    /**
     * 更多弹出框是否显示在上面
     */
    public boolean isMorePopShowTop() {
        return morePopShowTop;
    }

    public boolean isShowPopSetting() {
        return showPopSetting;
    }

    /**
     * The more lists are fetched only when the more slot is enabled; otherwise they keep their
     * earlier values, which start as null.
     */
    private void loadIndicatorData() {
        if (indicatorData == null) {
            return;
        }
        commonTypes = indicatorData.initCommonTypes();
        commonTypeNames = indicatorData.initCommonTypeNames();

        if (lastRadioHasMore) {
            moreTypes = indicatorData.initMoreTypes();
            moreTypeNames = indicatorData.initMoreTypeNames();
        }
    }

    /**
     * 刷新数据
     */
    public void notifyDataChange() {
        // Re-reads the lists from the stored source, then relabels the buttons, or rebuilds them
        // if the count changed.
        loadIndicatorData();

        refreshRadioButtons();

        // 刷新更多pop数据
        if (popAdapter != null) {
            popAdapter.setDatas(moreTypeNames);
            // Selection is reset to -1 so the popup does not highlight an entry that now means a
            // different cycle.
            selectedMoreIndex = -1;
            popAdapter.setSelectedIndex(selectedMoreIndex);
            popAdapter.notifyDataSetChanged();
        }
        if (morePopWindow != null) {
            morePopWindow.setListSize(moreTypeNames.size());
            // 强制刷新
            if (morePopWindow.isShowing()) {
                // Dismissing and showing again makes an open popup lay itself out for the new list
                // size.
                morePopWindow.dismiss();
                morePopWindow.show();
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Recolors the buttons and popup first, then resizes the text, because updateViewColor
        // sets only colors.
        updateViewColor();
        if (morePopWindow != null) {
            morePopWindow.onThemeChanged();
        }
        updateRadioTextStyle();
    }

    /**
     * 显示更多周期的pop
     */
    private void showMorePopWindow() {
        // The popup is built lazily on the first show, after createRadioButtons has made the more
        // button it anchors to.
        if (!lastRadioHasMore) {
            return;
        }
        if (moreRadioButton == null) {
            return;
        }
        // 防止数据源为空
        if (moreTypeNames == null) {
            return;
        }
        if (morePopWindow == null) {
            initMorePopWindow();
        }
        morePopWindow.show();
    }

    /**
     * 返回条目点击监听，可能为null
     */
    public static OnItemClickListener getItemClickListener(PbQqHqIndicatorLayout data) {
        // Each button's click listener calls this at click time, so a listener set after the
        // buttons were built is still used.
        return data.itemClickListener;
    }

    /**
     * 设置背景颜色ID
     */
    public void setBackGroudColorID(String colorID) {
        this.backgroundColorId = colorID;
        updateViewColor();
    }

    /**
     * 设置单选按钮的选中状态
     *
     * @param index 哪个按钮 0开始
     */
    public void setCheckedByIndex(int index) {
        // The index counts every child, the more button included; checking a button also fires the
        // group's listener, which runs applyCheckedId.
        if (index < 0 || index >= radioGroup.getChildCount()) {
            return;
        }
        RadioButton rb = (RadioButton) radioGroup.getChildAt(index);
        rb.setChecked(true);
    }

    /**
     * 根据类型值设置单选按钮的选中状态
     *
     * @param viewType 类型数值
     * @return 当前类型
     */
    public int setCheckedByViewType(int viewType) {
        // Button i is assumed to stand for commonTypes[i]. Example: commonTypes [1,2,3] and
        // moreTypes [10,11] with viewType 11 is not found among the common types, is found at j=1,
        // so the more button is checked and selectedMoreIndex becomes 1; a viewType found nowhere
        // checks the first button and takes commonTypes[0]. Without a more slot, an unmatched
        // viewType leaves currentViewType unchanged.
        if (commonTypes == null || commonTypes.isEmpty()) {
            return currentViewType;
        }
        boolean isAllNotFound = true;
        for (int i = 0; i < commonTypes.size(); i++) {
            if (viewType == commonTypes.get(i)) {
                RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                // Checking here also triggers onRadioCheckedChanged, which sets currentViewType
                // again and notifies the listener.
                rb.setChecked(true);
                currentViewType = viewType;
                isAllNotFound = false;
                break;
            }
        }
        if (lastRadioHasMore && moreTypes != null) {
            if (isAllNotFound) {
                boolean isMoreNotFound = true;
                // 常用周期中未找到，在更多周期中查找
                for (int j = 0; j < moreTypes.size(); j++) {
                    if (viewType == moreTypes.get(j)) {
                        // selectMoreRadio below replaces this label with moreTypeNames[j] and
                        // notifies the listener with the more type.
                        moreRadioButton.setText(PbCycleBean.typeMap.get(viewType));
                        moreRadioButton.setChecked(true);
                        currentViewType = viewType;
                        selectedMoreIndex = j;
                        selectMoreRadio();
                        isMoreNotFound = false;
                        break;
                    }
                }
                // 所有都未找到，设置为第一个
                if (isMoreNotFound) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
                    rb.setChecked(true);
                    currentViewType = commonTypes.get(0);
                }
            }
            PbLog.d(logTag, "setCheckedByViewType mCurViewType=" + currentViewType);
        }

        return currentViewType;
    }

    /**
     * 设置类型对应按钮是否可见
     *
     * @param viewType   类型值
     * @param visibility {@link View#VISIBLE},{@link View#INVISIBLE},{@link View#GONE}
     */
    public void setChildVisibilityByCommonType(int viewType, int visibility) {
        // Only common buttons carry a tag, an Integer equal to their type, so the boxed viewType
        // matches by equals and the more button is never changed.
        if (radioGroup == null) {
            return;
        }
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getTag() != null && radioGroup.getChildAt(i).getTag().equals(viewType)) {
                radioGroup.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    /**
     * 加载数据，这里只显示常用类型和Text，未显示更多类型和Text
     *
     * @param indicatorData 数据源
     */
    public void setData(Activity activity, PbHqIndicatorData indicatorData) {
        // The activity is stored even when the data is null; it is used only to dim the window
        // while the popup is open.
        this.activity = activity;
        if (indicatorData == null) {
            return;
        }
        this.indicatorData = indicatorData;
        loadIndicatorData();
        refreshRadioButtons();
    }

    /**
     * The anonymous source delegates each list to the cycle manager for the given index, so
     * notifyDataChange queries the manager again; the activity field passed on may be null if it
     * was never set.
     */
    public void setDataByType(String type, final int index) {
        final PbCycleManager cycleManager = new PbCycleManager(type);
        setData(activity, new PbHqIndicatorData() {
            @Override
            public ArrayList<Integer> initMoreTypes() {
                return cycleManager.getMoreCycleTypes(index);
            }

            @Override
            public ArrayList<String> initMoreTypeNames() {
                return cycleManager.getMoreCycleStrings(index);
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                return cycleManager.getCommonCycleTypes(index);
            }

            @Override
            public ArrayList<String> initCommonTypeNames() {
                return cycleManager.getCommonCycleStrings(index);
            }
        });
    }

    public void setDataByType(String type) {
        final PbCycleManager cycleManager = new PbCycleManager(type);
        setData(activity, new PbHqIndicatorData() {
            @Override
            public ArrayList<Integer> initMoreTypes() {
                return cycleManager.getMoreCycleTypes();
            }

            @Override
            public ArrayList<String> initMoreTypeNames() {
                return cycleManager.getMoreCycleStrings();
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                return cycleManager.getCommonCycleTypes();
            }

            @Override
            public ArrayList<String> initCommonTypeNames() {
                return cycleManager.getCommonCycleStrings();
            }
        });
    }

    /**
     * Passes a null activity, so the window is not dimmed while the popup shows.
     */
    public void setData(PbHqIndicatorData indicatorData) {
        setData(null, indicatorData);
    }

    /**
     * 设置默认视图类型
     *
     * @param viewType
     */
    public void setDefaultViewType(int viewType) {
        // Only stores the type; no button is checked until setCheckedByViewType is called.
        currentViewType = viewType;
    }

    public void setMorePopShowTop(boolean morePopShowTop) {
        this.morePopShowTop = morePopShowTop;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * 设置条目点击监听
     *
     * @param itemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnSettingClickListener(OnSettingClickListener listener) {
        settingClickListener = listener;
    }

    /**
     * 隐藏整个控件
     *
     * @param viewType 对象类型
     */
    public void setOnlyChildVisible(int viewType) {
        if (radioGroup == null) {
            return;
        }
        setVisibility(GONE);
    }

    /**
     * 更新单选按钮文字
     *
     * @param index 更改第几个文字，0开始
     * @param text
     */
    public void setRadioTextByIndex(int index, String text) {
        if (index < 0 || index >= radioGroup.getChildCount()) {
            return;
        }
        RadioButton rb = (RadioButton) radioGroup.getChildAt(index);
        rb.setText(text);
    }

    public void setShowPopSetting(boolean showPopSetting, OnSettingClickListener listener) {
        this.showPopSetting = showPopSetting;
        settingClickListener = listener;
    }

    /**
     * The themed state list is applied first, then replaced by a single color chosen by the button
     * text: two particular labels get "c_1_2" and "c_1_3", all others "c_1_1", so checked and
     * unchecked text share that color.
     */
    public void updateViewColor() {
        if (radioGroup != null) {
            ColorStateList mColorState = PbThemeManager.getInstance().createColorStateList();
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                ((RadioButton) radioGroup.getChildAt(i)).setTextColor(mColorState);

                String text = ((RadioButton) radioGroup.getChildAt(i)).getText().toString();
                if (TextUtils.equals(text, "\u8ba4\u8d2d\u671f\u6743")) {
                    ((RadioButton) radioGroup.getChildAt(i)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
                } else if (TextUtils.equals(text, "\u8ba4\u6cbd\u671f\u6743")) {
                    ((RadioButton) radioGroup.getChildAt(i)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
                } else {
                    ((RadioButton) radioGroup.getChildAt(i)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                }
            }

            if (!TextUtils.isEmpty(backgroundColorId)) {
                PbThemeManager.getInstance().setBackgroundColor(radioGroup, backgroundColorId);
            } else {
                PbThemeManager.getInstance().setBackgroundColor(radioGroup, "c_24_5");
            }
        }
    }

    /**
     * 根据常用类型和常用类型名集合，更新RadioGroup内部的RadioButton
     */
    private void refreshRadioButtons() {
        // Example: 5 types and 4 names give 4 common buttons, plus the more slot makes radioCount
        // 5. This requires both common lists to be non-null, so data must already be loaded.
        int commonCount = Math.min(commonTypes.size(), commonTypeNames.size());
        if (lastRadioHasMore) {
            commonCount++;
            radioCount = commonCount;
        } else {
            radioCount = commonCount;
        }

        int childCount = radioGroup.getChildCount();
        // With no children the buttons are built; with the same count they are relabeled in place,
        // keeping their ids, listeners and tags; with any other count they are removed and
        // rebuilt.
        if (childCount == 0) {
            createRadioButtons();
        } else if (childCount == radioCount) {
            int groupLen = radioCount;
            if (lastRadioHasMore && moreRadioButton != null) {
                groupLen--;
                moreRadioButton.setText(getMoreRadioText());
            }
            for (int i = 0; i < groupLen; i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                String typeName = getCommonTypeNameByIndex(i);
                radioButton.setText(typeName);
            }
        } else {
            radioGroup.removeAllViews();
            createRadioButtons();
        }
    }

    /**
     * 更多按钮默认显示的文字，取第一个更多类型名
     */
    private String getMoreRadioText() {
        // The more button shows the first more name until a more cycle is chosen.
        if (moreTypeNames != null && moreTypeNames.size() > 0) {
            return moreTypeNames.get(0);
        }
        return "";
    }

    /**
     * 获取弹出框对应的类型
     *
     * @param index 从左往右下标开始
     */
    private int getMoreTypeByIndex(int index) {
        // Returns -1 when selectedMoreIndex is -1 or out of range, and the listener then receives
        // -1.
        if (index >= 0 && moreTypes != null && index < moreTypes.size()) {
            return moreTypes.get(index);
        }
        return -1;
    }

    /**
     * 获取弹出框对应的类型名字
     *
     * @param index 从左往右下标开始
     */
    private String getMoreTypeNameByIndex(int index) {
        if (index >= 0 && moreTypeNames != null && index < moreTypeNames.size()) {
            return moreTypeNames.get(index);
        }
        return "";
    }

    /**
     * 根据选中按钮的id更新当前类型
     *
     * @param checkedId 选中按钮的id
     */
    private int updateCurrentTypeByCheckedId(int checkedId) {
        // Button ids equal their index, so the loop usually stops where i equals checkedId; an id
        // that is not found, such as -1 after clearCheck, falls back to index 0.
        if (radioGroup == null) {
            return currentViewType;
        }
        if (checkedId == lastRadioId) {
            return currentViewType;
        }
        int checkIndex = 0;
        int childCount = radioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = radioGroup.getChildAt(i);
            if (checkedId == view.getId()) {
                checkIndex = i;
                break;
            }
        }
        currentViewType = getCommonTypeByIndex(checkIndex);
        lastCheckedIndex = checkIndex;
        return currentViewType;
    }

    /**
     * Portrait example: a 1080 px wide screen, a 120 px more icon and radioCount 6 give (1080 -
     * 120) / 6 = 160 px per button. In landscape, buttons wrap their text with 20 px side margins,
     * and the last one has only a left margin.
     */
    private void createRadioButtons() {
        if (radioCount == 0) {
            return;
        }
        ColorStateList result = PbThemeManager.getInstance().createColorStateList();
        LinearLayout.LayoutParams params;
        LinearLayout.LayoutParams paramsLast;
        if (isPortrait) {
            // 竖屏：按照总容器、操作Img、以及数量，平均分配每个radioButton的宽度，需要减操作Img占用的宽度，否则会超出屏幕显示不全
            int btnMoreWidth = lastRadioHasMore ? (int) getResources().getDimension(R.dimen.pb_indicator_more_btn_width) : 0;
            int radioBtnWidth = (PbViewTools.getScreenSize(context).widthPixels - btnMoreWidth) / radioCount;
            params = new LinearLayout.LayoutParams(radioBtnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            paramsLast = params;
        } else {

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            paramsLast = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(20, 0, 20, 0);
            paramsLast.setMargins(20, 0, 0, 0);
        }

        // A transparent background leaves only the selector drawable under the text to mark the
        // checked tab.
        int colorTranslate = ContextCompat.getColor(context, R.color.transparent);
        for (int i = 0; i < radioCount; i++) {
            RadioButton radioButton = new RadioButton(context);
            radioButton.setLayoutParams(params);

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.pb_hq_detail_radio_selector);
            // setCompoundDrawables draws using the drawable's bounds, so they must be set first or
            // nothing shows.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            radioButton.setCompoundDrawables(null, null, null, drawable);
            // Removes the default radio circle, leaving text over the selector drawable.
            radioButton.setButtonDrawable(null);

            radioButton.setMaxLines(1);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(result);
            // Ids run from 0 to radioCount - 1 and are reused when the buttons are rebuilt;
            // updateCurrentTypeByCheckedId and lastRadioId depend on them.
            radioButton.setId(i);
            radioButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemClickListener(PbQqHqIndicatorLayout.this) != null) {
                        getItemClickListener(PbQqHqIndicatorLayout.this).onItemClick(v);
                    }
                }
            });

            radioButton.setBackgroundColor(colorTranslate);
            radioGroup.addView(radioButton);
            if (!isPortrait) {
                radioButton.setPadding(10, 0, 10, 0);
                if (i == 0) {
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT).setMargins(0, 0, 20, 0);
                }
            }

            // 最后一个按钮作为更多按钮
            if (i == radioCount - 1 && lastRadioHasMore) {
                radioButton.setText(getMoreRadioText());
                radioButton.setLayoutParams(paramsLast);
                moreRadioButton = radioButton;
                lastRadioId = moreRadioButton.getId();
                moreRadioButton.setOnClickListener(v -> onMoreRadioClick(v));
            } else {
                radioButton.setText(getCommonTypeNameByIndex(i));
                // The tag lets setChildVisibilityByCommonType find the button by its type.
                radioButton.setTag(getCommonTypeByIndex(i));
            }
        }
    }

    private void initMorePopWindow() {
        // The popup anchors to the more button and icon, and the adapter is given the
        // moreTypeNames list and the current selection.
        morePopWindow = new PbHqDetailMoreKLinePopWindow(context, moreRadioButton, ivMore, morePopShowTop, true);
        morePopWindow.setShowPopSetting(showPopSetting);
        morePopWindow.setListSize(moreTypeNames.size());
        popAdapter = new PbQhKLinePopWindowAdapter(context, moreTypeNames);
        popAdapter.setSelectedIndex(selectedMoreIndex);
        morePopWindow.setContent(popAdapter);
        // popWindow中的选项被点击
        morePopWindow.setPopWindowCallback(this::onMorePopItemSelected);
        morePopWindow.setOnShowListener(() -> onMorePopShow());
        morePopWindow.setOnDismissListener(() -> onMorePopDismiss());
        morePopWindow.setOnSettingClickListener(() -> onSettingClick2());
    }

    /**
     * Reads the XML attributes, inflates the portrait or landscape layout into this view, and
     * wires the group and icon listeners.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbQqHqIndicatorLayout);

        morePopShowTop = typedArray.getBoolean(R.styleable.PbQqHqIndicatorLayout_QqmorePopShowTop, false);
        lastRadioHasMore = typedArray.getBoolean(R.styleable.PbQqHqIndicatorLayout_QqlastRadioHasMore, false);
        lastRadioText = typedArray.getString(R.styleable.PbQqHqIndicatorLayout_QqlastRadioText);
        isPortrait = typedArray.getBoolean(R.styleable.PbQqHqIndicatorLayout_QqisPortrait, true);
        // When false, the top and bottom divider lines are kept INVISIBLE, so they still take up
        // their space.
        boolean hasLine = typedArray.getBoolean(R.styleable.PbQqHqIndicatorLayout_QqhasLine, true);
        tabIndicatorColor = typedArray.getColor(R.styleable.PbQqHqIndicatorLayout_QqtabIndicatorColor, Color.parseColor("#666666"));
        tabTextColor = typedArray.getColor(R.styleable.PbQqHqIndicatorLayout_QqtabTextColor, Color.parseColor("#666666"));
        tabSelectTextColor = typedArray.getColor(R.styleable.PbQqHqIndicatorLayout_QqtabSelectTextColor, Color.parseColor("#FF4A1A"));
        tabIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.PbQqHqIndicatorLayout_QqtabIndicatorHeight, 1);
        tabIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.PbQqHqIndicatorLayout_QqtabIndicatorWidth, 0);
        // The default of 15 is used as a pixel size, not in dp.
        tabTextSize = typedArray.getDimensionPixelSize(R.styleable.PbQqHqIndicatorLayout_QqtabTextSize, 15);
        typedArray.recycle();

        if (isPortrait) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_rg_trend_kline_portrait, this);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_rg_trend_kline_landscape, this);
        }
        findViewById(R.id.line_tab_top).setVisibility(hasLine ? VISIBLE : INVISIBLE);
        rootView.findViewById(R.id.line_tab_bottom).setVisibility(hasLine ? VISIBLE : INVISIBLE);
        radioGroup = rootView.findViewById(R.id.rg_trend_kline);
        ivMore = rootView.findViewById(R.id.iv_more);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioCheckedChanged(group, checkedId));
        if (lastRadioHasMore) {
            ivMore.setImageResource(R.drawable.pb_hq_detail_kline_time_normal);
            ivMore.setOnClickListener(view -> onMoreIconClick(view));
            ivMore.setVisibility(VISIBLE);
        } else {
            ivMore.setVisibility(GONE);
        }
    }

    /**
     * 更多按钮被点击，循环切换更多周期的选中项
     *
     * @param v
     */
    private void onMoreRadioClick(View v) {
        // The index advances only when the more slot was already checked or nothing was chosen
        // yet. With 3 more types, the first click gives 0 and later clicks give 1, then 2, then 3,
        // which wraps to 0 by modulo. Coming back from a common tab with index 1 reselects 1
        // without advancing.
        if (moreTypes == null || moreTypes.size() == 0) {
            return;
        }

        // 只要点击more，都会改变行为。循环第一个开始
        if (lastCheckedIndex == radioCount - 1 || selectedMoreIndex == -1) {
            selectedMoreIndex++;
        }
        if (selectedMoreIndex > moreTypes.size() - 1) {
            selectedMoreIndex %= moreTypes.size();
        }
        selectMoreRadio();
        updateRadioTextStyle();
        updateMorePopAdapter();
    }

    /**
     * more popwindow的某一项选中
     */
    private void onMorePopItemSelected(int index) {
        // A pick in the popup sets the index directly, highlights it, then checks the more button
        // and notifies.
        selectedMoreIndex = index;
        updateMorePopAdapter();
        selectMoreRadio();
    }

    private void onMorePopShow() {
        // Dims the host window to 0.7 alpha while the popup is open; onMorePopDismiss restores 1.
        // Both do nothing without an activity.
        setBackgroundAlpha(0.7f);
        ivMore.setImageResource(R.drawable.pb_hq_detail_kline_time_open);
    }

    private void onMorePopDismiss() {
        setBackgroundAlpha(1f);
        ivMore.setImageResource(R.drawable.pb_hq_detail_kline_time_normal);
    }

    private void onSettingClick2() {
        if (settingClickListener != null) {
            settingClickListener.onSettingClick();
        }
    }

    /**
     * radiobutton选中切换
     *
     * @param radioGroup
     * @param checkedId  选中按钮的id
     */
    private void onRadioCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Updates the type and listener first, then restyles, so the newly checked button gets the
        // checked font.
        applyCheckedId(checkedId);
        updateRadioTextStyle();
    }

    /**
     * popwindow显示时改变背景透明度
     *
     * @param bgAlpha
     */
    private void setBackgroundAlpha(float bgAlpha) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 状态图标被点击
     *
     * @param v
     */
    private void onMoreIconClick(View v) {
        showMorePopWindow();
    }


    private void updateMorePopAdapter() {
        if (popAdapter != null) {
            popAdapter.setSelectedIndex(selectedMoreIndex);
            popAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击情况切换
     *
     * @param checkedId
     */
    private void applyCheckedId(int checkedId) {
        if (radioGroup == null) {
            return;
        }
        // Checks of the more button return here, because selectMoreRadio has already notified with
        // the more type.
        if (checkedId == lastRadioId) {
            return;
        }
        // 清除popwindow里面的选中状态
        if (popAdapter != null) {
            // Picking a common tab clears the highlight in the popup.
            popAdapter.setSelectedIndex(-1);
            popAdapter.notifyDataSetChanged();
        }
        int curViewType = updateCurrentTypeByCheckedId(checkedId);
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(curViewType);
        }
    }


    /**
     * Requires moreRadioButton to exist. Checking it fires the group listener, which returns early
     * on lastRadioId; lastCheckedIndex then marks the more slot as active for the next more click.
     */
    private void selectMoreRadio() {
        moreRadioButton.setText(getMoreTypeNameByIndex(selectedMoreIndex));

        int curViewType = getMoreTypeByIndex(selectedMoreIndex);
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(curViewType);
        }
        moreRadioButton.setChecked(true);
        lastCheckedIndex = radioCount - 1;
    }

    private void updateRadioTextStyle() {
        // Font restyling is skipped entirely when the more slot is enabled. Otherwise the root
        // height follows the theme's elder or normal style, and only the checked button is bold.
        if (lastRadioHasMore) {
            return;
        }
        if (PbThemeManager.getInstance().isElderStyle()) {
            findViewById(R.id.rl_tab_root).getLayoutParams().height = (int) getResources().getDimension(R.dimen.pb_hq_list_first_title_elder_height);

            if (radioGroup != null) {
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton radioButton = ((RadioButton) radioGroup.getChildAt(i));
                    if (radioButton.isChecked()) {
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pb_hq_list_qq_elder_font));
                        radioButton.getPaint().setFakeBoldText(true);
                    } else {
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pb_hq_list_first_title_elder_font));
                        radioButton.getPaint().setFakeBoldText(false);
                    }
                }
            }
        } else {
            findViewById(R.id.rl_tab_root).getLayoutParams().height = (int) getResources().getDimension(R.dimen.pb_hq_list_first_title_normal_height);

            if (radioGroup != null) {
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    if (((RadioButton) radioGroup.getChildAt(i)).isChecked()) {
                        ((RadioButton) radioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension
                                (R.dimen.pb_hq_list_first_title_elder_font));
                        ((RadioButton) radioGroup.getChildAt(i)).getPaint().setFakeBoldText(true);
                    } else {
                        ((RadioButton) radioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension
                                (R.dimen.pb_hq_list_first_title_normal_font));
                        ((RadioButton) radioGroup.getChildAt(i)).getPaint().setFakeBoldText(false);
                    }
                }
            }
        }

    }

    /**
     * Receives the chosen cycle type, which can be -1 when a lookup index is out of range.
     */
    public interface OnCheckedChangeListener {

        void onCheckedChanged(int currentViewType);
    }

    /**
     * Called from a common button's click, after the view's own click handling.
     */
    public interface OnItemClickListener {

        void onItemClick(View view);
    }

    /**
     * Forwarded from the popup's setting entry through onSettingClick2.
     */
    public interface OnSettingClickListener {

        void onSettingClick();
    }
}

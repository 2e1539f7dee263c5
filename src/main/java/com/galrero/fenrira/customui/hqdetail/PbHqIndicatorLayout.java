/*
 * Builds a horizontal strip of radio buttons that lets the user pick one integer type, for example
 * a chart period, from lists supplied by a PbHqIndicatorData source. Optionally, the last button
 * acts as a "more" button whose label and type cycle through a second list, with a popup list for
 * picking directly. Call setData or setDataByType before using the strip, because the buttons are
 * only created from loaded lists, and call notifyDataChange after the source changes. Every
 * selection, whether from a common button or a more item, reaches OnCheckedChangeListener as an
 * int type. Theme callbacks restyle text colors, background and heights, and the popup dims the
 * activity window passed to setData.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class PbHqIndicatorLayout extends RelativeLayout implements PbOnThemeChangedListener {

    /**
     * Used only as the log tag in setCheckedByViewType.
     */
    private static final String TAG = "PbHqDetailRGLayout";
    private Context context;

    private View rootView;
    private RadioGroup radioGroup;
    private PbThemeImageView ivMore;

    /**
     * Read from the pb_lastRadioHasMore attribute; decides whether the more lists are loaded,
     * whether the last button is the more button and whether ivMore is shown.
     */
    private boolean hasMore = false;

    /**
     * Theme color key for the radio group background; when empty, updateViewColor falls back to
     * "c_24_5".
     */
    private String backgroundColorId;

    /**
     * Parallel lists: index i of commonTypes belongs to index i of commonTypeNames, and the same
     * holds for the more lists.
     */
    private ArrayList<Integer> commonTypes;
    private ArrayList<String> commonTypeNames;
    private ArrayList<Integer> moreTypes;
    private ArrayList<String> moreTypeNames;

    private String lastRadioText;
    /**
     * Stays -1 until the more button exists; because button ids equal their index, it then equals
     * radioCount - 1.
     */
    private int moreRadioId = -1;
    private RadioButton moreRadioButton;
    private PbHqDetailMoreKLinePopWindow morePopWindow;
    private PbQhKLinePopWindowAdapter popWindowAdapter;

    private boolean morePopShowTop = false;

    /**
     * -1 means no more item chosen yet; onMoreClick turns -1 into 0 on the first tap.
     */
    private int moreSelectedIndex = -1;
    /**
     * Index of the last checked button; set to radioCount - 1 whenever a more item is selected,
     * which onMoreClick uses to decide whether to advance.
     */
    private int lastCheckedPosition = 0;

    private OnCheckedChangeListener checkedChangeListener;
    private OnItemClickListener itemClickListener;
    private OnSettingClickListener settingClickListener;
    /**
     * Number of buttons including the more button.
     */
    private int radioCount;
    /**
     * Value returned by the selection methods whenever a choice cannot be resolved; can be preset
     * with setDefaultViewType.
     */
    private int currentViewType;
    /**
     * Window to dim while the popup is open; null skips dimming.
     */
    private Activity activity;
    private PbHqIndicatorData indicatorData;
    private boolean isPortrait;
    private boolean showPopSetting;

    public PbHqIndicatorLayout(Context context) {
        this(context, null);
    }

    public PbHqIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbHqIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Pulls fresh lists from the data source on every call. The more lists are only fetched when
     * hasMore is set, so without it they keep their earlier values, null at first.
     */
    private void loadIndicatorTypes() {
        if (indicatorData == null) {
            return;
        }
        commonTypes = indicatorData.initCommonTypes();
        commonTypeNames = indicatorData.initCommonTypeNames();
        if (hasMore) {
            moreTypes = indicatorData.initMoreTypes();
            moreTypeNames = indicatorData.initMoreTypeNames();
        }
    }

    /**
     * Creates the popup lazily on first use; it needs the more button, so nothing happens before
     * the buttons are built.
     */
    private void showMorePopWindow() {
        if (!hasMore || moreRadioButton == null || moreTypeNames == null) {
            return;
        }
        if (morePopWindow == null) {
            initMorePopWindow();
        }
        morePopWindow.show();
    }

    private void refreshRadioButtons() {
        // Uses the shorter of the two common lists so every button has both a type and a name,
        // e.g. 5 types and 6 names with hasMore give 5 + 1 = 6 buttons. Both lists must already be
        // loaded.
        int radioCountExMore = Math.min(commonTypes.size(), commonTypeNames.size());
        if (hasMore) {
            radioCount = radioCountExMore + 1;
        } else {
            radioCount = radioCountExMore;
        }

        int radioChildCount = radioGroup.getChildCount();

        // Reuses existing buttons only when the count is unchanged; any other count clears the
        // group and rebuilds it.
        if (radioChildCount == 0) {
            addRadioButtons(); // 创建新的 RadioButton
        } else if (radioChildCount == radioCount) {

            int count = radioCount;

            // RadioButton  更多按钮特殊处理
            if (hasMore && moreRadioButton != null) {
                count = radioCount - 1;
                // Resets the more label to the first more name, even if a different more item was
                // selected before.
                moreRadioButton.setText(getMoreRadioText());
            }

            // 更新现有 RadioButton
            for (int i = 0; i < count; i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                radioButton.setText(getCommonTypeNameByIndex(i));
            }
        } else {
            // Rebuilding replaces moreRadioButton and moreRadioId in addRadioButtons when hasMore
            // is set.
            radioGroup.removeAllViews();
            addRadioButtons(); // 创建新的 RadioButton
        }
    }

    private String getMoreRadioText() {
        // Returns the first more name, or "" when there are none.
        return moreTypeNames != null && moreTypeNames.size() > 0 ? moreTypeNames.get(0) : "";
    }

    private int getMoreTypeByIndex(int position) {
        // Returns -1 for an index outside the more list or when the list is not loaded.
        return position >= 0 && moreTypes != null && position < moreTypes.size() ? moreTypes.get(position) : -1;
    }

    private String getMoreTypeNameByIndex(int position) {
        return position >= 0 && moreTypeNames != null && position < moreTypeNames.size() ? moreTypeNames.get(position) : "";
    }

    public int getAllMeasureHeight() {
        // MeasureSpec value 0 means UNSPECIFIED, so this yields the strip's natural content height
        // without a parent constraint.
        this.measure(0, 0);
        return this.getMeasuredHeight();
    }

    /**
     * Maps a checked id to its button index by a linear search, falling back to index 0 if no
     * child matches. As side effects it updates currentViewType and lastCheckedPosition. The more
     * id returns the current type unchanged, because more selections are reported by
     * selectMoreItem.
     */
    private int getTypeByCheckedId(int checkedId) {
        if (radioGroup == null) {
            return currentViewType;
        }
        // 更多周期项选择
        if (checkedId == moreRadioId) {
            return currentViewType;
        }

        int index = 0;
        int count = radioGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            if (checkedId == radioGroup.getChildAt(i).getId()) {
                index = i;
                break;
            }
        }

        currentViewType = getCommonTypeByIndex(index);
        lastCheckedPosition = index;
        return currentViewType;
    }

    private void addRadioButtons() {
        // Nothing is built when no button is needed, e.g. empty common lists without hasMore.
        if (radioCount == 0) {
            return;
        }
        ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();

        LinearLayout.LayoutParams rbParams;
        LinearLayout.LayoutParams rbParamsMore;
        if (isPortrait) {
            // 竖屏
            int morePadding = hasMore ? (int) getResources().getDimension(R.dimen.pb_indicator_more_btn_width) : 0;
            // Portrait buttons share the screen width left after the more icon, e.g. 1080 px with
            // a 120 px icon and 6 buttons gives (1080 - 120) / 6 = 160 px each. In portrait the
            // more button reuses the same params object.
            int rbWidth = (PbViewTools.getScreenSize(context).widthPixels - morePadding) / radioCount;

            rbParams = new LinearLayout.LayoutParams(rbWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            rbParamsMore = rbParams;
        } else {
            // 横屏
            rbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rbParamsMore = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Landscape buttons wrap their text with 20 px side margins; the more button only gets
            // a left margin.
            rbParams.setMargins(20, 0, 20, 0);
            rbParamsMore.setMargins(20, 0, 0, 0);
        }

        int color = ContextCompat.getColor(context, R.color.transparent);
        for (int index = 0; index < radioCount; index++) {
            RadioButton radioButton = new RadioButton(context);

            radioButton.setLayoutParams(rbParams);
            // Each button gets its own drawable from this call. setBounds is required because
            // setCompoundDrawables uses the bounds as given, unlike the intrinsic-bounds variant.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.pb_hq_detail_radio_selector);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            radioButton.setCompoundDrawables(null, null, null, drawable);

            // Removing the button drawable hides the radio circle, leaving only the text and the
            // bottom selector drawable.
            radioButton.setButtonDrawable(null);
            radioButton.setMaxLines(1);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setGravity(Gravity.CENTER);

            radioButton.setTextColor(colorStateList);
            // Ids equal the child index, which getTypeByCheckedId and moreRadioId rely on.
            radioButton.setId(index);
            // Forwards clicks on common buttons; the more button's listener is replaced below.
            radioButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view);
                    }
                }
            });
            radioButton.setBackgroundColor(color);
            radioGroup.addView(radioButton);
            if (!isPortrait) {
                radioButton.setPadding(10, 0, 10, 0);
                if (index == 0) {
                    final LinearLayout.LayoutParams rbParams0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rbParams0.setMargins(0, 0, 20, 0);
                }
            }
            // With hasMore the last button becomes the more button. It gets no tag, so
            // setChildVisibilityByCommonType never matches it.
            if (index == radioCount - 1 && hasMore) {
                radioButton.setText(getMoreRadioText());
                radioButton.setLayoutParams(rbParamsMore);
                moreRadioButton = radioButton;
                moreRadioId = radioButton.getId();
                moreRadioButton.setOnClickListener(view -> onMoreClick(view));
            } else {
                radioButton.setText(getCommonTypeNameByIndex(index));
                // The Integer type kept as tag is what setChildVisibilityByCommonType compares
                // against with equals.
                radioButton.setTag(getCommonTypeByIndex(index));
            }
        }
    }

    private void initMorePopWindow() {
        // Anchored to the more button and ivMore. It carries over the current more selection, so a
        // choice made before the first opening is highlighted.
        morePopWindow = new PbHqDetailMoreKLinePopWindow(context, moreRadioButton, ivMore, morePopShowTop, true);
        morePopWindow.setShowPopSetting(showPopSetting);
        morePopWindow.setListSize(moreTypeNames.size());
        popWindowAdapter = new PbQhKLinePopWindowAdapter(context, moreTypeNames);
        popWindowAdapter.setSelectedIndex(moreSelectedIndex);
        morePopWindow.setContent(popWindowAdapter);
        morePopWindow.setPopWindowCallback(position -> onMorePopItemSelected(position));
        morePopWindow.setOnShowListener(() -> onPopShow());
        morePopWindow.setOnDismissListener(() -> onPopDismiss());
        morePopWindow.setOnSettingClickListener(() -> onPopSettingClick());
    }

    /**
     * Runs from the constructor. It reads the XML attributes, inflates the orientation-specific
     * layout into this view and wires the group listener; every other method depends on radioGroup
     * and ivMore assigned here.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbHqIndicatorLayout);
        morePopShowTop = array.getBoolean(R.styleable.PbHqIndicatorLayout_pb_morePopShowTop, false);
        hasMore = array.getBoolean(R.styleable.PbHqIndicatorLayout_pb_lastRadioHasMore, false);
        lastRadioText = array.getString(R.styleable.PbHqIndicatorLayout_pb_lastRadioText);
        isPortrait = array.getBoolean(R.styleable.PbHqIndicatorLayout_pb_isPortrait, true);
        boolean isHas_line = array.getBoolean(R.styleable.PbHqIndicatorLayout_pb_hasLine, true);
        array.recycle();

        if (isPortrait) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_rg_trend_kline_portrait, this);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_rg_trend_kline_landscape, this);
        }
        // INVISIBLE rather than GONE keeps the divider space when lines are disabled.
        findViewById(R.id.line_tab_top).setVisibility(isHas_line?VISIBLE:INVISIBLE);
        rootView.findViewById(R.id.line_tab_bottom).setVisibility(isHas_line?VISIBLE:INVISIBLE);
        radioGroup = rootView.findViewById(R.id.rg_trend_kline);
        ivMore = rootView.findViewById(R.id.iv_more);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioGroupChecked(group, checkedId));

        if (hasMore) {
            ivMore.setImageResource(R.drawable.pb_hq_detail_kline_time_normal);
            ivMore.setOnClickListener(view -> onIvMoreClick(view));
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
    }

    /**
     * 更多按钮选择
     *
     * @param view 更多按钮
     */
    private void onMoreClick(View view) {
        // Without more types there is nothing to cycle through.
        if (moreTypes == null || moreTypes.size() == 0) {
            return;
        }

        // Advances only when the more button is already checked (tapping it again cycles) or
        // nothing was chosen yet. Example: 3 more types, more checked at index 2 gives 3, which
        // wraps to 0 below. If a common button is checked and the index is 1, the tap reselects
        // index 1.
        if (lastCheckedPosition == radioCount - 1 || moreSelectedIndex == -1) {
            moreSelectedIndex++;
        }

        // Wraps past the end back into range, e.g. 3 % 3 = 0.
        if (moreSelectedIndex > moreTypes.size() - 1) {
            moreSelectedIndex = moreSelectedIndex % (moreTypes.size());
        }
        updateMorePopSelection();
        selectMoreItem();
    }

    /**
     * 更多弹出菜单选项选择事件
     */
    private void onMorePopItemSelected(int position) {
        // The popup position is taken directly as the more index, then labeled and reported like a
        // tap.
        moreSelectedIndex = position;
        updateMorePopSelection();
        selectMoreItem();
    }

    private void onPopShow() {
        // Dims the whole activity window to 70% while the popup is open; onPopDismiss restores
        // full opacity.
        setBackgroundAlpha(0.7f);
        ivMore.setImageResource(R.drawable.pb_hq_detail_kline_time_open);
    }

    private void onPopDismiss() {
        setBackgroundAlpha(1f);
        ivMore.setImageResource(R.drawable.pb_hq_detail_kline_time_normal);
    }

    private void onPopSettingClick() {
        if (settingClickListener != null) {
            settingClickListener.onSettingClick();
        }
    }

    private void onRadioGroupChecked(RadioGroup group, int checkedId) {
        // RadioGroup also fires this for programmatic setChecked calls, so setCheckedByIndex and
        // setCheckedByViewType reach the listener too.
        onRadioChecked(checkedId);
    }

    /**
     * 设置屏幕透明度
     */
    private void
    setBackgroundAlpha(float bgAlpha) {
        if (activity != null) {
            // Window alpha applies to the entire activity window, not only this view.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 更多按钮点击事件
     */
    private void onIvMoreClick(View view) {
        showMorePopWindow();
    }

    /**
     * 更新更多按钮弹框选择， 或者更多选择值改变
     */
    private void updateMorePopSelection() {
        // The adapter is null until the popup is first opened; the stored index is applied then by
        // initMorePopWindow.
        if (popWindowAdapter != null) {
            popWindowAdapter.setSelectedIndex(moreSelectedIndex);
            popWindowAdapter.notifyDataSetChanged();
        }
    }

    private void onRadioChecked(int checkID) {
        if (radioGroup == null) {
            return;
        }

        // Checks on the more button are ignored here because selectMoreItem has already reported
        // them. Any other check clears the popup highlight and reports the common type.
        if (checkID != moreRadioId) {
            if (popWindowAdapter != null) {
                popWindowAdapter.setSelectedIndex(-1);
                popWindowAdapter.notifyDataSetChanged();
            }
            int checkedViewType = getTypeByCheckedId(checkID);
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(checkedViewType);
            }
        }
    }

    private void selectMoreItem() {
        // Requires the more button to exist. An out-of-range index labels the button "" and
        // reports -1.
        moreRadioButton.setText(getMoreTypeNameByIndex(moreSelectedIndex));
        int moreSelectedType = getMoreTypeByIndex(moreSelectedIndex);
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(moreSelectedType);
        }

        // The listener is notified before the check. The resulting group callback carries the more
        // id, so onRadioChecked does not report it a second time.
        moreRadioButton.setChecked(true);
        lastCheckedPosition = radioCount - 1;
    }

    private void updateTextSizeForTheme() {
        // The elder-style size switch applies only to strips without a more button.
        if (hasMore) {
            return;
        }

        if (PbThemeManager.getInstance().isElderStyle()) {
            // Elder style uses larger row height and font dimensions; the else branch restores the
            // normal ones.
            findViewById(R.id.rl_tab_root).getLayoutParams().height = (int) getResources().getDimension(R.dimen.pb_hq_list_first_title_elder_height);
            if (radioGroup != null) {
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    ((RadioButton) radioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pb_hq_list_first_title_elder_font));
                }
            }

        } else {
            findViewById(R.id.rl_tab_root).getLayoutParams().height = (int) getResources().getDimension(R.dimen.pb_hq_list_first_title_normal_height);
            if (radioGroup != null) {
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    ((RadioButton) radioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pb_hq_list_first_title_normal_font));
                }
            }
        }
    }

    public int getCommonTypeByIndex(int index) {
        // Returns -1 when the index is outside the common list or the list is not loaded.
        return index >= 0 && commonTypes != null && index < commonTypes.size() ? commonTypes.get(index) : -1;
    }

    public String getCommonTypeNameByIndex(int index) {
        // Returns "" under the same conditions as getCommonTypeByIndex.
        return index >= 0 && commonTypeNames != null && index < commonTypeNames.size() ? commonTypeNames.get(index) : "";
    }

    public ArrayList<String> getCommonTypeNames() {
        // Returns the field itself, so callers see later reloads only if they fetch the list
        // again.
        return commonTypeNames;
    }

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

    public boolean isMorePopShowTop() {
        return morePopShowTop;
    }

    public boolean isShowPopSetting() {
        return showPopSetting;
    }

    /**
     * 刷新数据，会刷新 更多按钮、更多按钮弹出框的数据。
     */
    public void notifyDataChange() {
        // Reloads the lists, then relabels or rebuilds buttons and clears the more selection back
        // to -1. An open popup is dismissed and shown again so it picks up the new list size. A
        // popup only exists when hasMore is set, so the more names are loaded by then.
        loadIndicatorTypes();
        refreshRadioButtons();
        if (popWindowAdapter != null) {
            popWindowAdapter.setDatas(moreTypeNames);
            moreSelectedIndex = -1;
            popWindowAdapter.setSelectedIndex(moreSelectedIndex);
            popWindowAdapter.notifyDataSetChanged();
        }
        if (morePopWindow != null) {
            morePopWindow.setListSize(moreTypeNames.size());
            if (morePopWindow.isShowing()) {
                morePopWindow.dismiss();
                morePopWindow.show();
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Restyles colors, forwards the change to the popup if it exists, then adjusts heights and
        // fonts.
        updateViewColor();
        if (morePopWindow != null) {
            morePopWindow.onThemeChanged();
        }
        updateTextSizeForTheme();
    }

    /**
     * Applies the new background key immediately via updateViewColor.
     */
    public void setBackGroudColorID(String colorId) {
        backgroundColorId = colorId;
        updateViewColor();
    }

    public void setCheckedByIndex(int index) {
        // Out-of-range indexes are ignored; a valid one fires the checked listener through the
        // group.
        if (index >= 0 && index < radioGroup.getChildCount()) {
            ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
        }
    }

    /**
     * select a view type specified
     *
     * @return currentViewType
     */
    public int setCheckedByViewType(int viewType) {
        // Searches the common types first, then the more types, and falls back to the first button
        // when hasMore is set and the type is in neither. Example: common [1, 5, 15], more [30,
        // 60]: 60 sets moreSelectedIndex 1 and reports 60, while 7 checks the first button and
        // sets type 1. Without hasMore, an unknown type changes nothing.
        if (commonTypes == null || commonTypes.isEmpty()) {
            return currentViewType;
        }

        boolean isInMoreTypes = true;
        for (int i = 0; i < commonTypes.size(); i++) {
            if (viewType == commonTypes.get(i)) {
                ((RadioButton) radioGroup.getChildAt(i)).setChecked(true);
                isInMoreTypes = false;
                currentViewType = viewType;
                break;
            }
        }

        if (hasMore && moreTypes != null) {
            if (isInMoreTypes) {
                boolean ischeck = false;
                for (int i = 0; i < moreTypes.size(); i++) {
                    if (viewType == moreTypes.get(i)) {
                        // The label set here is overwritten by selectMoreItem with the name at the
                        // same more index.
                        moreRadioButton.setText(PbCycleBean.typeMap.get(viewType));
                        moreRadioButton.setChecked(true);
                        ischeck = true;
                        currentViewType = viewType;
                        moreSelectedIndex = i;
                        selectMoreItem();
                        break;
                    }
                }
                if (!ischeck) {
                    ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                    currentViewType = commonTypes.get(0);
                }
            }
            PbLog.d(TAG, "setCheckedByViewType mCurViewType=" + currentViewType);
            return currentViewType;
        }
        return currentViewType;
    }

    /**
     * Matches buttons by their Integer tag, so only common buttons can be hidden or shown, never
     * the untagged more button.
     */
    public void setChildVisibilityByCommonType(int viewType, int visibility) {
        if (radioGroup == null) {
            return;
        }
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getTag() == null) {
                continue;
            }
            if (radioGroup.getChildAt(i).getTag().equals(viewType)) {
                radioGroup.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    public void setData(Activity activity, PbHqIndicatorData data) {
        // The activity is stored even when data is null.
        this.activity = activity;
        if (data == null) {
            return;
        }
        indicatorData = data;
        loadIndicatorTypes();
        refreshRadioButtons();
    }

    /**
     * Wraps a PbCycleManager for the given view id and period as the data source; its lists are
     * fetched again on each load. It keeps whatever activity was stored earlier.
     */
    public void setDataByType(String viewId, int period) {
        PbCycleManager cycleManager = new PbCycleManager(viewId);
        PbHqIndicatorData data = new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                return cycleManager.getCommonCycleStrings(period);
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                return cycleManager.getCommonCycleTypes(period);
            }

            @Override
            public ArrayList<String> initMoreTypeNames() {
                return cycleManager.getMoreCycleStrings(period);
            }

            @Override
            public ArrayList<Integer> initMoreTypes() {
                return cycleManager.getMoreCycleTypes(period);
            }

            
        };
        setData(activity, data);
    }

    public void setData(PbHqIndicatorData data) {
        // Passing null clears any stored activity, so the popup stops dimming the window.
        setData(null, data);
    }

    /**
     * Same as the period variant, using the cycle manager's lists without a period.
     */
    public void setDataByType(String viewId) {
        PbCycleManager cycleManager = new PbCycleManager(viewId);
        PbHqIndicatorData data = new PbHqIndicatorData() {
            @Override
            public ArrayList<String> initCommonTypeNames() {
                return cycleManager.getCommonCycleStrings();
            }

            @Override
            public ArrayList<Integer> initCommonTypes() {
                return cycleManager.getCommonCycleTypes();
            }

            @Override
            public ArrayList<String> initMoreTypeNames() {
                return cycleManager.getMoreCycleStrings();
            }

            @Override
            public ArrayList<Integer> initMoreTypes() {
                return cycleManager.getMoreCycleTypes();
            }

            
        };
        setData(activity, data);
    }

    public void setDefaultViewType(int viewType) {
        // Only sets the fallback value; no button is checked.
        currentViewType = viewType;
    }

    /**
     * Read when the popup is created, so it only affects a popup that does not exist yet.
     */
    public void setMorePopShowTop(boolean morePopShowTop) {
        this.morePopShowTop = morePopShowTop;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
        checkedChangeListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setOnSettingClickListener(OnSettingClickListener l) {
        settingClickListener = l;
    }

    /**
     * Hides the whole strip when the radio group exists.
     */
    public void setOnlyChildVisible(int viewType) {
        if (radioGroup == null) {
            return;
        }
        setVisibility(GONE);
    }

    public void setRadioTextByIndex(int index, String text) {
        // Out-of-range indexes are ignored; a later refreshRadioButtons or selectMoreItem may
        // overwrite the text.
        if (index >= 0 && index < radioGroup.getChildCount()) {
            ((RadioButton) radioGroup.getChildAt(index)).setText(text);
        }
    }

    /**
     * showPopSetting is read only when the popup is first created, while the listener takes effect
     * at once.
     */
    public void setShowPopSetting(boolean showPopSetting, OnSettingClickListener settingClickListener) {
        this.showPopSetting = showPopSetting;
        this.settingClickListener = settingClickListener;
    }

    /**
     * Applies the theme text colors to every button and sets the group background from the stored
     * key or the default one.
     */
    public void updateViewColor() {
        if (radioGroup != null) {
            ColorStateList colorStateList = PbThemeManager.getInstance().createColorStateList();
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                ((RadioButton) radioGroup.getChildAt(i)).setTextColor(colorStateList);
            }
            if (!TextUtils.isEmpty(backgroundColorId)) {
                PbThemeManager.getInstance().setBackgroundColor(radioGroup, backgroundColorId);
            } else {
                PbThemeManager.getInstance().setBackgroundColor(radioGroup, "c_24_5");
            }
        }
    }

    /**
     * Receives a common or more type; -1 is possible when a more index falls outside its list.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(int viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public interface OnSettingClickListener {
        void onSettingClick();
    }
}

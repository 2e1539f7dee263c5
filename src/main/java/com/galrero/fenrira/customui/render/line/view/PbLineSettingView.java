/*
 * Builds the settings panel for a selected drawn line: rows of editable division ratios, a
 * divider, then a segmented row that picks where the line's tag is shown. setSelected, reached
 * through setViewData from the parent PbDrawLineWindow, stores the item's cloned Setting and
 * rebuilds every child of the container that initWindow created, so initWindow must run first.
 * Each ratio holder writes directly into the Setting.Ratio it is bound to. Checkbox toggles and
 * tag clicks notify mSelectionListener at once, while value edits only raise the changed flag,
 * which showWindow(false) turns into a single onSettingChanged call. Tag highlight drawables are
 * rebuilt on theme changes.
 */
package com.galrero.fenrira.customui.render.line.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.render.PbLineWidget;
import com.galrero.fenrira.customui.render.line.DrawSelectionListener;
import com.galrero.fenrira.customui.render.line.PbLineConstants;
import com.galrero.fenrira.customui.render.line.data.Setting;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class PbLineSettingView extends PbLineWidget {

    private static final String TAG4 = "PbLineSettingView";

    /**
     * Static, so all instances share one outline, and each createShapeDrawables call replaces it
     * for all of them. It backs the tag container and, after a theme change, the ratio inputs too.
     */
    private static ShapeDrawable rectBackground;

    /**
     * Pixel sizes computed once at class load from dip values and used for the side padding of
     * holder rows and the tag row.
     */
    private static int largePadding = PbViewTools.dip2px(15f);
    private static int smallPadding = PbViewTools.dip2px(5f);
    private static int mediumPadding = PbViewTools.dip2px(10f);

    /**
     * Fills for the selected tag option, chosen by its position: first, last, or any option
     * between them.
     */
    private ShapeDrawable leftDrawable;
    private ShapeDrawable middleDrawable;
    private ShapeDrawable rightDrawable;

    /**
     * 分线比例输入项
     */
    private ArrayList<PbLinePriceHolder> holders;

    private LinearLayout container;

    private Setting setting;

    private int lineType = -1;

    /**
     * 标签位置选择容器
     */
    private LinearLayout tagContainer;
    /**
     * Tag options in display order, so index i here is the index passed to getTagBackground.
     */
    private ArrayList<View> tagViews;
    /**
     * Recreated as false on each ratio rebuild, set by value edits, and cleared after
     * showWindow(false) reports them. It stays null until a setting with ratios is first shown,
     * which is why showWindow checks it.
     */
    private AtomicBoolean changed;

    /**
     * Theme color keys for unselected and selected tag text.
     */
    private String normalTextColor = "c_21_1";
    private String selectedTextColor = "c_21_9";

    /**
     * Static accessors that expose private state of the given instance; getSelectionListener and
     * getSelectionCallback return the same field.
     */
    public static AtomicBoolean getChanged(PbLineSettingView object) {
        return object.changed;
    }

    public static DrawSelectionListener getSelectionListener(PbLineSettingView object) {
        return object.mSelectionListener;
    }

    public static Setting getSetting(PbLineSettingView object) {
        return object.setting;
    }

    public static DrawSelectionListener getSelectionCallback(PbLineSettingView object) {
        return object.mSelectionListener;
    }

    public static int getSmallPadding() {
        return smallPadding;
    }

    public static int getLargePadding() {
        return largePadding;
    }

    public PbLineSettingView(Context context) {
        super(context);
    }

    public PbLineSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 创建分线比例布局
     *
     * @return 是否创建了分线比例
     */
    private boolean buildRatioRows() {
        // With no ratios nothing is built, and false tells rebuildContent to skip the divider;
        // holders and changed keep whatever an earlier rebuild left in them.
        if (setting == null || setting.ratio == null) {
            return false;
        }
        holders = new ArrayList<>();
        ArrayList<Setting.Ratio> ratios = setting.ratio;
        changed = new AtomicBoolean(false);
        // One listener is shared by every holder. Value edits are only recorded, while visibility
        // toggles push the whole setting to mSelectionListener immediately.
        PbLinePriceHolder.RatioChangeListener listener = new PbLinePriceHolder.RatioChangeListener() {
            @Override
            public void onDivLineValueChange(Setting.Ratio ratio) {
                changed.set(true);
            }

            @Override
            public void onDivLineVisibilityChange(Setting.Ratio ratio) {
                if (mSelectionListener != null) {
                    mSelectionListener.onSettingChanged(setting);
                }
            }
        };
        // Holders per row are one in portrait and two otherwise, and rowCount counts only
        // completely filled rows. For example, five ratios in landscape give rowCount 2 with one
        // left over.
        int row = isPortrait ? 1 : 2;
        int rowCount = ratios.size() / row;

        int index = 0;
        LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Fills the full rows. index runs across all rows, so each holder gets the ratio and title
        // number of its overall position.
        for (int i = 0; i < rowCount; i++) {
            LinearLayout rows = new LinearLayout(mContext);
            rows.setLayoutParams(layParam);
            for (int j = 0; j < row; j++, index++) {
                // bindRatio runs before setListener, so the setText inside bindRatio fires
                // afterTextChanged with no listener attached, and binding does not mark the
                // setting as changed.
                PbLinePriceHolder holder = createRatioHolder(index);
                holder.bindRatio(ratios.get(index));
                holders.add(holder);
                rows.addView(holder.rootView);
                holder.setListener(listener);
            }
            container.addView(rows);
        }

        // Trailing row for leftover ratios; in the five-ratio landscape case it holds holder index
        // 4. It is added to the container even when empty, as in portrait, where nothing is ever
        // left over.
        LinearLayout rows = new LinearLayout(mContext);
        rows.setLayoutParams(layParam);
        for (int i = 0; i < ratios.size() - rowCount * row; i++, index++) {
            {
                PbLinePriceHolder holder = createRatioHolder(index);
                holder.bindRatio(ratios.get(index));
                holders.add(holder);
                rows.addView(holder.rootView);
                holder.setListener(listener);
            }
        }
        int count = rows.getChildCount();
        if (count > 0) {
            View view = new View(mContext);
            // A spacer of weight row minus count gives a partial row's holders the same width as
            // in full rows. For example, one leftover holder of weight 1 beside a spacer of weight
            // 1 takes half the width.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, 1, Math.max(0, row - count)));
            rows.addView(view);
        }
        container.addView(rows);
        return true;
    }

    //加一条分割线
    private void addDividerLine() {

        // A 1px themed line with a 5dp top margin that separates the ratio rows from the tag row.
        PbThemeView view = new PbThemeView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0,
                PbViewTools.dip2px(5f), 0, 0);
        view.setLayoutParams(params);
        view.setBgColor("c_22_15");
        container.addView(view);
    }

    private void addTagRow() {
        if (setting == null) {
            return;
        }
        int[] tagLocations = setting.tagLocations;
        // The tag row is built only when tagLocations is non-null; otherwise tagContainer and
        // tagViews keep their earlier values.
        if (tagLocations != null) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    PbViewTools.dip2px(55f));
            layout.setLayoutParams(params);
            layout.setPadding(smallPadding, mediumPadding, largePadding, mediumPadding);

            PbTextView titleView = new PbTextView(mContext);
            titleView.setPbTextColor("c_21_1");
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            titleView.setText(setting.tagTitle);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            // The title and tagContainer both have weight 1, so each takes half of the row, and
            // the options share the container equally.
            LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            titleView.setLayoutParams(params0);
            titleView.setPadding(PbViewTools.dip2px(10f), 0, 0, 0);
            layout.addView(titleView);

            tagContainer = new LinearLayout(mContext);
            tagContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tagContainer.setOrientation(LinearLayout.HORIZONTAL);
            tagContainer.setBackground(rectBackground);

            View.OnClickListener listener = view -> onTagClicked(view);
            tagViews = new ArrayList<>();
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            for (int index = 0; index < tagLocations.length; index++) {
                PbTextView textView = new PbTextView(mContext);
                // The view id is the option's position, while its tag is the location value;
                // onTagClicked matches on the tag.
                textView.setId(index);
                textView.setLayoutParams(params1);
                // The label is looked up by location value in PbLineConstants.tagLocateName.
                textView.setText(PbLineConstants.tagLocateName.get(tagLocations[index]));
                textView.setGravity(Gravity.CENTER);
                textView.setPbTextColor(normalTextColor);

                // Only the option equal to setting.tagShow is highlighted; if no location matches,
                // every option starts unselected.
                if (setting.tagShow == tagLocations[index]) {
                    textView.setBackground(getTagBackground(index, tagLocations.length));
                    textView.setPbTextColor(selectedTextColor);
                } else {
                    textView.setBackground(null);
                    textView.setPbTextColor(normalTextColor);
                }
                textView.setTag(tagLocations[index]);
                textView.setOnClickListener(listener);
                tagContainer.addView(textView);
                tagViews.add(textView);

                // Separators go between options but not after the last one, so n options get n-1
                // separators.
                if (index != tagLocations.length - 1) {
                    PbThemeView view = new PbThemeView(mContext);
                    view.setLayoutParams(new LinearLayout.LayoutParams(PbViewTools.dip2px(1f), ViewGroup.LayoutParams.MATCH_PARENT));
                    view.setBgColor("c_22_15");
                    tagContainer.addView(view);
                }
            }
            layout.addView(tagContainer);
            container.addView(layout);
        }
    }

    private PbLinePriceHolder createRatioHolder(int position) {
        return new PbLinePriceHolder(mContext, position);
    }

    /**
     * Picks the selected fill by position. With three options, index 0 gets leftDrawable, 2 gets
     * rightDrawable and 1 gets middleDrawable. A single option matches index 0 first and gets
     * leftDrawable.
     */
    private Drawable getTagBackground(int curIndex, int size) {
        if (curIndex == 0) {
            return leftDrawable;
        }
        if (curIndex == size - 1) {
            return rightDrawable;
        }
        return middleDrawable;
    }

    /**
     * Builds the outline and the three fills from theme color keys. It runs at root creation and
     * on every theme change, so the drawables follow the current theme.
     */
    private void createShapeDrawables() {
        int width = PbViewTools.dip2px(1f);
        float radios = PbViewTools.dip2px(3f);
        rectBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(radios, width, "", "c_22_15");

        // Each array holds eight radius values. left sets radios at slots 0, 1, 6 and 7, right
        // sets it at slots 2 to 5, and middle sets none, so the two end segments round opposite
        // sides.
        leftDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(
                new float[]{radios, radios, 0, 0, 0, 0, radios, radios},
                width, "c_22_21", "c_22_21");
        middleDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(
                new float[]{0, 0, 0, 0, 0, 0, 0, 0},
                width, "c_22_21", "c_22_21");
        rightDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape(
                new float[]{0, 0, radios, radios, radios, radios, 0, 0},
                width, "c_22_21", "c_22_21");
    }

    /**
     * Creates the vertical container that rebuildContent fills. It must exist before setSelected,
     * because rebuildContent calls container.removeAllViews.
     */
    private View createRootLayout() {
        container = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setPadding(0, PbViewTools.dip2px(8f), 0, 0);
        container.setOrientation(LinearLayout.VERTICAL);
        createShapeDrawables();
        return container;
    }

    private void onTagClicked(View view) {
        // The clicked view's tag is a location value, not an index. The option with that tag is
        // highlighted and every other option is reset.
        int tag = (Integer) view.getTag();
        if (tagViews != null) {
            for (int index = 0; index < tagViews.size(); index++) {
                PbTextView textView = (PbTextView) tagViews.get(index);
                int id = (Integer) textView.getTag();
                if (id == tag) {
                    textView.setBackground(getTagBackground(index, tagViews.size()));
                    textView.setPbTextColor(selectedTextColor);
                } else {
                    textView.setPbTextColor(normalTextColor);
                    textView.setBackground(null);
                }
            }
            // Stores the new location in the panel's setting and reports it immediately, unlike
            // ratio value edits.
            setting.tagShow = tag;
            if (mSelectionListener != null) {
                mSelectionListener.onSettingChanged(setting);
            }

        }
    }

    //重构所有内容
    private void rebuildContent() {
        // Clearing first makes repeated setSelected calls replace the rows rather than append to
        // them.
        container.removeAllViews();
        if (buildRatioRows()) {
            addDividerLine();
        }
        addTagRow();
    }

    @Override
    public void initWindow() {
        super.initWindow();
        // createRootLayout also builds the shape drawables that addTagRow uses, so it runs before
        // any content is built.
        mView = createRootLayout();
        addView(mView);
    }

    @Override
    public void onThemeChanged() {
        // Runs only once ratio rows have been built. It recolors holder text and gives the inputs
        // the new shared outline; a panel that only ever showed a tag row skips all of this.
        if (holders != null) {
            createShapeDrawables();
            for (PbLinePriceHolder item : holders) {
                item.valueEdit.setPbTextColor("c_21_1");
                item.titleView.setPbTextColor("c_21_1");
                item.valueEdit.setBackground(rectBackground);
            }
            if (tagContainer != null) {
                tagContainer.setBackground(rectBackground);
            }
        }
    }

    @Override
    public void setSelected(PbLineItem item) {
        super.setSelected(item);
        // The panel edits and reports the object returned by clone(), and the item's lineType is
        // kept alongside it.
        setting = item.setting.clone();
        lineType = item.lineType;
        rebuildContent();
    }

    @Override
    public void setViewData() {
        super.setViewData();
        // Assumes the parent view is a PbDrawLineWindow; any other parent makes the cast throw
        // ClassCastException.
        PbDrawLineWindow pbView = (PbDrawLineWindow) getParentView();
        setSelected(pbView.getCurrentLineItem());
    }

    @Override
    public void showWindow(boolean show) {
        super.showWindow(show);
        // Value edits are flushed as a single onSettingChanged only when hiding, and the flag is
        // cleared only when a listener received them.
        if (!show && changed != null) {
            if (changed.get() && mSelectionListener != null) {
                mSelectionListener.onSettingChanged(setting);
                changed.set(false);
            }
        }
    }

    /**
     * 单个分线比例View
     */
    public static class PbLinePriceHolder {

        /**
         * The Ratio being edited; the checkbox writes its show field and the text watcher writes
         * its value field. It is null until bindRatio runs.
         */
        public Setting.Ratio ratio;

        public PbEditText valueEdit;
        public PbTextView titleView;

        public View rootView;

        public Context context;

        public RatioChangeListener listener;

        private PbInputDotLimitFilter dotLimitFilter;

        /**
         * Builds one row with a checkbox-style title and a numeric input of weight 1 each.
         * position only sets the title number, position + 1.
         */
        public PbLinePriceHolder(Context context, int position) {
            this.dotLimitFilter = new PbInputDotLimitFilter(15, 3);
            this.context = context;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, PbViewTools.dip2px(44f), 1f);
            row.setPadding(smallPadding, 0, largePadding, 0);
            row.setLayoutParams(params);
            row.setFocusable(true);
            row.requestFocus();

            titleView = new PbTextView(context);
            params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            titleView.setLayoutParams(params);
            titleView.setPbTextColor("c_21_1");
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setText("分线比例" + (position + 1));
            Drawable drawableChecked = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_checked);
            drawableChecked.setBounds(0, 0, drawableChecked.getIntrinsicWidth(), drawableChecked.getIntrinsicHeight());
            Drawable drawableUnChecked = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_unchecked);
            drawableUnChecked.setBounds(0, 0, drawableUnChecked.getIntrinsicWidth(), drawableUnChecked.getIntrinsicHeight());
            titleView.setCompoundDrawables(drawableChecked, null, null, null);
            // The title's tag holds the checked state as a Boolean. It starts true until bindRatio
            // sets it from ratio.show, and each click flips it and swaps the left drawable.
            titleView.setTag(true);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = (boolean) v.getTag();
                    isChecked = !isChecked;
                    titleView.setTag(isChecked);
                    titleView.setCompoundDrawables(isChecked ? drawableChecked : drawableUnChecked
                            , null, null, null);
                    // The listener is called even when no ratio is bound, and then it receives
                    // null.
                    if (ratio != null) {
                        ratio.show = isChecked;
                    }
                    if (listener != null) {
                        listener.onDivLineVisibilityChange(ratio);
                    }
                }
            });

            valueEdit = new PbEditText(context);
            params = new LinearLayout.LayoutParams(0,
                    PbViewTools.dip2px(36f), 1f);
            valueEdit.setPadding(PbViewTools.dip2px(5f), 0, PbViewTools.dip2px(5f), 0);
            valueEdit.setLayoutParams(params);
            valueEdit.setPbTextColor("c_21_1");
            valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            valueEdit.setGravity(Gravity.CENTER);
            valueEdit.setSingleLine();
            valueEdit.setCursorVisible(true);
            ShapeDrawable inputBackground = PbThemeManager.getInstance().createBackgroundRoundRectShape(
                    PbViewTools.dip2px(3f), PbViewTools.dip2px(1f), "", "c_22_15");
            valueEdit.setBackground(inputBackground);
            valueEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // With (false, true), DigitsKeyListener accepts digits and a decimal point but no
            // sign.
            valueEdit.setKeyListener(DigitsKeyListener.getInstance(false, true));
            valueEdit.setFilters(new PbInputDotLimitFilter[]{dotLimitFilter});
            valueEdit.setLongClickable(false);
            valueEdit.setTextIsSelectable(false);
            valueEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text stores 0, and unparsable text is logged and also stores 0, so
                    // ratio.value always ends up holding a number; the listener is told in every
                    // case.
                    if (ratio != null) {
                        if (TextUtils.isEmpty(s)) {
                            ratio.value = 0.00f;
                        } else {
                            try {
                                ratio.value = Float.parseFloat(s.toString());
                            } catch (Exception e) {
                                PbLog.e(TAG4, e.toString());
                                ratio.value = 0f;
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onDivLineValueChange(ratio);
                    }
                }
            });

            row.addView(titleView);
            row.addView(valueEdit);
            rootView = row;
        }

        public void setListener(RatioChangeListener listener) {
            this.listener = listener;
        }

        public void bindRatio(Setting.Ratio ratio) {
            this.ratio = ratio;
            // setCompoundDrawables uses the bounds as they are, so each drawable gets its
            // intrinsic size before use.
            Drawable drawableChecked = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_checked);
            drawableChecked.setBounds(0, 0, drawableChecked.getIntrinsicWidth(), drawableChecked.getIntrinsicHeight());
            Drawable drawableUnChecked = ContextCompat.getDrawable(context, R.drawable.pb_line_checkbox_unchecked);
            drawableUnChecked.setBounds(0, 0, drawableUnChecked.getIntrinsicWidth(), drawableUnChecked.getIntrinsicHeight());
            titleView.setCompoundDrawables(ratio.show ? drawableChecked : drawableUnChecked, null, null, null);
            titleView.setTag(ratio.show);
            try {
                // US symbols keep '.' as the decimal separator, so the text parses back with
                // Float.parseFloat. For example, 0.5 shows as "0.500", and afterTextChanged stores
                // 0.5 again.
                DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
                valueEdit.setText(df.format(ratio.value));
            } catch (Exception e) {
                valueEdit.setText("0.000");
            }
        }

        /**
         * Implemented in buildRatioRows; both callbacks receive the holder's bound Ratio.
         */
        public interface RatioChangeListener {
            void onDivLineValueChange(Setting.Ratio ratio);

            void onDivLineVisibilityChange(Setting.Ratio ratio);
        }

    }


}

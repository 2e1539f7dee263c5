/*
 * A menu row view with a thumbnail, title, content text, right arrow, two inner dividers, an outer
 * divider and a red spot, all inflated from one layout and driven by setters. When built from XML,
 * the row's background color id, title and thumbnail name are read from attributes, and a missing
 * thumbnail name hides the thumbnail. The background color id is kept in bgColor so onThemeChanged
 * can reapply it before walking the children's themes. The red spot follows a stored boolean
 * preference given through setGuidePrefAttrs, and setGuideShowed hides it and writes true back.
 * Which inner divider appears depends on innerDividerType at the moment setDividerOuter runs.
 */
package com.galrero.fenrira.customui.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 菜单Item：缩略图、标题、内容与箭头
 */
public class PbMenuItemText extends RelativeLayout implements PbOnThemeChangedListener {

    /**
     * Values for innerDividerType: INNER_DIVIDER_SHORT selects innerDivider, and any other value,
     * such as INNER_DIVIDER_LONG, selects innerDivider2.
     */
    public static final int INNER_DIVIDER_SHORT = 0;
    public static final int INNER_DIVIDER_LONG = 1;


    /**
     * item root view
     */
    private PbRelativeLayout itemRoot;

    /**
     * thumb of item
     */
    private PbImageView thumbView;

    /**
     * title text Pb view
     */
    private PbTextView titleView;

    /**
     * content text Pb view
     */
    private PbTextView contentView;

    /**
     *  right arrow view
     */
    private ImageView arrowView;

    /**
     * inner dividers, only one of them is shown according to innerDividerType
     */
    private PbThemeView innerDivider;
    /**
     * Used in place of innerDivider whenever innerDividerType is not INNER_DIVIDER_SHORT.
     */
    private PbThemeView innerDivider2;

    /**
     * outer divider
     */
    private PbThemeView outerDivider;

    /**
     * red spot shown until the guide is marked as showed
     */
    private View redSpotView;

    /**
     * item bg color
     */
    private String bgColor;

    /**
     * preference file, key and default value. save if red spot item is clicked already
     */
    private String guidePrefFile;
    /**
     * Both the file and the key stay null until setGuidePrefAttrs runs, and setGuideShowed skips
     * saving while either is null.
     */
    private String guidePrefKey;
    /**
     * Returned by the preference lookup when the key holds no value; true means the spot starts
     * hidden.
     */
    private boolean guideDefaultValue;
    /**
     * inner divider type
     */
    private int innerDividerType = INNER_DIVIDER_SHORT;

    /**
     * Code-only construction just inflates, so the thumbnail stays visible and no background color
     * id is kept until a setter supplies one.
     */
    public PbMenuItemText(Context context) {
        super(context);
        initViews();
    }

    public PbMenuItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Must follow initViews, because attribute values are written into the inflated child
        // views.
        parseAttributes(context, attrs);
    }

    /**
     * Reads the PbHqDrawerMenuItemStyle attributes; each empty or absent value leaves the layout's
     * default in place, except the thumbnail, which is hidden.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray attrsTA = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (attrsTA != null) {
            String paramColor = attrsTA.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String paramTitle = attrsTA.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            String paramThumb = attrsTA.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbName);

            if (!TextUtils.isEmpty(paramColor)) {
                bgColor = paramColor;
                // The value is a theme color id resolved by PbThemeManager, and it is stored so a
                // later theme change can apply it again.
                PbThemeManager.getInstance().setBackgroundColor(itemRoot, bgColor);
            }

            if (!TextUtils.isEmpty(paramTitle)) {
                titleView.setText(paramTitle);
            }

            if (!TextUtils.isEmpty(paramThumb)){
                if (thumbView != null){
                    thumbView.setImageResource(paramThumb);
                }
            } else {
                // No thumbnail name means the icon is removed from layout entirely.
                if (thumbView != null){
                    thumbView.setVisibility(GONE);
                }
            }

            // The TypedArray is handed back only after all three values have been read.
            attrsTA.recycle();
        }
    }

    private void initViews() {
        // Inflating with this view as the parent attaches the layout's children directly to this
        // RelativeLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.pb_menu_item_text, this);

        itemRoot = (PbRelativeLayout) findViewById(R.id.menut_item_root);

        thumbView = (PbImageView) findViewById(R.id.iv_thumb);

        titleView = (PbTextView) findViewById(R.id.tv_title);

        contentView = (PbTextView) findViewById(R.id.tv_content);

        arrowView = (ImageView) findViewById(R.id.iv_arrow);

        innerDivider = (PbThemeView) findViewById(R.id.divider_inner);

        innerDivider2 = (PbThemeView) findViewById(R.id.divider_inner2);

        outerDivider = (PbThemeView) findViewById(R.id.divider_outer);

        redSpotView = findViewById(R.id.iv_red_spot);

    }

    /**
     * Shows the divider chosen by innerDividerType and hides the other one, then applies isVisible
     * to the chosen one, so false leaves both inner dividers hidden.
     */
    private void setInnerDividerVisibility(boolean isVisible) {
        //inner line have two type, only show one according to innerDividerType flag
        View targetLine ;
        if (innerDividerType == INNER_DIVIDER_SHORT   ) {
            targetLine = innerDivider;
            innerDivider.setVisibility(VISIBLE);
            innerDivider2.setVisibility(GONE);
        } else {
            targetLine = innerDivider2;
            innerDivider.setVisibility(GONE);
            innerDivider2.setVisibility(VISIBLE);
        }

        if (isVisible) {
            targetLine.setVisibility(VISIBLE);
        } else {
            targetLine.setVisibility(GONE);
        }
    }

    private void setOuterDividerVisibility(boolean isVisible) {
        if (isVisible) {
            outerDivider.setVisibility(VISIBLE);
        } else {
            outerDivider.setVisibility(GONE);
        }
    }

    @Override
    public void onThemeChanged() {
        // bgColor is null when no color id was ever set; then only the children's themes are
        // refreshed.
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(itemRoot, bgColor);
        }
        // Walks this view's subtree so themed children such as the text and divider views update
        // too.
        PbViewTools.traversalViewTheme(this);
    }

    /**
     * 设置是否显示右侧箭头
     */
    public void setArrowVisible(boolean isArrowVisible){
        if (isArrowVisible){
            arrowView.setVisibility(View.VISIBLE);
        }else {
            // Hiding does not set GONE; the arrow keeps its place in layout with no image and no
            // end margin.
            arrowView.setImageDrawable(null);
            ((MarginLayoutParams) arrowView.getLayoutParams()).setMarginEnd(0);
        }
    }

    /**
     * 设置内容文字粗体
     */
    public void setContentBold() {
        // A null base typeface with BOLD lets the system pick a bold default font.
        contentView.setTypeface(null, Typeface.BOLD);
    }

    /**
     * set pb text info to content text view
     */
    public void setContentPbTextSize(float textSize) {
        // The same size is used for both the elder size and the normal Pb size.
        contentView.setPbTextElderSize(textSize);
        contentView.setPbTextSize(textSize);
    }

    /**
     * 设置content文字信息,如果文字为空，隐藏
     */
    public void setContentText(String text) {
        // Null or empty text hides the content view instead of showing an empty string.
        if (TextUtils.isEmpty(text)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(text);
        }
    }

    /**
     * 设置Pb content text color
     */
    public void setContentTextColor(String pbColorId) {
        // pbColorId is a theme color id, not a literal color value.
        contentView.setPbTextColor(pbColorId);
    }

    /**
     * 设置content文字大小
     */
    public void setContentTextSize(float textSize) {
        // Size is taken in dp, unlike setContentPbTextSize, which goes through PbTextView.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * 底部的divider是属于inner的，还是outer的。方便控制
     */
    public void setDividerOuter(boolean dividerOuter){
        // Exactly one bottom line ends up visible: the outer one, or the inner one chosen by
        // innerDividerType.
        if (dividerOuter){
            setOuterDividerVisibility(true);
            setInnerDividerVisibility(false);
        }else {
            setOuterDividerVisibility(false);
            setInnerDividerVisibility(true);
        }
    }

    /**
     * 底部的线都消失
     */
    public void setDownDividerInvisible() {
        // 外部line消失
        outerDivider.setVisibility(GONE);

        // Both inner lines are hidden whatever innerDividerType holds.
        innerDivider.setVisibility(GONE);
        innerDivider2.setVisibility(GONE);
    }

    /**
     * set preference attributes for guide showed
     *
     * @param prefFile  preference file name
     * @param prefKey   preference file key.
     * @param prefValue default value.
     */
    public void setGuidePrefAttrs(String prefFile, String prefKey, boolean prefValue) {
        // These values are kept for setGuideShowed, which writes back to the same file and key.
        this.guidePrefFile = prefFile;
        this.guidePrefKey = prefKey;
        this.guideDefaultValue = prefValue;

        // View visibility according to guidePref's status
        boolean showed = PbPreferenceEngine.getInstance().getBoolean(guidePrefFile, guidePrefKey, guideDefaultValue);
        // A stored true means the guide was already shown, so the spot is hidden; with no stored
        // value and a default of false, the spot appears.
        redSpotView.setVisibility(showed ? View.GONE : View.VISIBLE);
    }

    /**
     * set menu preference guide showed
     */
    public void setGuideShowed() {
        // Acts only while the spot is visible, so repeated calls write the preference just once.
        if (redSpotView != null && redSpotView.getVisibility() == View.VISIBLE) {
            redSpotView.setVisibility(View.GONE);
            if (guidePrefFile != null && guidePrefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile, guidePrefKey, true);
            }
        }
    }

    /**
     * 设置左侧图标是否显示
     */
    public void setIconVisible(boolean iconVisible){
        if (iconVisible){
            thumbView.setVisibility(View.VISIBLE);
        }else{
            thumbView.setVisibility(View.GONE);
        }
    }

    /**
     * 选择下划线长短
     */
    public void setInnerDividerType(int innerDividerType){
        // Only stores the type; dividers change on the next setDividerOuter call.
        this.innerDividerType = innerDividerType;
    }

    /**
     * set divider view margins from two ends
     */
    public void setOuterDividerMargin(int marginStart, int marginEnd){
        if (outerDivider != null){
            MarginLayoutParams layoutParams = (MarginLayoutParams) outerDivider.getLayoutParams();
            // Top and bottom margins are forced to 0; only the start and end values come from the
            // caller.
            layoutParams.setMargins(marginStart, 0, marginEnd,0);
        }
    }

    /**
     * set pb background color
     */
    public void setPbBgColor(String pbColorId) {
        // A null or empty id is ignored, and the previous bgColor and background stay.
        if (!TextUtils.isEmpty(pbColorId)) {
            bgColor = pbColorId;
            PbThemeManager.getInstance().setBackgroundColor(itemRoot, bgColor);
        }
    }

    /**
     * set root view height
     * @param height : px
     */
    public void setRootHeight(float elderHeightPx, int height){

        //ignore when rootView is null
        if (itemRoot == null){
            // itemRoot is null only if the layout lacks that id; the height call is then skipped.
            return;
        }

        // The elder height is passed as a float and the normal height as an int, both in px.
        itemRoot.setElderHeightPx(elderHeightPx);
        itemRoot.setHeightPx(height);
    }

    /**
     * 设置缩略图Drawable
     */
    public void setThumbDrawable(Drawable thumbDrawable) {
        thumbView.setImageDrawable(thumbDrawable);
    }

    /**
     * 设置缩略图resource
     */
    public void setThumbResource(@DrawableRes int thumbResId) {
        thumbView.setImageResource(thumbResId);
    }

    /**
     * 设置thumb宽高
     */
    public void setThumbSize(int width, int height){
        // The existing layout params object is changed in place.
        ViewGroup.LayoutParams lp = thumbView.getLayoutParams();
        lp.width = width;
        lp.height = height;
    }

    /**
     * 设置Pb标题文字大小
     */
    public void setTitlePbTextSize(float textSize) {
        // As with the content text, one value sets both the elder and the normal Pb title size.
        titleView.setPbTextElderSize(textSize);
        titleView.setPbTextSize(textSize);
    }

    /**
     * 设置标题文字内容
     */
    public void setTitleText(String text) {
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(text);
        }
    }

    /**
     * 设置Pb标题文字colorId
     */
    public void setTitleTextColor(String pbColorId) {
        titleView.setPbTextColor(pbColorId);
    }

    /**
     * 设置标题文字大小
     */
    public void setTitleTextSize(float textSize) {
        // Size is taken in dp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * Takes an icon name resolved by PbImageView, unlike the overload that takes a drawable
     * resource id.
     */
    public void setThumbResource(String pbIconName){
        thumbView.setImageResource(pbIconName);
    }
}

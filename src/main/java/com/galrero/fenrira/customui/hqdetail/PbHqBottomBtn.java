/*
 * A themed bottom-menu button: an icon, a text label, a "new" badge and two divider lines,
 * inflated directly into this LinearLayout. Either icon setter records the icon name in imgRes,
 * and onThemeChanged uses it to tint the icon and label with the theme colour c_21_12.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbHqBottomBtn extends LinearLayout implements PbOnThemeChangedListener {
    private String imgRes;
    private Context context;
    private ImageView iconView;
    private TextView menuText;
    private View contentView;
    private View startLine;
    private View endLine;
    private ImageView newBadge;

    public PbHqBottomBtn(Context context) {
        this(context, null);
    }

    public PbHqBottomBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the returned view is this button itself and the
        // lookups below search its new children.
        contentView = inflater.inflate(R.layout.pb_hq_bottom_btn_layout, this, true);

        iconView = (ImageView) contentView.findViewById(R.id.pb_iv_menu);
        startLine = contentView.findViewById(R.id.start_line);
        endLine = contentView.findViewById(R.id.end_line);
        menuText = (TextView) contentView.findViewById(R.id.pb_tv_menu);
        newBadge = (ImageView) contentView.findViewById(R.id.pb_menu_new);
    }


    public String getImgRes() {
        return imgRes;
    }

    /**
     * Returns "" instead of null when the label has no text.
     */
    public String getText() {
        if (menuText.getText() == null) {
            return "";
        }
        return menuText.getText().toString();
    }

    /**
     * true hides both dividers; false hides the start line and shows only the end line.
     */
    public void hideAllDelimiter(boolean bSubviewsHidden) {
        if (bSubviewsHidden) {
            startLine.setVisibility(GONE);
            endLine.setVisibility(GONE);
        } else {
            startLine.setVisibility(GONE);
            endLine.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onThemeChanged() {

        // Skipped until a setter has recorded an icon name. mutate() is called before
        // setColorFilter so the tint does not spread to other drawables sharing the same state.
        if (iconView != null && !TextUtils.isEmpty(imgRes)) {
            Drawable drawable = iconView.getDrawable();
            if (drawable == null) {
                drawable = PbThemeManager.getInstance().getHQDetailMenusDrawable(context, imgRes);
            }
            drawable.mutate().setColorFilter(PbThemeManager.getInstance().getColorById("c_21_12")
                    , PorterDuff.Mode.SRC_ATOP);
        }
        menuText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_12"));
    }

    /**
     * Loads the icon through the theme manager's setImageResource; setImageResFromPbres below uses
     * getHQDetailMenusDrawable instead. Both do nothing when iconView is null.
     */
    public void setImageResFromDrawable(String imageRes) {
        if (iconView != null) {
            imgRes = imageRes;
            PbThemeManager.getInstance().setImageResource(iconView, imageRes);
        }
    }

    public void setImageResFromPbres(String imageRes) {
        if (iconView != null) {
            imgRes = imageRes;
            Drawable drawable = PbThemeManager.getInstance().getHQDetailMenusDrawable(context, imageRes);
            iconView.setImageDrawable(drawable);
        }
    }

    public void setShowNew(boolean isShowNew) {
        // INVISIBLE rather than GONE keeps the badge's space, so showing or hiding it does not
        // shift the icon and text.
        newBadge.setVisibility(isShowNew ? VISIBLE : INVISIBLE);
    }

    public void setText(@Nullable String str) {
        if (null != menuText) {
            menuText.setText(str);
        }
    }
}

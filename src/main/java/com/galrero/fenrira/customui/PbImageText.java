/*
 * A compound view that inflates an icon-and-label layout into itself and lets callers set the
 * image, the text, the text colours, the label's visibility and a checked state. Touches are
 * intercepted at this layout, so the whole widget acts as one tap target and its children never
 * see events. setText paints the label with uncheckColor, so setTextColor must be called before
 * setText. Otherwise the label gets the field default 0, which as an Android colour is fully
 * transparent.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;

public class PbImageText extends LinearLayout {

    public View mView;
    public Context mContext;
    private ImageView iconView;
    private TextView nameView;
    private int checkColor;
    private int uncheckColor;
    private boolean selected = false;

    public PbImageText(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public PbImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    // 初始化视图
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root passed in, so mView is this layout
        // itself and the lookups below search the children just added.
        mView = inflater.inflate(R.layout.pb_image_text_layout, this, true);
        iconView = (ImageView) mView.findViewById(R.id.img_icon);
        nameView = (TextView) mView.findViewById(R.id.tv_name);
    }

    // 动态修改图片 大小
    private void setIconSize(int widthPx, int heightPx) {
        if (iconView != null){
            ViewGroup.LayoutParams params = this.iconView.getLayoutParams();
            params.width = widthPx;
            params.height = heightPx;
            iconView.setLayoutParams(params);
        }
    }

    /**
     * Only the icon's selected state changes, so a selector drawable on the icon can switch
     * images; the text colour is not touched here. Repeating the current value does nothing.
     */
    public void setChecked(boolean bSelected) {
        if (selected != bSelected) {
            iconView.setSelected(bSelected);
            selected = bSelected;
        }
    }

    public void setEnableText(boolean isTextShow){
        if (isTextShow) {
            nameView.setVisibility(VISIBLE);
        }else {
            nameView.setVisibility(GONE);
        }
    }

    public void setImage(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
            // Resetting to WRAP_CONTENT lets the icon take the intrinsic size of the newly set
            // image instead of keeping any earlier size.
            setIconSize(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
            setIconSize(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        }
    }

    public void setText(String strText) {
        if (nameView != null) {
            nameView.setText(strText);
            // Every call resets the colour to uncheckColor, whatever the checked state is.
            nameView.setTextColor(uncheckColor);
        }
    }

    public void setTextColor(int checkColor, int uncheckColor) {
        this.checkColor = checkColor;
        this.uncheckColor = uncheckColor;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends ACTION_DOWN and all later events of the gesture to this view's own
        // onTouchEvent. Click listeners must therefore be set on PbImageText, not on the icon or
        // the label.
        return true;// 拦截事件 不进入子view
    }
}

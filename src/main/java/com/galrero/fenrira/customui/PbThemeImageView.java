/*
 * Image view whose background color, background resource and image come from theme keys applied
 * through PbThemeManager at construction and again in onThemeChanged. When pbCheckable is set it
 * also works as a toggle. It shows checkedResource or uncheckedResource for its state, flips the
 * state on click and reports changes to an OnCheckedChangeListener, whose clicked flag tells user
 * taps apart from setChecked calls. A checked or unchecked resource that is not set falls back to
 * the background resource key.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbThemeImageView extends AppCompatImageView implements PbOnThemeChangedListener {
    private static final String logTag = "PbThemeView";
    private String bgColorId; //背景色
    private String bgResource; //背景资源
    private String imgResource; //包含的图片资源

    /**
     * Read once from attributes; when it is false the checked fields keep their defaults and
     * setChecked does nothing.
     */
    private boolean checkable; //是否可选择：false 不可选择，true 可以选择
    private boolean checked;//是否已选择:false 未选 true 已选
    private String uncheckedResource;//未选择状态的图片资源
    private String checkedResource;//选择状态的图片资源
    private OnCheckedChangeListener checkedChangeListener;

    public PbThemeImageView(Context context) {
        this(context, null);
    }

    public PbThemeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbThemeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbThemeImageView);
        if (array != null) {
            bgColorId = array.getString(R.styleable.PbThemeImageView_pbBgColor);
            bgResource = array.getString(R.styleable.PbThemeImageView_pbBgResource);
            imgResource = array.getString(R.styleable.PbThemeImageView_pbImgResource);

            if (bgColorId != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColorId);
            }
            if (bgResource != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }

            if (imgResource != null) {
                PbThemeManager.getInstance().setImageResource(this, imgResource);
            }

            // Handled after imgResource, so on a checkable view the state image replaces any
            // pbImgResource image.
            checkable = array.getBoolean(R.styleable.PbThemeImageView_pbCheckable, false);
            if (checkable) {
                checked = array.getBoolean(R.styleable.PbThemeImageView_pbChecked, false);
                // The tag receives the initial checked value as a Boolean.
                this.setTag(this.checked);
                checkedResource = array.getString(R.styleable.PbThemeImageView_pbCheckedResource);
                uncheckedResource = array.getString(R.styleable.PbThemeImageView_pbUnCheckedResource);
                if (checkedResource == null) {//未指定选中的资源路径的时候，从背景路径拿
                    checkedResource = bgResource;
                }
                //选中的状态，和未选中状态，未单独指定，那默认使用bgresource
                if (uncheckedResource == null) {
                    uncheckedResource = bgResource;
                }
                PbLog.d(logTag, " mCheckedRes=" + checkedResource + ",mUnCheckedRes=" + uncheckedResource);
                PbThemeManager.getInstance().setImageResource(this, checked ? checkedResource : uncheckedResource);
                // A view holds a single OnClickListener, so a later setOnClickListener call from
                // outside replaces this one and removes the toggling with it.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so a listener set after
                        // construction still receives taps, with clicked set to true.
                        checked = !checked;
                        PbThemeManager.getInstance().setImageResource(PbThemeImageView.this, checked ? checkedResource : uncheckedResource);
                        if (checkedChangeListener != null) {
                            checkedChangeListener.onCheckedChange(checked, true);
                        }
                    }
                });
            }

            array.recycle();
        }
    }

    public boolean isChecked(){
        return checked;
    }

    /**
     * The image resource is applied before the checked image, so on a checkable view the state
     * image again ends up shown.
     */
    @Override
    public void onThemeChanged() {
        if (bgColorId != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColorId);
        }

        if (bgResource != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }

        if (imgResource != null) {
            PbThemeManager.getInstance().setImageResource(this, imgResource);
        }

        if (checkable) {
            PbThemeManager.getInstance().setImageResource(this, checked ? checkedResource : uncheckedResource);
        }

    }

    /**
     * Fires the listener with clicked false even when the state does not change; on a
     * non-checkable view the call is ignored entirely.
     */
    public void setChecked(boolean check) {
        if (checkable) {
            this.checked = check;
            PbThemeManager.getInstance().setImageResource(this, checked ? checkedResource : uncheckedResource);
            if (this.checkedChangeListener != null) {
                checkedChangeListener.onCheckedChange(checked, false);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * clicked is true for user taps and false for setChecked calls.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChange(boolean isChecked, boolean clicked);
    }
}

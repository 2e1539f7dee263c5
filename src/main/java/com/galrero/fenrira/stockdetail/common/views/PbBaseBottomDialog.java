/*
 * Builds a bottom-anchored dialog that wraps a subclass's content view in a shared frame with a
 * close button. initView runs from the constructor, so getContentView is called before a
 * subclass's own field initializers have run and can rely only on the Context passed in. The
 * content frame takes 80% of the screen height, and the window spans the full width with wrapped
 * height. The close button dismisses the dialog. Each show after the first checks whether the
 * theme has changed and, if so, lets the subclass restyle itself and repaints the button.
 */
package com.galrero.fenrira.stockdetail.common.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * @Descrip: 详情页底部不覆盖屏幕的Dialog基类
 */
public abstract class PbBaseBottomDialog extends Dialog implements PbOnThemeChangedListener {

    /**
     * closeButton is assigned in initView; themeId stays null until the first show.
     */
    public View            closeButton;
    public String          themeId;

    public PbBaseBottomDialog(@NonNull Context context) {
        this(context, R.style.ActionSheetDialogStyle);
    }

    public PbBaseBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void onCloseClicked( View v) {
        dismiss();
    }

    /**
     * The content view is added to the frame before setContentView, so the whole tree is attached
     * to the window in one step.
     */
    public final void initView(Context context) {

        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // 添加items到容器layout中
        LinearLayout baseDialogView = getInflatedView(context, R.layout.pb_base_pankou_dialog);
        FrameLayout content = (FrameLayout) baseDialogView.findViewById(R.id.pb_base_pankou_dialog);
        View contentView = getContentView();
        content.addView(contentView);

        // 设置布局到Dialog中
        setContentView(baseDialogView);
        // 适配屏幕
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
        DisplayMetrics dm = PbViewTools.getScreenSize(context);
        // For example, a 1920 px tall screen gives a content height of (int)(1920 * 0.8) = 1536
        // px.
        layoutParams.height = (int) (dm.heightPixels * 0.8); // 高度设置为屏幕的0.8
        // -1 is MATCH_PARENT, so the frame fills the dialog width.
        layoutParams.width  = -1;
        content.setLayoutParams(layoutParams);

        // -1 makes the window width MATCH_PARENT and -2 makes its height WRAP_CONTENT, so the
        // window height is the 80% frame plus the close row.
        setDialogWindowSize(-1, -2);
        closeButton = baseDialogView.findViewById(R.id.pb_base_kankou_dialog_close);
        closeButton.setBackgroundColor(getColor("c_4_3"));
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    /**
     * 获取内容视图
     * @return  内部的具体内容view
     */
    public abstract View getContentView();

    public int getColor(String colorDefine) {
        return PbThemeManager.getInstance().getColorById(colorDefine);
    }

    /**
     * The cast is unchecked: the caller must choose a T that matches the layout's root view, or a
     * ClassCastException is thrown at the call site.
     */
    public <T extends View> T getInflatedView( Context c, @LayoutRes int layoutId) {
        return (T) View.inflate(c, layoutId, null);
    }

    /**
     * 设置弹窗大小
     * @param width
     * @param height
     */
    public void setDialogWindowSize(int width, int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = height;
        lp.width  = width;
        getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();

        // The first show only records the current theme. Later shows compare against it and
        // refresh only when it differs.
        if (themeId == null) {
            themeId = PbThemeManager.getInstance().getCurrentThemeId();
        } else if (themeId != null && !PbThemeManager.getInstance().getCurrentThemeId().equals(themeId)) {
            themeId = PbThemeManager.getInstance().getCurrentThemeId();

            // The subclass restyles its own content here before the base class repaints the close
            // button.
            onThemeChanged();
            closeButton.setBackgroundColor(getColor("c_4_3"));
            // The state-list drawable replaces the plain color set on the line above, so after a
            // theme switch the button background is built from c_4_2 and c_4_8.
            closeButton.setBackground(PbThemeManager.getInstance().createStateListDrawable(getColor("c_4_2"), getColor("c_4_8")));
        }
    }
}

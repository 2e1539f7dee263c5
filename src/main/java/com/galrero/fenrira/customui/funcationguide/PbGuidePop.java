/*
 * Displays a transparent, wrap-content popup holding one guide image, whose resource name is
 * applied through PbThemeManager, and positions it around an anchor view. Construction inflates
 * the layout, sets the image and measures the content at once. The placement helpers need that
 * measured width and height to compute coordinates before the popup is laid out. Every placement
 * helper ends in the overridden showAtLocation, which, like showAsDropDown, marks the pop as
 * shown; PbGuideConstants.setShowed reads that mark. The flag "temporary" makes a tap open an
 * explanatory web page instead of dismissing.
 */
package com.galrero.fenrira.customui.funcationguide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbGuidePop extends PopupWindow implements PopupWindow.OnDismissListener {

    private static final String TAG = "PbGuidePop";

    private View contentView;

    private Activity activity;

    private String imageRes;

    private ImageView guideImage;

    private boolean showed;

    /**
     * Defaults to empty so the flag check in initView also works for the constructors that take no
     * flag.
     */
    private String tempFlag = "";

    public static Activity getActivity(PbGuidePop guidePop) {
        return guidePop.activity;
    }

    public PbGuidePop(Activity activity, String imgRes) {
        super();
        this.activity = activity;
        this.imageRes = imgRes;
        // initView runs only after the fields are assigned, because it reads imageRes and
        // tempFlag.
        this.initView();
    }

    public PbGuidePop(Activity activity, String imgRes,String flag) {
        super();
        this.activity = activity;
        this.imageRes = imgRes;
        this.tempFlag = flag;
        this.initView();
    }

    public PbGuidePop(Activity activity) {
        // A null image name makes setImgRes skip the image and keep the layout's own content, but
        // the content is still measured.
        this(activity, null);
    }

    private void markShowed() {
        showed = true;
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView = LayoutInflater.from(activity).inflate(R.layout.pb_hq_detail_guide_pop_layout, null);
        guideImage = (ImageView) contentView.findViewById(R.id.iv_guide);
        setImgRes(imageRes);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Because a background drawable is set, touches outside close the popup. Since it is not
        // focusable, the window beneath keeps key input.
        setOutsideTouchable(true);
        setFocusable(false);
        // The match ignores case, so "Temporary" also selects the link behaviour. In that branch a
        // tap opens the page but does not close the popup.
        if (tempFlag.equalsIgnoreCase("temporary")){
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PbConfManager resolves the address, and the resolved URL and a title are
                    // passed to the web page as intent extras.
                    String pressMouseUrl = PbConfManager.getInstance().getValidUrl("http://www.guide-docs.example/tips/declare.html");
                    Intent intent = new Intent();
                    intent.putExtra("title", "说明");
                    intent.putExtra("url", pressMouseUrl);
                    // 900004: open the web view page
                    PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, getActivity(PbGuidePop.this), intent, false));
                }
            });
        }else {
            guideImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Default behaviour: tapping the image closes the guide.
                    dismiss();
                }
            });
        }

    }

    @Override
    public void onDismiss() {

    }

    public int getContentMeasureHeight() {
        return contentView != null ? contentView.getMeasuredHeight() : 0;
    }

    public int getContentMeasureWidth() {
        return contentView != null ? contentView.getMeasuredWidth() : 0;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setImgRes(String imgRes) {
        // The stored name changes only when both the image view and the name are non-null.
        if (guideImage != null && imgRes != null) {
            PbThemeManager.getInstance().setImageResource(guideImage, imgRes);
            this.imageRes = imgRes;
        }

        if (contentView != null) {
            // A MeasureSpec of 0 means UNSPECIFIED, so the content is measured at its natural
            // size. The width and height read by the placement helpers come from this measurement.
            contentView.measure(0, 0);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // A null anchor returns without showing and without marking, so isShowed stays false.
        if (anchor == null) return;
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        markShowed();
    }

    @Override
    public void showAtLocation(View anchor, int gravity, int x, int y) {
        if (anchor == null) return;
        super.showAtLocation(anchor, gravity, x, y);
        markShowed();
    }

    public void showAtViewCenter(View anchor, Rect rect, int xoff, int yoff) {
        if (anchor == null || rect == null) {
            return;
        }
        // Horizontal centre of the rect: left 0, right 1080 and width 400 give left 340.
        int left = (rect.left + rect.right - getContentMeasureWidth()) / 2;
        // Vertical centre: top 200, bottom 600 and height 100 give top 350.
        int top = (rect.top + rect.bottom - getContentMeasureHeight()) / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, left + xoff, top + yoff);
    }

    public void showAtViewDownAlignLeft(View anchor, int xoff, int yoff) {
        if (anchor == null) return;
        Rect rect = new Rect();
        // getGlobalVisibleRect fills the rect with the anchor's visible bounds in global
        // coordinates. With NO_GRAVITY, showAtLocation uses the computed x and y as the popup's
        // top-left corner.
        anchor.getGlobalVisibleRect(rect);
        showAtViewDownAlignLeft(anchor, rect, xoff, yoff);
    }

    public void showAtViewDownAlignLeft(View anchor, Rect rect, int xoff, int yoff) {
        if (anchor == null || rect == null) return;
        showAtLocation(anchor, Gravity.NO_GRAVITY, rect.left + xoff, rect.bottom + yoff);
    }

    public void showAtViewDownAlineRight(View anchor) {
        if (anchor == null) return;
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        showAtViewDownAlineRight(anchor, rect, 0, 0);
    }

    public void showAtViewDownAlineRight(View anchor, int xoff, int yoff) {
        if (anchor == null) return;
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        showAtViewDownAlineRight(anchor, rect, xoff, yoff);
    }

    public void showAtViewDownAlineRight(View anchor, Rect rect, int xoff, int yoff) {
        if (anchor == null || rect == null) return;
        // The right edges line up: anchor right 1000 and content width 300 put the popup's left
        // edge at 700, just below the anchor.
        showAtLocation(anchor, Gravity.NO_GRAVITY, rect.right - getContentMeasureWidth() + xoff, rect.bottom + yoff);
    }

    public void showAtViewDownMiddle(View anchor, int xoff, int yoff) {
        if (anchor == null) return;
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        showAtLocation(anchor, Gravity.NO_GRAVITY, (rect.left + rect.right - getContentMeasureWidth()) / 2 + xoff, rect.bottom + yoff);
    }

    public void showAtViewUpAlignRight(View anchor, int xoff, int yoff) {
        if (anchor == null) return;
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // Subtracting the content height puts the popup's bottom edge on the anchor's top edge.
        showAtLocation(anchor, Gravity.NO_GRAVITY, rect.right - getContentMeasureWidth() + xoff, rect.top - getContentMeasureHeight() + yoff);
    }

    public void showAtViewUpAlignLeft(View anchor, int xoff, int yoff) {
        if (anchor == null) return;
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        showAtLocation(anchor, Gravity.NO_GRAVITY, rect.left + xoff, rect.top - getContentMeasureHeight() + yoff);
    }

    public void showAtViewRight(View anchor) {
        if (anchor == null) return;
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        showAtViewRight(anchor, rect);
    }

    public void showAtViewLeft(View anchor) {
        if (anchor == null) return;
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        // The popup's right edge meets the anchor's left edge, centred vertically: top 100, bottom
        // 300 and height 60 give y 170.
        showAtLocation(anchor, Gravity.NO_GRAVITY, rect.left - getContentMeasureWidth(),
                rect.top + (rect.bottom - rect.top) / 2 - getContentMeasureHeight() / 2);
    }

    public void showAtViewRight(View anchor, Rect rect) {
        if (anchor == null) return;
        showAtLocation(anchor, Gravity.NO_GRAVITY, rect.right,
                rect.top + (rect.bottom - rect.top) / 2 - getContentMeasureHeight() / 2);
    }

    /**
     * Returns this same instance, typed as PopupWindow.
     */
    public PopupWindow build() {
        return this;
    }
}

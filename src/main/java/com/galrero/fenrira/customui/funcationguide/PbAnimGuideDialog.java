/*
 * Shows a centered, cancelable dialog that plays a looping frame animation chosen by a function
 * number. Tapping either the animation or the confirm image stops the animation and closes the
 * dialog. The number comes from the second constructor or from setFunNo, and must be set before
 * show. show first lets the dialog create its views, then builds a fresh AnimationDrawable from
 * numbered drawables, attaches it as the image background and starts it.
 */
package com.galrero.fenrira.customui.funcationguide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.galrero.fenrira.R;

public class PbAnimGuideDialog extends Dialog {
    private static final String TAG = "PbAnimGuideDialog";

    private Context context;
    private AnimationDrawable animDrawable;
    private ImageView animImage;
    private boolean showed;

    private int funNo;

    public PbAnimGuideDialog(Activity context) {
        super(context, R.style.AlertDialogStyle);
        this.showed = false;
        this.context = context;
    }

    public PbAnimGuideDialog(Activity context, int funNo) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
        this.funNo = funNo;

    }

    private void stopAndDismiss() {
        if (animDrawable != null) {
            animDrawable.stop();
        }
        dismiss();
    }

    private void loadFrames() {
        animDrawable = new AnimationDrawable();
        animDrawable.setOneShot(false);

        String frameResName = null;
        int count = 0;
        int duration = 0;
        // Only function numbers 1 and 2 have frames. Any other number leaves duration at 0, so the
        // method returns an empty AnimationDrawable with no frames.
        if (funNo == PbGuideConstants.pb_detail_guide_switch_contract_no) {
            count = 9;
            duration = 3000;
            frameResName = PbGuideConstants.pb_detail_guide_switch_contract_img;
        } else if (funNo == PbGuideConstants.pb_detail_guide_line_trade_no) {
            count = 12;
            duration = 2000;
            frameResName = PbGuideConstants.pb_detail_guide_line_trade_img;
        }

        if (duration == 0) {
            return;
        }

        // Integer division spreads the total evenly but rounds down: 3000 ms over 9 frames gives
        // 333 ms each, and 2000 ms over 12 gives 166 ms.
        int interval = duration / count;
        for (int i = 0; i < count; ++i) {
            // Names run from base_0 to base_8 for nine frames. A missing resource or null drawable
            // is skipped, so fewer frames than count may be added.
            String resName = frameResName + "_" + i;
            int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            if (0 == resId) {
                continue;
            }
            Drawable frame = context.getResources().getDrawable(resId);
            if (null == frame) {
                continue;
            }

            animDrawable.addFrame(frame, interval);
        }
    }

    private void onIseeClick(View view) {
        stopAndDismiss();
    }

    private void onAnimClick(View view) {
        stopAndDismiss();
    }

    public boolean isShowed() {
        return this.showed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.pb_hq_detail_guide_pop_layout_animal);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        animImage = (ImageView) findViewById(R.id.pb_hq_detail_anim);
        ImageView ivISee = (ImageView) findViewById(R.id.pb_hq_detail_i_see);
        ivISee.setOnClickListener((view) -> onIseeClick(view));
        animImage.setOnClickListener((view) -> onAnimClick(view));
    }

    public void setFunNo(int funNo) {
        this.funNo = funNo;
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on the first call, which assigns animImage. Loading frames
        // before this call would find animImage null. Each show replaces the previous
        // AnimationDrawable with a new one.
        super.show();
        loadFrames();
        if (animDrawable != null && animImage != null) {
            animImage.setBackground(animDrawable);
            animDrawable.start();
        }
        this.showed = true;
    }
}

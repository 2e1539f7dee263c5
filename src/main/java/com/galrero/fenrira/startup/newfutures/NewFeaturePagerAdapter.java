/*
 * Supplies the pages of the feature introduction pager, one page per drawable passed to the
 * constructor. instantiateItem inflates the plain intro layout for every position except the last.
 * The last position uses a separate layout and gets an extra image button wired to the supplied
 * click listener. Each page shows its drawable as the background of its iv_intro view. The
 * inflated page itself is the key object returned to the pager, so isViewFromObject compares by
 * identity and destroyItem removes that same view from the container.
 */
package com.galrero.fenrira.startup.newfutures;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrero.fenrira.R;

public class NewFeaturePagerAdapter extends PagerAdapter {

    @NonNull
    private final Drawable[] drawables;
    private final Context context;
    private final View.OnClickListener clickListener;

    public NewFeaturePagerAdapter(Context context, @NonNull Drawable[] drawables, View.OnClickListener experienceNowClicked) {
        this.clickListener = experienceNowClicked;
        this.drawables = drawables;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count follows the array length; an empty array yields no pages at all.
        return drawables.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout;
        // Only the final index takes the else branch; with a single drawable, position 0 is both
        // first and last and so gets the try-now button.
        if (position != drawables.length - 1) {
            viewLayout = View.inflate(context, R.layout.pb_startup_intro_page, null);
        } else {
            viewLayout = View.inflate(context, R.layout.pb_startup_intro_page_last, null);
            ViewGroup viewGroup = viewLayout.findViewById(R.id.ll_intro_btn_container);
            ImageView immediatelyImageView = new ImageView(context);
            immediatelyImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.pb_btn_trynow));
            viewGroup.addView(immediatelyImageView);

            // The layout params are read only after addView, because an ImageView has none until a
            // parent assigns them.
            ViewGroup.LayoutParams layoutParams = immediatelyImageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (clickListener!=null){
                immediatelyImageView.setOnClickListener(clickListener);
            }
        }
        View imageBoard = viewLayout.findViewById(R.id.iv_intro);
        // A null entry in the array, such as an asset that failed to load, clears the page
        // background instead of showing an image.
        imageBoard.setBackground(drawables[position]);
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}

/*
 * Self-stock page variant with a back arrow in the header. It reuses the parent's self-stock list
 * and header click handling, shows the search and settings icons, and hides the edit label. The
 * back arrow closes the hosting activity unless that activity is the main screen.
 */
package com.galrero.fenrira.selfstock;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbSelfBackFragment extends PbSelfStockFragment {

    private ImageView backButton;

    @Override
    public void optionalInitView() {
        // The edit label still gets its text and the parent's click handler, but it starts hidden.
        mHeadTvEdit = (TextView) contentView.findViewById(R.id.tv_public_head_left);
        mHeadTvEdit.setVisibility(View.GONE);
        mHeadTvEdit.setText(R.string.IDS_BianJi);
        mHeadTvEdit.setOnClickListener(this);

        mHeadRightSearch = (ImageView) contentView.findViewById(R.id.img_public_head_right_search);
        mHeadRightSearch.setVisibility(View.VISIBLE);
        mHeadRightSearch.setOnClickListener(this);

        mHeadRightSetting = (ImageView) contentView.findViewById(R.id.img_public_head_right_myhq_setting);
        mHeadRightSetting.setVisibility(View.VISIBLE);
        mHeadRightSetting.setOnClickListener(this);

        // The back arrow uses its own listener rather than the parent's onClick.
        backButton = (ImageView) contentView.findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getActivity() returns null once the fragment is detached. Inside
                // PbBaseMainActivity the button does nothing, so the main screen is never finished
                // from here.
                Activity activity  = getActivity();
                if (activity != null && !(activity instanceof PbBaseMainActivity)) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public int getPageId() {
        return PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK;
    }
}

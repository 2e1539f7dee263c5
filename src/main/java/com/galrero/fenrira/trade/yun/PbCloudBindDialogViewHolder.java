/*
 * Holds the three text views of the pb_cloud_bind_dialog layout for an Activity. getViewResId
 * names that layout, and assignViews looks up the content text and the positive and negative
 * button views by id.
 */
package com.galrero.fenrira.trade.yun;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

public class PbCloudBindDialogViewHolder extends BaseViewHolder<Activity>{

    public TextView tvContent;

    public TextView tvPosBtn;

    public TextView tvNegBtn;

    public PbCloudBindDialogViewHolder(Activity activity) {
        super(activity);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_cloud_bind_dialog;
    }

    @Override
    public void assignViews(View view) {
        tvContent = (TextView) findViewById(R.id.pb_cloud_dialog_content);
        tvPosBtn = (TextView) findViewById(R.id.pb_cloud_positive_btn);
        tvNegBtn = (TextView) findViewById(R.id.pb_cloud_negative_btn);
    }
}

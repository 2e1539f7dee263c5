/*
 * Reuses the parent index detail fragment and replaces only its content layout and the view used
 * as the title bar. initTitleView searches mView, so mView must already hold that content when it
 * is called.
 */
package com.galrero.fenrira.stockdetail.vix;

import android.view.View;

import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.common.views.PbBaseTitle;
import com.galrero.fenrira.stockdetail.zhishu.PbZhiShuDetailFragment;

public class PbVIXDetailFragment extends PbZhiShuDetailFragment {
    @Override
    public View getContentView() {
        return View.inflate(getActivity(), R.layout.pb_hq_detail_fragment_zhishu_vix, null);
    }

    @Override
    public PbBaseTitle initTitleView() {
        return (PbBaseTitle) mView.findViewById(R.id.pb_hq_detaila_zhishu_title);
    }
}

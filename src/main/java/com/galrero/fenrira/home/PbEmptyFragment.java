/*
 * Placeholder fragment whose view is the inflated home fragment layout, with no data or behavior
 * of its own.
 */
package com.galrero.fenrira.home;

import android.view.LayoutInflater;
import android.view.View;

import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;

public class PbEmptyFragment extends PbBaseFragment {

    @Override
    public View initView() {
        return LayoutInflater.from(mActivity).inflate(R.layout.pb_home_fragment, null);
    }
}

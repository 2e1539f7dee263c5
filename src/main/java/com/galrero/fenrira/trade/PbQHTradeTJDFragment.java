/*
 * Fragment whose initView returns null, so it supplies no view of its own.
 */
package com.galrero.fenrira.trade;

import android.view.View;

import com.galrero.fenrira.PbBaseFragment;

public class PbQHTradeTJDFragment extends PbBaseFragment {

    @Override
    public View initView() {
        return null;
    }
}

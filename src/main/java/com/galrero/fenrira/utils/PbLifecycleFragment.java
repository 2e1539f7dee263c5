package com.galrero.fenrira.utils;

import android.app.Fragment;

/**
 * 无界面的Fragment: added to an activity, it passes the activity's resume and stop on to the
 * listener that its caller sets.
 */
public class PbLifecycleFragment extends Fragment {

    private PbInterfaceActivityLifeChanged mListener;

    public void setActivityLifeChangedListener(PbInterfaceActivityLifeChanged listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onActivityResume(getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mListener != null) {
            mListener.onActivityStop(getActivity());
        }
    }
}

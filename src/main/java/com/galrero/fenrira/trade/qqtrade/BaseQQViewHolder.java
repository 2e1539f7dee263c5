/*
 * Base holder that inflates its layout from getViewResId() in the constructor and then calls
 * assignViews and onFinishInstantiate in that order, so subclasses bind views in the first and
 * finish setup in the second; the helpers wrap view lookup, delayed posts and click listeners on
 * the inflated root and do nothing for a null root or view.
 */
package com.galrero.fenrira.trade.qqtrade;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public abstract class BaseQQViewHolder<C extends Context> {
    public final C mActivity;
    public final View rootView;

    public BaseQQViewHolder(C activity) {
        mActivity = activity;
        rootView = View.inflate(activity, getViewResId(), null);
        assignViews(rootView);
        onFinishInstantiate();
    }

    public void onFinishInstantiate(){
    }

    public void assignViews(View convertView){}
    
    public abstract int getViewResId();
    
    /**
     * Unchecked cast to the caller's expected view type; a wrong type fails only where the result
     * is used.
     */
    public <V extends View> V findViewById(int id) {
        return rootView == null ? null : (V) rootView.findViewById(id);
    }

	public C getActivity() {
		return mActivity;
	}

	public void postDelayed(Runnable action, long delayedMillis) {
		if (rootView == null) {
			return;
		}
		rootView.postDelayed(action, delayedMillis);
	}

	public void setBtnOnclickListener(Button btn, View.OnClickListener l) {
		if (btn == null) {
			return;
		}
		btn.setOnClickListener(l);
	}

	public void setViewOnClickListener(View v, View.OnClickListener l) {
		if (v == null) {
			return;
		}
		v.setOnClickListener(l);
	}
}

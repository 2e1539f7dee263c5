/*
 * Base for list-row holders. The constructor stores the host context, inflates the layout id from
 * getViewResId with no parent, then calls assignViews and then onFinishInstantiate, so subclasses
 * find their child views and set up initial state during construction. These hooks run inside the
 * super constructor, so any field a subclass assigns after super() is still null while they
 * execute. The helper methods wrap child lookup, delayed posting and click wiring, each skipping
 * its work when the target is null.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public abstract class BaseViewHolder<C extends Context> {

    /**
     * Host context, also used as the context for inflating rootView.
     */
    public final C mActivity;
    public final View rootView;

    /**
     * 加载根视图并初始化子View
     *
     * @param activity 宿主Activity
     */
    public BaseViewHolder(C activity) {
        mActivity = activity;
        // Inflating with a null parent means the layout root's own layout params are not applied
        // here; subclasses that need sizing set params on their containers later.
        rootView = View.inflate(mActivity, getViewResId(), null);
        // Must run after rootView is assigned, because the subclass lookups go through
        // findViewById, which reads rootView.
        assignViews(rootView);
        onFinishInstantiate();
    }

    /**
     * 初始化View
     */
    public void assignViews(View rootView) {
    }

    /**
     * 实例化完毕后的回调，子类可按需覆盖。
     */
    public void onFinishInstantiate() {
    }

    /**
     * 获取View资源ID， 用于加载根视图， 强制子类实现。
     */
    public abstract int getViewResId();

    /**
     * 在根视图中查找子View，根视图为空时返回null。
     */
    public <V extends View> V findViewById(int resourceId) {
        // The generic return type is inferred from the assignment, so callers skip casts, but a
        // mismatched target type fails with ClassCastException at the call site.
        if (rootView == null) return null;
        return rootView.findViewById(resourceId);
    }

    /**
     * 获取宿主Activity的引用。
     */
    public C getActivity() {
        return mActivity;
    }

    /**
     * 延时处理，通过根视图post执行
     *
     * @param delay    ms
     */
    public void postDelayed(Runnable runnable, long delay) {
        // The runnable runs on the UI thread's message queue after delay milliseconds; it is
        // silently dropped when there is no root view.
        if (null == rootView) return;
        rootView.postDelayed(runnable, delay);
    }

    /**
     * 设置按钮的OnClick
     */
    public void setBtnOnclickListener(Button button, View.OnClickListener listener) {
        if (null == button) return;
        button.setOnClickListener(listener);
    }

    /**
     * 设置单击listener
     */
    public void setViewOnClickListener(View view, View.OnClickListener listener) {
        if (null == view) return;
        view.setOnClickListener(listener);
    }

}

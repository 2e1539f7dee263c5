package com.galrero.fenrira.trade.tradedetailpages.adapters;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.fenrira.settings.PbTradeBottomTagUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PbTradeOrderPagerAdapter extends PagerAdapter {

    private static final String TAG = "PbTradeOrderPagerAdapter";
    private List<Object> views = new LinkedList<Object>();
    private Object currentItem;
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private List<PbTradeBottomTagUtils.BottomTag> tagList;
    private ArrayList<PbTradeBottomTagUtils.BottomTag> tradeBottomTags = PbTradeBottomTagUtils.getTradeBottoms();

    /**
     * Pages are committed through the child fragment manager, so their fragments share the
     * lifecycle of the hosting fragment.
     */
    public PbTradeOrderPagerAdapter(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
    }
    private Activity activity;
    private Handler handler;

    public PbTradeOrderPagerAdapter(Activity activity, Fragment fragment, Handler mBaseHandler) {
        this.activity = activity;
        handler = mBaseHandler;
        fragmentManager = fragment.getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
    }

    /**
     * 不可见的界面回调
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @param object    Object to be destroyed
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed pages are detached with the pending transaction, which finishUpdate commits,
        // rather than committing one transaction per page.
        currentItem = object;
        if (object instanceof View) {
            container.removeView((View) object);
        } else if (object instanceof Fragment) {
            if (this.transaction == null) {
                this.transaction = fragmentManager.beginTransaction();
            }

            transaction.remove((Fragment) object);
        }
    }

    /**
     * Called when the a change in the shown pages has been complete. At this
     * point you must ensure that all of the pages have actually been added or
     * removed from the container as appropriate.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        //当transaction不为空且未提交，则提交
        if (this.transaction != null) {
            // The transaction is cleared after commit so the next destroyItem or instantiateItem
            // opens a fresh one; a committed transaction cannot be reused.
            this.transaction.commitNowAllowingStateLoss();
            this.transaction = null;
        }
    }

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        return (views == null) ? 0 : views.size();
    }

    /**
     * 内容物
     *
     * @param position The page position to be instantiated.
     * @return Returns an Object representing the new page.
     */
    public Fragment getItem(int position) {
        // Any page may be a plain View or a Fragment; callers get null for View pages.
        currentItem = views.get(position);
        return (currentItem instanceof Fragment) ? (Fragment) currentItem : null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // Returns the current index of a known page and POSITION_NONE otherwise, so pages dropped
        // by setViewList are destroyed on notifyDataSetChanged.
        if(views.contains(object))
        {
            return views.indexOf(object);
        }

        return POSITION_NONE;
    }

    /**
     * 显示在可见区域界面回调
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object;
        currentItem = views.get(position);
        if (currentItem instanceof View) {
            //将view加入到ViewPager中
            View view = (View) currentItem;
            container.addView(view);
            object = currentItem;
        } else if (currentItem instanceof Fragment) {
            // The lookup tag is built from the bottom tag value instead of the position, so a
            // fragment already held by the manager is found again under that tag.
            String tag = buildSwitcherTag(container.getId(), position);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (this.transaction == null) {
                this.transaction = fragmentManager.beginTransaction();
            }
            //不存在缓存时从列表中获取
            if (fragment == null) {
                fragment = getItem(position);
                transaction.add(container.getId(), fragment, tag);
            } else {
                transaction.attach(fragment);
            }
            // Newly attached pages start hidden; only setPrimaryItem makes one page visible.
            if (fragment != this.currentFragment) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
            object = fragment;
        } else {
            object = null;
        }

        return object;
    }

    private String buildSwitcherTag(int viewId, int position) {
        // tradeBottomTags is read once when the adapter is created and indexed by page position,
        // so it must have at least as many entries as views.
        return "android:switcher:" + viewId + ":" + tradeBottomTags.get(position).tag;
    }

    /**
     * Determine whether a page View is associated with a specific key object
     * as returned by instantiateItem(ViewGroup, int). This method is required
     * for a PagerAdapter to function properly.
     *
     * @param view   Page View to check for association with object
     * @param object Object to check for association with view
     * @return true if view is associated with the key object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        boolean result;
        if (object instanceof View) {
            result = (view == object);
        } else if (object instanceof Fragment) {
            result = (((Fragment) object).getView() == view);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 当前界面
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be set as the primary item.
     * @param object    The same object that was returned by instantiateItem(View, int).
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The type check uses the list entry at position while the cast uses object; both must be
        // the same page for the cast to hold.
        currentItem = views.get(position);
        if (currentItem instanceof Fragment) {
            Fragment fragment = (Fragment) object;
            // Only the change of primary page flips visibility, so repeated calls for the same
            // page cost nothing.
            if (fragment != this.currentFragment) {
                if (this.currentFragment != null) {
                    this.currentFragment.setMenuVisibility(false);
                    this.currentFragment.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                this.currentFragment = fragment;
            }
        }
    }

    public void setTagList(ArrayList<PbTradeBottomTagUtils.BottomTag> tagList) {
        if (this.tagList == null) {
            this.tagList = new ArrayList<PbTradeBottomTagUtils.BottomTag>();
        }

        // Tags are appended, not replaced, so calling this twice keeps the earlier entries as
        // well.
        this.tagList.addAll(tagList);
    }

    public void setViewList(List<Object> viewList) {
        // The list is kept by reference; call notifyDataSetChanged afterwards so the pager picks
        // up the change.
        views = viewList;
    }

    /**
     * Called when a change in the shown pages is going to start being made.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    @Override
    public void startUpdate(ViewGroup container) {
        // Fragment tags and the add call both use the container id, so a pager without an id
        // cannot hold fragment pages.
        int containerId = container.getId();
        if (containerId == View.NO_ID) {
            throw new IllegalStateException(
                    "ViewPager with adapter " + this + " requires a view id");
        }
    }
}

/*
 * Pages through fragments described by a contents table whose rows hold a title at index 0 and a
 * Fragment class at index 1. setupWith installs a FragmentPagerAdapter on the given fragment's
 * child manager. Fragments are created lazily by reflection and kept in fragmentCache, which
 * getCurrentHandler reads to expose the current page. A page-change listener tells the previous
 * page it is hidden and the new one it is shown, and setSlid can turn swiping off.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbReferenceHandlerInterfaceOwner;

import java.util.Arrays;

public class PbOptionTradeViewPager extends ViewPager implements PbReferenceHandlerInterfaceOwner {

    /**
     * Each row: [0] the page title as a CharSequence, [1] the Fragment Class, which needs a public
     * no-argument constructor.
     */
    private Object[][] contents;

    private Fragment[] fragmentCache;
    private FragmentPagerAdapter pagerAdapter;
    private boolean slidable = true;
    /**
     * Starts at 0, so the first page change reports page 0 as hidden.
     */
    private int currentPosition;

    /**
     * Returns the cached fragment for position or instantiates contents[position][1] and caches
     * it; if that fails, a plain new Fragment is returned and not cached, so the next call tries
     * again.
     */
    private Fragment getOrCreateFragment(int position) {
        if (fragmentCache == null) {
            // The cache is sized from the first contents array it sees and grows when a longer
            // array arrives later.
            fragmentCache = new Fragment[contents.length];
        } else if (fragmentCache.length < contents.length) {
            // Arrays.copyOf keeps existing entries and pads the new slots with null.
            fragmentCache = Arrays.copyOf(fragmentCache, contents.length);
        }
        Fragment fragment = null;
        if (position < fragmentCache.length) {
            fragment = fragmentCache[position];
        }
        if (fragment == null) {
            try {
                final Class fClass = (Class) contents[position][1];
                fragment = (Fragment) fClass.newInstance();
                fragmentCache[position] = fragment;
            } catch (Exception e) {
                e.printStackTrace();
                return new Fragment();
            }
        }

        return fragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public PbOptionTradeViewPager(@NonNull Context context) {
        this(context, null);
    }

    public PbOptionTradeViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null before any page has been created, or when the current index lies beyond the
     * cache.
     */
    @Override
    @Nullable
    public Fragment getCurrentHandler() {
        if (fragmentCache == null) {
            return null;
        }
        final int position = getCurrentItem();
        if (position < fragmentCache.length) {
            return fragmentCache[position];
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With slidable false, both interception and touch handling return false, so swipes do not
        // change page while setCurrentItem still works.
        return slidable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slidable && super.onTouchEvent(ev);
    }

    public void setSlid(boolean slid) {
        this.slidable = slid;
    }

    public void setupWith(Fragment fragment, Object[][] contents) {
        if (fragment == null || contents == null || contents.length == 0) {
            return;
        }

        this.contents = contents;

        // The adapter reads the field this.contents on every call instead of the argument, so a
        // table swapped in by updateTitle is used after notifyDataSetChanged.
        pagerAdapter = new FragmentPagerAdapter(fragment.getChildFragmentManager()) {
            @Override
            public int getCount() {
                return PbOptionTradeViewPager.this.contents.length;
            }

            @Override
            public Fragment getItem(int i) {
                return getOrCreateFragment(i);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return (CharSequence) PbOptionTradeViewPager.this.contents[position][0];
            }
        };
        setAdapter(pagerAdapter);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (currentPosition > -1) {
                    // getItem goes through getOrCreateFragment, so this reaches the cached
                    // instance rather than a new fragment.
                    pagerAdapter.getItem(currentPosition).onHiddenChanged(true);
                }
                Fragment item = pagerAdapter.getItem(position);
                // A fragment that is not yet added is told it is visible 200 ms later, on a
                // Handler bound to the calling thread's looper.
                if(item.isAdded())
                {
                    item.onHiddenChanged(false);
                }else {

                    new Handler().postDelayed(()->{
                        item.onHiddenChanged(false);
                    },200);
                }

                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit equal to the page count keeps every page attached instead of destroying it when
        // it scrolls out of view.
        setOffscreenPageLimit(contents.length);
    }

    /**
     * An index at or beyond contents.length is ignored.
     */
    public void showFragment(int index) {
        if (contents == null || contents.length <= 0)
            return;

        if (index < contents.length)
            setCurrentItem(index);
    }



    /**
     * Swaps in a new contents table and refreshes the adapter so titles and count are read again;
     * fragmentCache keeps its existing instances and grows if the new table is longer.
     */
    public void updateTitle(Fragment fragment, Object[][] contents) {
        if (fragment == null || contents == null || contents.length == 0) {
            return;
        }

        this.contents = contents;

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Static helpers that let list screens find the expanding content owner and hold back list
 * refreshes while it animates. The owner is looked up from a Context: either the Context itself or
 * a visible fragment of its activity. When no animation is running, a refresh callback is posted
 * to the main thread. queue runs other work on a shared executor service.
 */
package com.galrero.fenrira.trade.tradedetailpages.expandlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class ExpandingUtils {
    /**
     * Shared executor obtained once from PbPublicExecutorServices. Every call to queue uses it.
     */
    private static ExecutorService executor = PbPublicExecutorServices.getPubService();

    private ExpandingUtils() {
    }

    /**
     * get parent fragment or activity implement IExpandingListLayout
     */
    public static IExpandingListLayout getParentDelegate(Context context) {
        // The Context itself wins first. Otherwise the first visible fragment, in the support
        // fragment manager's list order, that implements the interface is returned. Fragments
        // nested inside child fragment managers are not searched.
        if (context instanceof IExpandingListLayout) {
            return (IExpandingListLayout) context;
        } else if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() != 0) {
                for (Fragment f : fragments) {
                    if (f != null && f.isVisible() && f instanceof IExpandingListLayout) {
                        return (IExpandingListLayout) f;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isParentExpanding(Context context) {
        IExpandingListLayout parent = getParentDelegate(context);
        return (parent != null && parent.isContentExpanding());
    }

    /**
     * Nothing happens for a null context, while an owner is animating, or for a null callback.
     * Otherwise the refresh is posted to the main looper, so it runs on the UI thread later, even
     * when called from that thread.
     */
    public static void notifyDataChangedIfNotExpanding(Context context, final OnRefreshListData onRefreshListData) {
        if (context == null) {
            return;
        }
        IExpandingListLayout parent = getParentDelegate(context);
        if (parent != null && parent.isContentExpanding()) {
            return;
        }
        if (onRefreshListData == null) {
            return;
        }

        /*Run in main thread*/
        new Handler(Looper.getMainLooper()).post(() -> onRefreshListData.onRefreshListData());
    }

    public interface OnRefreshListData {
        void onRefreshListData();
    }

    /**
     * Runs the task asynchronously on the shared executor and returns at once.
     */
    public static void queue(Runnable r) {
        executor.execute(r);
    }
}

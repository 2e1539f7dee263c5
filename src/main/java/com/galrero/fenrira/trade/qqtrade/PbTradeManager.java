/*
 * Keeps one manager per Activity in a static map and links horizontal scroll views: each anchor
 * view maps to a list of header views that follow its scroll. onScrollChanged finds the list by
 * the key view and smooth-scrolls every follower except the one being touched to the same offset.
 */
package com.galrero.fenrira.trade.qqtrade;

import android.app.Activity;
import android.view.View;

import com.galrero.hqunit.PbHQService;
import com.galrero.tradeModule.PbTradeRequestService;

import java.util.ArrayList;
import java.util.HashMap;

public class PbTradeManager {

    public HashMap<PbTradeHrScrollView, ArrayList<PbTradeHrScrollView>> mHScrollViews = new HashMap<PbTradeHrScrollView, ArrayList<PbTradeHrScrollView>>();
    public PbTradeHrScrollView mTouchView;
    private PbHQService hqService;
    private PbTradeRequestService tradeRequestService;

    public static HashMap<Activity, PbTradeManager> mMap = new HashMap<Activity, PbTradeManager>();

    /**
     * A null activity gives a new manager that is not stored, so it shares no state with other
     * calls.
     */
    public static PbTradeManager createWith(Activity activity) {
        PbTradeManager mgr = null;
        if (activity == null) {
            mgr = new PbTradeManager();
        } else {
            mgr = mMap.get(activity);
            if (mgr == null) {
                mgr = new PbTradeManager();
                mMap.put(activity, mgr);
            }
        }
        return mgr;
    }

    private PbTradeManager() {
    }

    public void addHeadView(PbTradeHrScrollView headView, PbTradeHrScrollView anchorView) {
        // Nothing prevents duplicates, so adding the same header twice makes it scroll twice per
        // change.
        ArrayList<PbTradeHrScrollView> list = mHScrollViews.get(anchorView);
        if (list == null) {
            list = new ArrayList<PbTradeHrScrollView>();
            mHScrollViews.put(anchorView, list);
        }
        list.add(headView);
        // Posting waits until the header is attached and laid out, then copies the anchor's
        // current x offset; y is always 0.
        headView.post(new Runnable() {
            public void run() {
                headView.scrollTo(anchorView.getScrollX(), 0);
            }
        });
    }

    public void onScrollChanged(View KeyView, int l, int t, int oldl, int oldt) {
        ArrayList<PbTradeHrScrollView> list = mHScrollViews.get(KeyView);
        if (list != null) {
            for (PbTradeHrScrollView sc : list) {
                // Skips the view under the finger so it is not driven by its own forwarded scroll.
                if (mTouchView != sc)
                    sc.smoothScrollTo(l, t);
            }
        }
    }


}

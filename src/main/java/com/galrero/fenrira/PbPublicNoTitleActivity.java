/*
 * Hosts a page without a title bar, chosen by the "pageId" intent extra. Only
 * PBPAGE_ID_SELFSTOCK_BACK is handled, which loads PbSelfBackFragment into the layout's frame. It
 * also keeps the horizontal scroll views listed in mSelfHScollViews in step, copying one view's
 * offset to the others.
 */
package com.galrero.fenrira;

import android.os.Bundle;

import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.selfstock.PbSelfBackFragment;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 公共的无Title的Activity
 */

public class PbPublicNoTitleActivity extends PbBaseActivity
{
    /**
     * Stays 0 unless handleIntentExtras sees PBPAGE_ID_SELFSTOCK_BACK; nothing else in this class
     * assigns it.
     */
    private int pageId;
    public List<PbCHScrollView> mSelfHScollViews = new ArrayList<>();

    /*--------------------------------------------------------------
                                    按照进入方式处理
    --------------------------------------------------------------*/

    private void handleIntentExtras()
    {
        Bundle extras = this.getIntent().getExtras();
        if (extras == null)
            return;
        // 处理自选背景图
        int tempPageId = extras.getInt("pageId");
        if (tempPageId == PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK)
        {
            pageId = PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK;
            PbSelfBackFragment fragment = new PbSelfBackFragment();
            turnToFragment(null, fragment, R.id.frame_public_notitle_activity, null);
        }
    }


    /**
     * 替代onScrollChanged的接口，当其中一个横向滑动的时候同步其它表格
     *
     * @param scrollX    x轴偏移量
     * @param scrollY    y轴偏移量
     * @param oldScrollX 上次x轴偏移量
     * @param oldScrollY 上次y轴偏移量
     */
    @Override
    public void onHScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        if (pageId == PbUIPageDef.PBPAGE_ID_SELFSTOCK || pageId == PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK)
        {
            for (Iterator<PbCHScrollView> iterator = mSelfHScollViews.iterator(); iterator.hasNext(); )
            {
                PbCHScrollView scrollView = iterator.next();
                // The touched view is skipped, so the view driving the scroll is not pushed back
                // to its own offset.
                if (mTouchView != scrollView)
                {
                    scrollView.smoothScrollTo(scrollX, scrollY);
                }
            }
        }
    }

    /*--------------------------------------------------------------
                                    Activity生命周期
    --------------------------------------------------------------*/
    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        // The layout is set first because handleIntentExtras places the fragment into
        // R.id.frame_public_notitle_activity.
        setContentView(R.layout.pb_public_notitle_activity);
        handleIntentExtras();
    }
}

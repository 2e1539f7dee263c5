/*
 * Screen with three header tabs (QH, GZQQ, QHQQ) that swap fragments into one content container.
 * onPreCreated sets the layout, page id and base handler, reads the isInTrade extra and colours
 * the title bar. It then calls initView, which styles the tabs, hides them according to config and
 * shows the QH fragment first. onCheckedChanged later switches tabs, passing the trade flag and an
 * optional marker from the launching intent into each fragment's arguments. mHandler reacts only
 * to the all-data-return message.
 */
package com.galrero.fenrira.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbStartupDataQuery;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.hq.PbGZQQSelectAllFragment;
import com.galrero.fenrira.hq.PbQHQQSelectAllFragment;
import com.galrero.fenrira.hq.PbQHSelectAllFragment;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbQuickSearchActivity extends PbBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup headRadioGroup = null;
    private ImageView backImage = null;
    private RadioButton qhqqRadio = null;
    private RadioButton gzqqRadio = null;
    private RadioButton qhRadio = null;

    /**
     * Each tab fragment is created on first use and then kept, so switching back to a tab reuses
     * the same instance and its arguments.
     */
    private PbGZQQSelectAllFragment gzqqFragment = null;
    private PbQHQQSelectAllFragment qhqqFragment = null;
    private PbQHSelectAllFragment qhFragment = null;
    /**
     * onPreCreated overwrites this from the isInTrade extra, whose default there is true; the
     * false here holds only before that.
     */
    private boolean inTrade = false;

    /**
     * Set as mBaseHandler in onPreCreated. It returns when the message carries no data bundle, and
     * of all message types it acts only on MSG_UI_DATA_ALL_RETURN, by calling
     * PbStartupDataQuery.checkHQDataReturn with null.
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (null == bundle) {
                return;
            }

            bundle.getInt("moduleId");
            bundle.getInt("reservId");
            bundle.getInt("requestNO");
            bundle.getInt("functionNO");

            if (msg.what == PbUIMsgDef.MSG_UI_DATA_ALL_RETURN) {
                PbStartupDataQuery.getInstance().checkHQDataReturn(null);
            }
        }
    };

    /**
     * Must run after setContentView and after inTrade is read, because it looks up the header
     * views and passes inTrade to the first fragment. It styles the three header buttons, sizes
     * and hides them from two config flags, and then shows the QH fragment as the first tab.
     */
    private void initView() {
        headRadioGroup = (RadioGroup) findViewById(R.id.rgroup_public_head_qh_qq);
        headRadioGroup.setOnCheckedChangeListener(this);
        headRadioGroup.setVisibility(View.VISIBLE);

        backImage = (ImageView) findViewById(R.id.img_public_head_left_back);
        backImage.setOnClickListener(this);
        backImage.setVisibility(View.VISIBLE);

        qhRadio = (RadioButton) findViewById(R.id.rb_search_qh);
        gzqqRadio = (RadioButton) findViewById(R.id.rb_search_gzqq);
        qhqqRadio = (RadioButton) findViewById(R.id.rb_search_qhqq);
        // In the black theme every button text uses pb_color15. Otherwise the QH button, shown
        // first, gets pb_color1 and the other two get pb_color15, matching the highlight rule in
        // onCheckedChanged.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            qhRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            gzqqRadio.setBackgroundResource(R.drawable.pb_shape_head_middle_selected_unselected_black);
            qhqqRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            qhRadio.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            gzqqRadio.setBackgroundResource(R.drawable.pb_shape_head_middle_selected_unselected);
            qhqqRadio.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            qhRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
        }

        boolean isGZQQ = PbIndexOptionConfigBean.getInstance().isHqSupportGZQQ();
        boolean isQHQQ = PbFuturesOptionConfigBean.getInstance().isHqSupportQHQQ();
        // When both option kinds are supported, the group's layout width is scaled by 1.5: a width
        // of 200 becomes 300, and the int cast truncates, so 201 gives 301.
        if (isGZQQ && isQHQQ) {
            ViewGroup.LayoutParams headParams = headRadioGroup.getLayoutParams();
            headParams.width = (int) (headParams.width * 1.5);
        }

        // With neither kind supported, all three buttons are hidden and the QH fragment is the
        // only content. With only QHQQ supported, just the GZQQ button is hidden. In the other two
        // cases all three stay visible.
        if (!isGZQQ && !isQHQQ) {
            gzqqRadio.setVisibility(View.GONE);
            qhqqRadio.setVisibility(View.GONE);
            qhRadio.setVisibility(View.GONE);
        } else if (!isGZQQ && isQHQQ) {
            gzqqRadio.setVisibility(View.GONE);
        }


        if (null == qhFragment) {
            qhFragment = new PbQHSelectAllFragment();
        }

        qhFragment.setTrade(inTrade);

        // The extra counts only when its value equals the key string itself. In that case the same
        // marker is written into the fragment's arguments, and a new bundle is made if the
        // fragment has none.
        Intent intent = getIntent();
        String from = intent.getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(from)) {
            Bundle bundle = qhFragment.getArguments();
            if (null == bundle) {
                bundle = new Bundle();
            }
            bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
            qhFragment.setArguments(bundle);
        }
        // Passes the current fragment, the QH fragment and the content container id to
        // turnToFragment, so QH is the first tab shown.
        turnToFragment(this.mCurrentFragment, qhFragment, R.id.flayout_content_main, null);
    }

    /**
     * Handles a tab switch. The QH tab always switches, while the QHQQ and GZQQ tabs return early
     * while PbStartupDataQuery reports a query in progress. Each branch reuses or creates its
     * fragment, passes inTrade, forwards the marker from the intent and recolours the button
     * texts.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_search_qh) {
            if (null == qhFragment) {
                qhFragment = new PbQHSelectAllFragment();
            }
            qhFragment.setTrade(inTrade);

            Intent intent = getIntent();
            String from = intent.getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
            // An existing arguments bundle is changed in place, so setArguments is called only
            // when a new bundle has to be attached.
            if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(from)) {
                Bundle bundle = qhFragment.getArguments();
                if (null == bundle) {
                    bundle = new Bundle();
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    qhFragment.setArguments(bundle);
                } else {
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                }
            }
            turnToFragment(this.mCurrentFragment, qhFragment, R.id.flayout_content_main, null);
            // In the normal theme only the checked button's text gets pb_color1; in the black
            // theme all three use pb_color15.
            if (PbThemeManager.getInstance().isBlackTheme()) {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color1));
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            }
        } else if (checkedId == R.id.rb_search_qhqq) {
            // While a query runs, this returns before anything changes: the fragment is not
            // switched and the text colours stay as they were.
            if (PbStartupDataQuery.getInstance().checkHQQuerying()) {
                return;
            }

            if (null == qhqqFragment) {
                qhqqFragment = new PbQHQQSelectAllFragment();
            }
            qhqqFragment.setTrade(inTrade);

            Intent intent = getIntent();
            String from = intent.getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
            if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(from)) {
                Bundle bundle = qhqqFragment.getArguments();
                if (null == bundle) {
                    bundle = new Bundle();
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    qhqqFragment.setArguments(bundle);
                } else {
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                }
            }
            turnToFragment(this.mCurrentFragment, qhqqFragment, R.id.flayout_content_main, null);
            if (PbThemeManager.getInstance().isBlackTheme()) {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color1));
            }
        } else if (checkedId == R.id.rb_search_gzqq) {
            // Same guard as the QHQQ tab: nothing changes while a query is in progress.
            if (PbStartupDataQuery.getInstance().checkHQQuerying()) {
                return;
            }

            if (null == gzqqFragment) {
                gzqqFragment = new PbGZQQSelectAllFragment();
            }
            gzqqFragment.setTrade(inTrade);

            Intent intent = getIntent();
            String from = intent.getStringExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
            if ("MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(from)) {
                Bundle bundle = gzqqFragment.getArguments();
                if (null == bundle) {
                    bundle = new Bundle();
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                    gzqqFragment.setArguments(bundle);
                } else {
                    bundle.putString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
                }
            }
            turnToFragment(this.mCurrentFragment, gzqqFragment, R.id.flayout_content_main, null);
            if (PbThemeManager.getInstance().isBlackTheme()) {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            } else {
                qhRadio.setTextColor(getResources().getColor(R.color.pb_color15));
                // GZQQ is the middle button, so only the middle text is highlighted here.
                gzqqRadio.setTextColor(getResources().getColor(R.color.pb_color1));
                qhqqRadio.setTextColor(getResources().getColor(R.color.pb_color15));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header back image is handled, and it closes the activity.
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_quick_search_layout);

        // Sets the page id and makes mHandler the base handler before the views and fragments are
        // built.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_QUICK_SEARCH;
        mBaseHandler = this.mHandler;

        Intent intent = getIntent();
        // Defaults to true when the launching intent has no isInTrade extra; it must be read
        // before initView hands it to the QH fragment.
        inTrade = intent.getBooleanExtra("isInTrade", true);

        View titlebar = this.findViewById(R.id.incl_head_titlebar);
        // The included title bar takes its background colour c_2_1 from PbThemeManager when the
        // page is created.
        titlebar.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));

        initView();
    }
}

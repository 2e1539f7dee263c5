/*
 * Hosts three fragments switched by a radio group in the header; the rb_sg, rb_zq and rb_ph
 * buttons map to page numbers 1, 2 and 3 in selectPage and updateTabTextColors. onPreCreated
 * builds the views, shows page 1, applies header colors and may open a purchase tip dialog from
 * the trade configuration. Each checked change maps the button id to its page number, shows that
 * page's fragment and recolors the tab texts. Fragments are created once and kept in fields. The
 * first is added to the container, and later switches hide the visible one, tracked in the
 * inherited mCurrentFragment, and add or show the next.
 */
package com.galrero.fenrira.trade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbWebDialog;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbTradeXgsgActivity extends PbBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    public RadioButton mXgsgSg;
    public RadioButton mXgsgZq;
    public RadioButton mXgsgPh;
    private View headMiddleLayout;
    private View backButton;
    private FragmentManager fragmentManager;
    private PbXgsgFragment xgsgFragment;
    private PbXgsgZqFragment xgsgZqFragment;
    private PbXgsgPhFragment xgsgPhFragment;
    private RadioGroup newsRadioGroup;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_jy_other_activity);
        initView();
        initViewColors();
        showPurchaseTipIfNeeded();
    }

    private void initView() {
        backButton = findViewById(R.id.img_public_head_left_back);
        headMiddleLayout = findViewById(R.id.layout_sgsg_head_middle);
        backButton.setVisibility(View.VISIBLE);
        headMiddleLayout.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        newsRadioGroup = (RadioGroup) this.findViewById(R.id.rg_gg_news);
        mXgsgSg = (RadioButton) this.findViewById(R.id.rb_sg);
        mXgsgZq = (RadioButton) this.findViewById(R.id.rb_zq);
        mXgsgPh = (RadioButton) this.findViewById(R.id.rb_ph);

        // The black theme gives all three tabs pb_color15 text and never changes it, because
        // updateTabTextColors returns early for that theme. The other theme starts with the first
        // tab in pb_color1.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            mXgsgSg.setBackgroundResource(R.drawable.pb_shape_xgsg_left_selected_unselected_black);
            mXgsgZq.setBackgroundResource(R.drawable.pb_shape_xgsg_middle_selected_unselected_black);
            mXgsgPh.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
        } else {
            mXgsgSg.setBackgroundResource(R.drawable.pb_shape_xgsg_left_selected_unselected);
            mXgsgZq.setBackgroundResource(R.drawable.pb_shape_xgsg_middle_selected_unselected);
            mXgsgPh.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            //默认第一个选中
            mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color1));
            mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
            mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
        }
        newsRadioGroup.setOnCheckedChangeListener(this);
        // Shows the first fragment directly; this call does not pass through the radio group's
        // checked-change listener.
        selectPage(1);
    }

    private void initViewColors() {
        mSystemBarEngine.setDefaultStatusBarTint();
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_qq_trade_other_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.layout_sgsg_head_middle, "c_2_1");
    }

    /**
     * 更新tab的文字颜色
     */
    private void updateTabTextColors(int pageId) {

        // Tab text colors only follow the selection outside the black theme.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            return;
        }

        // The selected tab gets pb_color1 and the other two get pb_color15. For example, pageId 2
        // colors the middle rb_zq text pb_color1. Any other pageId changes nothing.
        switch (pageId) {
            case 1:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color1));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
                break;

            case 2:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color1));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color15));
                break;

            case 3:
                mXgsgSg.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgZq.setTextColor(getResources().getColor(R.color.pb_color15));
                mXgsgPh.setTextColor(getResources().getColor(R.color.pb_color1));
                break;
        }
    }

    private void showPurchaseTipIfNeeded() {
        // The dialog opens only when the trade configuration asks for it. It loads the given page
        // path, uses the configured title as its single button label, and cannot be dismissed with
        // back or an outside touch. The listener passed for the button has an empty body.
        if (PbTradeConfigJson.getInstance().showPurchaseTip()) {
            String title = PbTradeConfigJson.getInstance().getPurchaseTitle();

            PbWebDialog webDialog = new PbWebDialog(this);
            webDialog.builder()
                    .setTitle("")
                    .setWebUrl("/native/PbPurchaseTip.html")
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setSingleButton(title, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .show();
        }
    }

    /**
     * 选择一个页面
     */
    private void selectPage(int pageId) {
        // Each case creates its fragment on first use and reuses it afterwards. When a fragment is
        // already visible the switch goes through replaceFragment, otherwise through
        // addOrShowFragment. Page numbers outside 1 to 3 do nothing.
        switch (pageId) {
            case 1:
                if (xgsgFragment == null) {
                    xgsgFragment = new PbXgsgFragment();
                }

                if (mCurrentFragment != null) {
                    replaceFragment(mCurrentFragment, xgsgFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_other_activity, xgsgFragment);
                }

                break;
            case 2:
                if (xgsgZqFragment == null) {
                    xgsgZqFragment = new PbXgsgZqFragment();
                }

                if (mCurrentFragment != null) {
                    replaceFragment(mCurrentFragment, xgsgZqFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_other_activity, xgsgZqFragment);
                }

                break;
            case 3:
                if (xgsgPhFragment == null) {
                    xgsgPhFragment = new PbXgsgPhFragment();
                }

                if (mCurrentFragment != null) {
                    replaceFragment(mCurrentFragment, xgsgPhFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_other_activity, xgsgPhFragment);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 已添加的fragment直接显示，否则添加到容器中
     */
    private void addOrShowFragment(int containerId, Fragment frag) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // The class name is the tag, the same one replaceFragment uses when it adds a fragment.
        String name = frag.getClass().getName();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Flushes pending commits so isAdded sees fragments committed earlier. Commit is
        // asynchronous, so a fragment added in a prior call could otherwise still report false and
        // be added a second time.
        fragmentManager.executePendingTransactions();
        if (frag.isAdded()) {
            transaction.show(frag);
        } else {
            transaction.add(containerId, frag, name);
        }
        mCurrentFragment = frag;
        transaction.commit();

    }

    /**
     * 每个fragment只add一次，之后通过hide/show切换
     */
    private void replaceFragment(Fragment from, Fragment to, Bundle args) {
        // 宿主没有 直接添加
        if (from == null) {
            addOrShowFragment(R.id.pb_framelayout_trade_other_activity, to);
            mCurrentFragment = to;

            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        String fromName = from.getClass().getName();
        String toName = to.getClass().getName();

        // Equal class names mean the requested tab is already showing, so nothing is committed.
        if (fromName.equalsIgnoreCase(toName)) {
            return;
        }

        // Every call from selectPage passes null, so this merge into the target's arguments is
        // skipped.
        if (args != null && !args.isEmpty()) {
            to.getArguments().putAll(args);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                android.R.anim.fade_out);
        fragmentManager.executePendingTransactions();
        // The first visit to a tab adds its fragment under its class-name tag; later visits only
        // show it, so each fragment keeps its view and state while hidden.
        if (!to.isAdded()) {
            transaction.hide(from).add(R.id.pb_framelayout_trade_other_activity, to, toName);
        } else {
            transaction.hide(from).show(to);
        }

        // Set before commit, so a switch made right afterwards hides this fragment even though the
        // transaction may not have run yet.
        mCurrentFragment = to;
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to its page number, switches the fragment, then recolors the
        // tabs.
        if (checkedId == R.id.rb_sg) {
            selectPage(1);
            updateTabTextColors(1);
        } else if (checkedId == R.id.rb_zq) {
            selectPage(2);
            updateTabTextColors(2);
        } else if (checkedId == R.id.rb_ph) {
            selectPage(3);
            updateTabTextColors(3);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }
}

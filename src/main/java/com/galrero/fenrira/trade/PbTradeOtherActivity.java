/*
 * Hosts one trade page, chosen from the launching intent and the current user's login type: "6"
 * gives the stock option exercise pages and "8" the futures option pages. onCreate builds the
 * title bar and maps the intent's "pageId" to a TRADE_* constant in currentPage. onStart then
 * shows the fragment for that page. Fragments are created lazily, kept in fields and tagged with
 * their class name. The first one is added to the frame container; later ones hide the visible
 * fragment, tracked in currentFragment, and add or show the new one.
 */
package com.galrero.fenrira.trade;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionAutoExerciseFragment;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeZSOrderFragment;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTradeOtherActivity extends PbBaseActivity {

    private TextView  titleText;
    private View backButton;

    private FragmentManager fragmentManager = null;
    private PbQQTradeXingQuanFragment qqXingQuanFragment = null;	//期权行权
    private PbQHQQTradeXingQuanFragment qhqqXingQuanFragment = null;	//期货期权行权

    private PbOptionAutoExerciseFragment optionAutoExerciseFragment = null;	//期权自动行权
    private PbQhqqZDCsettingFragment qhqqZdcSettingFragment = null;
    private PbTradeZSOrderFragment zsOrderFragment = null;
    /**
     * Holds the fragment now visible in the container. It is null until the first page is shown,
     * which is what makes showPageWithTitle add rather than replace.
     */
    private Fragment currentFragment = null;
    /**
     * selectPageFromIntent may overwrite this default. It stays TRADE_XQ when the intent has no
     * extras, there is no user, or the pageId does not match the login type, and then the exercise
     * page is shown.
     */
    private int currentPage = TRADE_XQ;
    /**
     * These are internal page ids used by setPage and showCurrentPage, separate from the
     * PbUIPageDef ids carried in the intent.
     */
    public static final int TRADE_XQ = 0;		//行权
    public static final int TRADE_QHQQ_XQ = 1;		//期货期权行权
    public static final int TRADE_GPQQ_ZDXQ = 2;		//自动行权
    public static final int TRADE_QHQQ_ZDC = 3;
    public static final int TRADE_QH_ZSKC = 4;

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.pb_jy_other_activity);
        initView();
        selectPageFromIntent();
        initViewColors();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent. The page is chosen from the intent in onCreate, so
        // currentPage is not recomputed here.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            if ("6".equals(user.getLoginType())) {
                showCurrentPage();
            } else if ("8".equals(user.getLoginType())) {
                showCurrentPage();
            }
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_XING_QUAN);
    }

    /**
     * 初始化标题栏
     */
    private void initView() {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_jy_other, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_qq_trade_other_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    /**
     * Translates the intent's PbUIPageDef id into a TRADE_* constant; getInt gives 0 when "pageId"
     * is absent. Example: login type "8" with PBPAGE_ID_TRADE_FUTOPTN_ZDC sets currentPage to
     * TRADE_QHQQ_ZDC (3). Login type "6" with that same id matches no case and leaves TRADE_XQ.
     */
    private void selectPageFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        int pageId = bundle.getInt("pageId");
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }

        if ("6".equals(user.getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ:
                    setPage(TRADE_XQ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ:
                    setPage(TRADE_GPQQ_ZDXQ);
                    break;
            }

        } else if ("8".equals(user.getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ:
                    setPage(TRADE_QHQQ_XQ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC:
                    setPage(TRADE_QHQQ_ZDC);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_ZS_ORDER:
                    setPage(TRADE_QH_ZSKC);
                    break;
            }
        }
    }

    /**
     * Creates the fragment for currentPage on first use and reuses the cached instance afterwards.
     * TRADE_XQ and TRADE_QHQQ_XQ use the same title string.
     */
    private void showCurrentPage() {
        switch (currentPage) {
            case TRADE_QHQQ_XQ:
                if (qhqqXingQuanFragment == null) {
                    qhqqXingQuanFragment = new PbQHQQTradeXingQuanFragment();
                }
                showPageWithTitle(getResources().getString(R.string.IDS_QQ_XingQuan), qhqqXingQuanFragment);
                break;
            case TRADE_GPQQ_ZDXQ:
                if (optionAutoExerciseFragment == null) {
                    optionAutoExerciseFragment = new PbOptionAutoExerciseFragment();
                }
                showPageWithTitle(getResources().getString(R.string.IDS_Auto_XingQuan), optionAutoExerciseFragment);
                break;
            case TRADE_XQ:
                if (qqXingQuanFragment == null) {
                    qqXingQuanFragment = new PbQQTradeXingQuanFragment();
                }
                showPageWithTitle(getResources().getString(R.string.IDS_QQ_XingQuan), qqXingQuanFragment);
                break;
            case TRADE_QHQQ_ZDC:
                if (qhqqZdcSettingFragment == null) {
                    qhqqZdcSettingFragment = new PbQhqqZDCsettingFragment();
                }
                showPageWithTitle(getResources().getString(R.string.IDS_QHQQ_ZDC), qhqqZdcSettingFragment);

                break;
            case TRADE_QH_ZSKC:
                if (zsOrderFragment == null) {
                    zsOrderFragment = new PbTradeZSOrderFragment();
                }
                showPageWithTitle(getResources().getString(R.string.trademenu_zs_open), zsOrderFragment);
                break;
        }
    }

    /**
     * The first call has no current fragment and goes through addOrShowFragment; later calls hide
     * the current one inside replaceFragment. The title is set either way, even when
     * replaceFragment returns early.
     */
    private void showPageWithTitle(String title, Fragment frag) {
        if (currentFragment != null) {
            replaceFragment(currentFragment, frag, null);
        } else {
            addOrShowFragment(R.id.pb_framelayout_trade_other_activity, frag);
        }
        titleText.setText(title);
    }

    private void setPage(int page) {
        if (currentPage != page) {
            currentPage = page;
        }
    }

    /**
     * The tag is the fragment's class name. A fragment the manager already holds under that tag,
     * such as one restored after the activity was recreated, is shown in place of the new instance
     * instead of adding a second copy. currentFragment points at whichever instance is actually
     * used.
     */
    private void addOrShowFragment(int containerId, Fragment frag) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        String name = frag.getClass().getName();
        Fragment restored = fragmentManager.findFragmentByTag(name);
        if (restored != null) {
            frag = restored;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (frag.isAdded()) {
            transaction.show(frag);
        } else {
            transaction.add(containerId, frag, name);
        }
        currentFragment = frag;
        transaction.commit();
    }

    private void replaceFragment(Fragment from, Fragment to, Bundle args) {
        // 宿主没有 直接添加
        if (from == null) {
            addOrShowFragment(R.id.pb_framelayout_trade_other_activity, to);
            currentFragment = to;

            return;
        }

        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        String fromName = from.getClass().getName();
        String toName = to.getClass().getName();

        // Equal class names mean the requested page is already visible, so nothing is committed
        // and currentFragment stays as it is.
        if (fromName.equalsIgnoreCase(toName)) {
            return;
        }

        // The only caller, showPageWithTitle, passes null, so this merge into the target's
        // arguments is skipped.
        if (args != null && !args.isEmpty()) {
            to.getArguments().putAll(args);
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                android.R.anim.fade_out);
        // Flushes earlier commits so isAdded reflects them. Commit is asynchronous, so without
        // this a fragment committed just before could still report not added and be added again.
        fragmentManager.executePendingTransactions();
        if (!to.isAdded()) {
            // Hiding rather than removing keeps the previous fragment and its state in the
            // manager, so switching back only needs show.
            transaction.hide(from).add(R.id.pb_framelayout_trade_other_activity, to, toName);
        } else {
            transaction.hide(from).show(to);
        }

        currentFragment = to;
        transaction.commit();
    }
}

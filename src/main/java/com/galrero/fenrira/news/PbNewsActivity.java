/*
 * Hosts two web-backed pages, a news list and a financial calendar, and shows one at a time in
 * flayout_content_news. onPreCreated builds the header in initView, then initData reads "pageId"
 * and "url" from the intent extras. selectTab creates the chosen fragment, gives it the url and
 * titles the header. switchContent and addOrShowFragment then hide whatever currentFragment holds
 * and add or show the target. Fragments that are hidden stay added, so returning to a tab reuses
 * its existing instance and page.
 */
package com.galrero.fenrira.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

public class PbNewsActivity extends PbBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{

    private RadioGroup tabGroup;// 新闻或财经日历RadioGroup
    private RadioButton listTabButton;// 新闻
    private RadioButton cjrlTabButton;// 财经日历

    private static final int TAB_LIST = 0;// 新闻
    private static final int TAB_CJRL = 1;// 财经日历

    private Fragment currentFragment = null;
    private PbNewsListFragment listFragment = null;// 新闻
    private PbNewsCJRLFragment cjrlFragment = null;// 财经日历
    /**
     * Defaults to TAB_LIST, so a pageId other than the two known ids still opens the news list.
     */
    private int currentTab = 0;
    private FragmentManager fragmentManager3;
    private ImageView backButton;// 返回按钮

    /**
     * Handed to whichever fragment selectTab opens; that fragment decides what to load from it.
     */
    public String mJumpUrl;

    @Override
    public void onPreCreated()
    {
        setContentView(R.layout.pb_news_activity);
        initView();
        initData();

    }

    private void initView()
    {

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        tabGroup = (RadioGroup) findViewById(R.id.rgroup_public_head_jiaoyi_licai);
        // The tab switcher is hidden; selectTab sets a single title in the header's middle text
        // view instead.
        tabGroup.setVisibility(View.GONE);

        listTabButton = (RadioButton) findViewById(R.id.rb_trade_or_all);
        listTabButton.setText(R.string.IDS_XinWen);
        cjrlTabButton = (RadioButton) findViewById(R.id.rb_licai_or_mystock);
        cjrlTabButton.setText(R.string.IDS_cjrl);
        // Both themes use the same text colour; only the background drawables change with the
        // theme.
        if (PbThemeManager.getInstance().isBlackTheme())
        {
            listTabButton.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected_black);
            cjrlTabButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected_black);
            listTabButton.setTextColor(getResources().getColor(R.color.pb_classify_head_radiobutton_text_white_blue));
            cjrlTabButton.setTextColor(getResources().getColor(R.color.pb_classify_head_radiobutton_text_white_blue));
        }
        else
        {
            listTabButton.setBackgroundResource(R.drawable.pb_shape_head_left_selected_unselected);
            cjrlTabButton.setBackgroundResource(R.drawable.pb_shape_head_right_selected_unselected);
            listTabButton.setTextColor(getResources().getColor(R.color.pb_classify_head_radiobutton_text_white_blue));
            cjrlTabButton.setTextColor(getResources().getColor(R.color.pb_classify_head_radiobutton_text_white_blue));
        }

        fragmentManager3 = getSupportFragmentManager();
    }

    private void initData()
    {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras at all, the method returns before selectTab, so no fragment is ever
        // placed in the container.
        if (bundle == null)
        {
            return;
        }
        // getInt returns 0 when the key is absent, and that falls into the default branch, leaving
        // currentTab unchanged.
        int pageId = bundle.getInt("pageId");
        mJumpUrl = bundle.getString("url");
        switch (pageId)
        {
            case PbUIPageDef.PBPAGE_ID_NEWS_LIST:// 新闻
            {
                currentTab = TAB_LIST;
            }
            break;
            case PbUIPageDef.PBPAGE_ID_NEWS_CJRL:// 财经日历
            {
                currentTab = TAB_CJRL;
            }
            break;

            default:
                break;

        }

        selectTab();

    }

    private void selectTab()
    {
        switch (currentTab)
        {
            case TAB_LIST:// 新闻
            {

                listTabButton.setChecked(true);
                if (listFragment == null)
                {
                    listFragment = new PbNewsListFragment();
                }
                // The url is forwarded only when non-empty; otherwise the fragment keeps its own
                // default page.
                if ((mJumpUrl != null) && !mJumpUrl.isEmpty())
                {
                    listFragment.setJumpUrl(mJumpUrl);
                }
                TextView tvName = (TextView) findViewById(R.id.tv_public_head_middle_name);
                tvName.setText(getApplication().getString(R.string.IDS_jryw));
                tvName.setVisibility(View.VISIBLE);
                // 展示新闻列表

                switchContent(currentFragment, listFragment, null);

            }
            break;
            case TAB_CJRL:// 财经日历
                cjrlTabButton.setChecked(true);
                if (cjrlFragment == null)
                {
                    cjrlFragment = new PbNewsCJRLFragment();
                }
                if ((mJumpUrl != null) && !mJumpUrl.isEmpty())
                {
                    cjrlFragment.setJumpUrl(mJumpUrl);
                }
                TextView tvCJRLName = (TextView) findViewById(R.id.tv_public_head_middle_name);
                tvCJRLName.setText(getApplication().getString(R.string.IDS_cjrl));
                tvCJRLName.setVisibility(View.VISIBLE);
                switchContent(currentFragment, cjrlFragment, null);
                break;

            default:
                break;
        }
    }


    /**
     * 切换Fragment，如果目的Fragment未添加则添加到界面中，如果已经添加则直接显示
     *
     * @param orgin        原Fragment
     * @param target       目的Fragment
     * @param arguments    追加给目的Fragment的参数
     */
    private void switchContent(Fragment orgin, Fragment target, Bundle arguments) {
        // With nothing shown yet, the target is added or shown directly, without hiding anything
        // and without the fade animation.
        if (orgin == null) {
            addOrShowFragment(R.id.flayout_content_news, target);
            currentFragment = target;
            return;
        }

        if (fragmentManager3 == null) {
            fragmentManager3 = getSupportFragmentManager();
        }

        // Fragments are compared by class name, so switching to the page already shown does
        // nothing and a fragment never hides itself.
        String fromTag = orgin.getClass().getName();
        String toTag = target.getClass().getName();

        if (fromTag.equalsIgnoreCase(toTag)) {
            return;
        }

        // Every caller in this class passes null for arguments, so this merge does not run at
        // present.
        if (arguments != null && !arguments.isEmpty()) {
            target.getArguments().putAll(arguments);
        }

        FragmentTransaction transaction = fragmentManager3.beginTransaction();// 添加删除用事务
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        // Flushes earlier commits so that isAdded reflects them; otherwise a quick second switch
        // could try to add the same fragment again.
        fragmentManager3.executePendingTransactions();
        if (!target.isAdded()) {
            // The previous page is hidden rather than removed, so its state survives and it can be
            // shown again later.
            transaction.hide(orgin).add(R.id.flayout_content_news, target, toTag);
        } else {
            transaction.hide(orgin).show(target);
        }

        currentFragment = target;

        // commit is asynchronous, so the change reaches the screen after this method returns;
        // currentFragment is already updated.
        transaction.commit();
    }

    private void addOrShowFragment(int containerViewId, Fragment fragment)
    {
        if (fragmentManager3 == null)
        {
            fragmentManager3 = getSupportFragmentManager();
        }
        String tag = fragment.getClass().getName();

        FragmentTransaction transaction = this.fragmentManager3.beginTransaction();// 添加删除用事务

        fragmentManager3.executePendingTransactions();

        if (fragment.isAdded())
        {
            transaction.show(fragment);
        }
        else
        {
            transaction.add(containerViewId, fragment, tag);
        }

        currentFragment = fragment;
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Mirrors selectTab for a button change, then updates currentTab to match the checked
        // button.
        if (checkedId == listTabButton.getId())// 新闻
        {
            if (listFragment == null)
            {
                listFragment = new PbNewsListFragment();
            }

            switchContent(currentFragment, listFragment, null);

            currentTab = TAB_LIST;

        }
        else if (checkedId == cjrlTabButton.getId())// 财经日历
        {
            if (cjrlFragment == null)
            {
                cjrlFragment = new PbNewsCJRLFragment();
            }

            switchContent(currentFragment, cjrlFragment, null);

            currentTab = TAB_CJRL;
        }

    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {

            // The header's back arrow closes this activity.
            case R.id.img_public_head_left_back:
            {
                finish();
            }
            break;

            default:
                break;
        }

    }

    /**
     * Returns early when a message has no data or preHandleMessage rejects it.
     */
    public PbHandler handler = new PbHandler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle msgData = msg.getData();

            if (msgData == null)
                return;
            if (!preHandleMessage(msg))
                return;
            int reservId = msgData.getInt("reservId");
            int functionNo = msgData.getInt("functionNO");
            JSONObject jObj = (JSONObject) msgData.getSerializable("jData");
        }
    };
}

/*
 * Shows a title bar with a back button over one content frame that holds a PbQHQQSelectAllFragment
 * in trade mode. onPreCreated must set the layout before initView looks up views. initData creates
 * the fragment once and swaps it into flayout_content_main through turnToFragment. The back button
 * closes the activity.
 */
package com.galrero.fenrira.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.PbQHQQSelectAllFragment;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbZdcQuickSearchActivity extends PbBaseActivity implements View.OnClickListener{

    private TextView titleText;
    private ImageView backButton;

    private PbQHQQSelectAllFragment selectAllFragment;//期货期权快搜Fragment

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_quick_search_layout);
        initView();
        initData();
        findViewById(R.id.incl_head_titlebar).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
    }

    private void initView(){
        titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("期货期权快搜");
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
    }

    private void initData(){
        // An existing fragment is reused if initData runs again, and setTrade is called before
        // turnToFragment.
        if(selectAllFragment == null){
            selectAllFragment = new PbQHQQSelectAllFragment();
        }
        selectAllFragment.setTrade(true);
        turnToFragment(mCurrentFragment,selectAllFragment,R.id.flayout_content_main,null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_public_head_left_back) {
            finish();
        }
    }

}

/*
 * Hosts the screen where the user reorders the quote-detail bottom menu. On creation it sets the
 * layout, finds the views, themes the header, then loads the sorted menus from PbHQMenuManger into
 * menuList and hands that same list to a PbHQDetailMenuDragAdapter on the drag grid. Pressing Done
 * saves menuList through the manager, sends the "pb_hq_menu_setting_action" broadcast and closes
 * the screen. Cancel closes it without saving.
 */
package com.galrero.fenrira.stockdetail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.draggridview.view.PbDragGridView;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.render.line.PbHQMenuManger;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbHQDetailMenuSettingActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PbDragGridView gridView;
    private PbHQDetailMenuDragAdapter adapter;
    private TextView selectedLabel;
    private TextView hintView;
    private ArrayList<PbHqBottomBtnData> menuList = new ArrayList<>();
    private TextView headLeftView, headMiddleView, headRightView;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // initView must run before initData, because it assigns gridView and initData sets the
        // adapter on it.
        setContentView(R.layout.activity_pb_hq_detail_menu_setting);
        initView();
        initViewColors();
        initData();
    }

    private void initData() {
        menuManager = PbHQMenuManger.getInstance(this);
        // menuList is the list object given to the adapter and later saved in onClick, so both
        // refer to the same list.
        menuList.addAll(menuManager.getSortedMenus());
        adapter = new PbHQDetailMenuDragAdapter(this, menuList);
        gridView.setAdapter(adapter);

    }

    private void initView() {
        LinearLayout selectedTitle = (LinearLayout) findViewById(R.id.pb_ll_selected);
        // The selected-section header gets a shape background built from a 10dp value converted to
        // pixels, with the theme colour id c_22_4 passed for both colour arguments.
        selectedTitle.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(10.0f), "c_22_4", "c_22_4"));
        headLeftView = (TextView) findViewById(R.id.tv_public_head_left);
        headMiddleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headRightView = (TextView) findViewById(R.id.tv_public_head_right_wdhq);
        headMiddleView.setVisibility(View.VISIBLE);
        headLeftView.setVisibility(View.VISIBLE);
        headRightView.setVisibility(View.VISIBLE);
        // The header reads 设置 (settings) in the middle, 取消 (cancel) on the left and 完成 (done) on
        // the right; only the left and right views get a click listener.
        headMiddleView.setText("设置");
        headLeftView.setText("取消");
        headRightView.setText("完成");
        headLeftView.setOnClickListener(this);
        headRightView.setOnClickListener(this);


        gridView = (PbDragGridView) findViewById(R.id.pb_selected_grid_view);
        selectedLabel = (TextView) findViewById(R.id.pb_tv_selected);
        selectedLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_pb_mystock_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_left, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right_wdhq, "c_1_4");
    }

    /**
     * Assigned in initData; onClick dereferences it, so it must be set before a header button is
     * tapped.
     */
    private PbHQMenuManger menuManager;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_public_head_right_wdhq) {  //完成点击事件
            // The list is saved before the broadcast is sent and before the screen finishes, so it
            // is already stored when the action goes out.
            menuManager.saveCustomerMenuList(menuList);
            PbLog.d("PB_HQ_MENU_SETTING_ACTION", "saveCustomerMenuList and send " );
            PbBroadcast.getInstance().send(this, "pb_hq_menu_setting_action");
            finish();

        } else if (id == R.id.tv_public_head_left) {    //取消点击事件
            finish();
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


    }
}

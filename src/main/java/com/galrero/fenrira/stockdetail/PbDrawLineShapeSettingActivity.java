/*
 * Lets the user pick and order the drawing-line and shape tools, using a draggable grid of shown
 * entries above a grid of hidden ones. Taps in either grid go through onItemClick, which hands the
 * moving of an entry to that grid's adapter and passes it the other grid as the target. The two
 * local lists are given to the adapters at setup and are what "完成" saves back through
 * PbLineShapeManger, after which a broadcast tells listeners and the screen closes. "取消" closes
 * without saving anything.
 */
package com.galrero.fenrira.stockdetail;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.draggridview.adapter.PbOtherBaseAdapter;
import com.galrero.fenrira.customui.draggridview.view.PbDragGridView;
import com.galrero.fenrira.customui.draggridview.view.PbMyGridView;
import com.galrero.fenrira.customui.render.line.PbLineShapeManger;
import com.galrero.fenrira.customui.render.line.view.PbLineShapeEntity;
import com.galrero.fenrira.hq.myhq.data.PbMineHQDataManager;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 画线及形态自定义
 */

public class PbDrawLineShapeSettingActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private TextView leftHeadText;
    private TextView middleHeadText;
    private TextView rightHeadText;

    private PbDragGridView selectedGridView;//已选拖拽gridView
    private PbMyGridView optionalGridView;//可选gridView

    private PbDrawLineShapeDragAdapter dragAdapter;//已选拖拽gridView的Adapter
    private PbDrawLineShapeOtherAdapter otherAdapter;//可选gridView的Adapter

    private TextView selectedLabel;
    private TextView optionalLabel;

    /**
     * Filled with addAll copies of the manager's lists, so no edits reach the manager until both
     * lists are saved in onClick.
     */
    private ArrayList<PbLineShapeEntity> showLineShapeList = new ArrayList<>();
    private ArrayList<PbLineShapeEntity> hideLineShapeList = new ArrayList<>();
    private PbLineShapeManger lineShapeManager;

    /**
     * Debounce window for grid taps: a tap less than 400 ms after the last accepted one is
     * dropped. Because lastClickTime starts at 0, the first tap always passes.
     */
    public static final long CLICK_INTERVAL_MS = 400L;
    public long lastClickTime;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // initView must run before initData, because initData calls setAdapter on the grid views
        // that initView looks up.
        this.setContentView(R.layout.activity_pb_draw_line_shape_setting);
        initView();
        initViewColors();
        initData();
    }

    private void initData(){
        PbMineHQDataManager.getInstance().initMyHqSettingData();
        lineShapeManager = new PbLineShapeManger();
        showLineShapeList.addAll(lineShapeManager.getShowLineShapeList());
        hideLineShapeList.addAll(lineShapeManager.getHideLineShapeList());

        dragAdapter = new PbDrawLineShapeDragAdapter(this, showLineShapeList);
        otherAdapter = new PbDrawLineShapeOtherAdapter(this,hideLineShapeList);

        selectedGridView.setAdapter(dragAdapter);
        optionalGridView.setAdapter(otherAdapter);
    }

    private void initView() {
        leftHeadText = findViewById(R.id.tv_public_head_left);
        middleHeadText = findViewById(R.id.tv_public_head_middle_name);
        rightHeadText = findViewById(R.id.tv_public_head_right_wdhq);

        middleHeadText.setVisibility(View.VISIBLE);
        leftHeadText.setVisibility(View.VISIBLE);
        rightHeadText.setVisibility(View.VISIBLE);
        middleHeadText.setText("自定义");
        leftHeadText.setText("取消");
        rightHeadText.setText("完成");

        leftHeadText.setOnClickListener(this);
        rightHeadText.setOnClickListener(this);

        selectedGridView = findViewById(R.id.pb_selected_grid_view);
        optionalGridView = findViewById(R.id.pb_optional_grid_view);

        selectedGridView.setOnItemClickListener(this);
        optionalGridView.setOnItemClickListener(this);

        selectedLabel = findViewById(R.id.pb_tv_selected);
        optionalLabel = findViewById(R.id.pb_tv_optional);
        // The span over characters 0 to 2 colours only the leading "已选" with c_21_1, while the
        // rest of the label keeps the c_21_2 text colour set below. The same split is used for
        // "可选".
        SpannableString stringSelected = new SpannableString("已选（按住拖动排序，最少可选5个）");
        stringSelected.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_1")),
                0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        selectedLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        selectedLabel.setText(stringSelected);

        SpannableString stringOptional = new SpannableString("可选（点击添加）");
        stringOptional.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_21_1")),
                0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        optionalLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        optionalLabel.setText(stringOptional);

        selectedGridView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_pb_mystock_head, "c_2_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_left, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right_wdhq, "c_1_4");

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_public_head_right_wdhq) {
            //保存修改过的数据
            lineShapeManager.saveShowLineShape(showLineShapeList);
            lineShapeManager.saveHideLineShape(hideLineShapeList);
            PbBroadcast.getInstance().send(this, "pb_draw_line_shape_setting_action");
            finish();
        } else if (i == R.id.tv_public_head_left) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if(System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int i = parent.getId();
        if (i == R.id.pb_selected_grid_view) {
            // The count is read from the tapped grid's own adapter. With 6 entries a tap may move
            // one out and leave 5, but with 5 or fewer the tap only shows the toast.
            if (((PbOtherBaseAdapter)parent.getAdapter()).getCount() <= 5) {//判断已选列表，至少保留5个，否则提示
                PbToastUtils.showToast("至少保留5个");
            } else {
                // The optional grid is passed as the destination for the entry taken out of the
                // selected grid.
                dragAdapter.processClickItem(this, parent, view, position, optionalGridView);
            }
        } else if (i == R.id.pb_optional_grid_view) {
            // Adding from the optional grid has no count limit.
            otherAdapter.processClickItem(this, parent, view, position, selectedGridView);
        }
    }
}

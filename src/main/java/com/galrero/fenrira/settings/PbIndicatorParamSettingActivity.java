/*
 * Edits the parameters of one indicator, whose id comes from the "IndicatorId" intent extra.
 * initData looks up the PbIndexBean, builds one PbIndicatorParam per default value and shows them
 * through PbIndicatorParamAdapter, or shows the no-params view when there are none. The back key
 * and the header back button both ask the adapter to save. The screen closes only when that save
 * reports success; otherwise it shows an error dialog. The header reset button copies the defaults
 * into the user values and rebuilds the list.
 */
package com.galrero.fenrira.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.fenrira.settings.adapter.PbIndicatorParamAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.List;

public class PbIndicatorParamSettingActivity extends PbBaseActivity implements View.OnClickListener {

    private ImageView backButton;//头部返回按钮
    private TextView titleView;//头部标题文本
    private TextView resetButton;

    private ListView paramListView;
    private TextView noParamsView;

    private PbIndicatorParamAdapter paramAdapter;

    private ArrayList<PbIndicatorParam> paramList;
    private PbIndexBean indexBean;

    private TextView descriptionView;

    /**
     * Set while the invalid-parameter dialog is up so repeated back presses don't stack dialogs;
     * cleared by its OK button.
     */
    private boolean alertShown = false;


    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_indicator_param_setting_activity);

        initView();

        initData();

        initViewColors();
    }

    private void initView() {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        resetButton = findViewById(R.id.tv_public_head_right);
        resetButton.setVisibility(View.VISIBLE);
        resetButton.setText(getResources().getText(R.string.IDS_Indicator_Default));
        resetButton.setOnClickListener(this);

        titleView = findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);

        paramListView = findViewById(R.id.lv_indicator_params);
        noParamsView = findViewById(R.id.tv_no_params);
        descriptionView = findViewById(R.id.tv_description);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.llayout_indicator_param, "c_4_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_indicator_param_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_right, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_no_params, "c_21_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_description, "c_21_1");
    }

    private void initData() {
        paramList = new ArrayList<PbIndicatorParam>();
        Bundle bundle = getIntent().getExtras();
        String indicatorId = bundle.getString("IndicatorId");

        if(indicatorId == null){
            return;
        }
        // A missing id or unknown bean leaves the screen with only its header, and paramAdapter
        // stays null.
        indexBean = PbIndexManager.getInstance().getIndexByID(indicatorId);

        if(indexBean == null)
            return;

        titleView.setText(PbIndexBean.getIndexNameByIndexId(indexBean));

        buildParamList();

        String description = indexBean.description;
        if(!TextUtils.isEmpty(description)){
            descriptionView.setText(description);
        }

        // With no adapter, updateIndicatorParams returns true, so back closes the screen at once.
        if (paramList == null || paramList.isEmpty()) {
            noParamsView.setVisibility(View.VISIBLE);
            paramListView.setVisibility(View.GONE);
        } else {
            noParamsView.setVisibility(View.GONE);
            paramListView.setVisibility(View.VISIBLE);

            paramAdapter = new PbIndicatorParamAdapter(PbIndicatorParamSettingActivity.this, paramList, indicatorId);
            paramListView.setAdapter(paramAdapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back is routed through handleBackRequest; returning true consumes the key so the screen
        // stays open while a value is out of range.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handleBackRequest();
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == backButton.getId()){
            handleBackRequest();
        }else if(view.getId() == resetButton.getId()){
            resetParams();
        }
    }

    /**
     * Returns false after finish when the adapter saved, and true when it refused, showing the
     * dialog unless it is already shown.
     */
    private boolean handleBackRequest(){
        boolean bSave = updateIndicatorParams();

        if(bSave){
            finish();
            return false;
        }

        if (!alertShown) {
            alertShown = true;
            showInvalidParamDialog();
        }

        return true;
    }

    private void resetParams(){
        // Overwrites the bean's user values with its defaults, then rebuilds the rows so each
        // PbIndicatorParam holds the default again.
        indexBean.setUserParams(indexBean.getDefaultParams());

        buildParamList();
        if(paramAdapter != null){
            paramAdapter.notifyDataSetChanged();
        }
    }

    private void buildParamList(){
        if(indexBean != null){
            String indicatorId =  indexBean.getIndexId();
            List<String> prevHint = indexBean.getPrevHint();
            List<String> nextHint = indexBean.getNextHint();
            List<String> defaultParam = indexBean.getDefaultParams();
            List<String> userParam = indexBean.getUserParams();

            if(defaultParam == null || defaultParam.isEmpty()){
                return;
            }

            // Saved user values that are missing or whose count no longer matches the defaults are
            // replaced by the defaults so the indices line up.
            if(userParam == null || userParam.isEmpty() || userParam.size() != defaultParam.size()){
                indexBean.setUserParams(defaultParam);
                userParam = indexBean.getUserParams();
            }

            if(paramList == null){
                paramList = new ArrayList<PbIndicatorParam>();
            }
            // The list is refilled in place instead of replaced, keeping the object that was
            // passed to the adapter so notifyDataSetChanged shows the new values.
            paramList.clear();

            // Assumes both hint lists have at least as many entries as the defaults; the user list
            // has been aligned with the defaults above.
            for(int i=0; i<defaultParam.size(); i++){
                // Each row pairs entry i of the hints, defaults and user values; each row's range
                // is parsed from its own hints in the PbIndicatorParam constructor.
                paramList.add(new PbIndicatorParam(indicatorId, prevHint.get(i), nextHint.get(i), defaultParam.get(i), userParam.get(i)));
            }
        }
    }

    /**
     * Delegates saving and range checking to the adapter; the result decides whether back closes
     * the screen.
     */
    private boolean updateIndicatorParams() {
        boolean ret = true;
        if (paramAdapter != null) {
            ret = paramAdapter.updateIndicatorParam();
        }
        return ret;
    }

    private void showInvalidParamDialog() {
        PbAlertDialog alertDialog = new PbAlertDialog(PbIndicatorParamSettingActivity.this).builder();
        alertDialog.setTitle("提示")
                .setMsg("参数填写有错，注意参数的范围")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing the flag lets the next failed back press show the dialog again.
                        alertShown = false;
                    }
                });
        alertDialog.show();
    }

}

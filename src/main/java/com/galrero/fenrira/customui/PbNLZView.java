/*
 * Shows a list of rank entries inside an inflated layout. The constructor stores the data source,
 * inflates the content view and nests a PbPushUpdateView whose adapter binds four fields per row.
 * Contract pushes, theme changes and refresh requests that reach this view are passed on to that
 * inner view, which was handed dataInput when it was built.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.push.PbBindFieldsAdapter;
import com.galrero.fenrira.customui.push.PbFieldPair;
import com.galrero.fenrira.customui.push.PbPushDataInput;
import com.galrero.fenrira.customui.push.PbPushUpdate;
import com.galrero.fenrira.customui.push.PbPushUpdateView;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbNLZView extends LinearLayout implements AdapterView.OnItemClickListener,PbPushUpdate {
    public Context mContext;
    public  PbPushDataInput<PbTopRankData> dataInput;
    private DisplayMetrics screenSize;
    private View contentView;
    public PbPushUpdateView updateView;

    /**
     * dataInput is assigned before initView runs because initView passes it to
     * updateView.setContracts; swapping the two steps would hand the inner view null.
     */
    public PbNLZView(Context context,PbPushDataInput<PbTopRankData>datainput) {
        super(context);
        mContext = context;
        dataInput = datainput;
        initScreenSize();
        initView(mContext);
    }

    private void initScreenSize() {
        screenSize = PbViewTools.getScreenSize(mContext);
    }
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root leaves contentView without layout params, so MATCH_PARENT
        // params are set on it explicitly just below.
        contentView = inflater.inflate(
                R.layout.pb_hq_detail_zhishu_recycleview, null);
        ViewGroup.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The inner list view goes into the container with this id inside the inflated layout, not
        // into this LinearLayout directly.
        LinearLayout subLayout = (LinearLayout) contentView.findViewById(R.id.pb_zq_trade_cc_listview);
        updateView = new PbPushUpdateView(getContext(), new PbBindFieldsAdapter(R.layout.pb_hq_expand_child_item, getFields()));
        updateView.setContracts(dataInput);
        subLayout.addView(updateView);

        // The background color is read from the theme only here; onThemeChanged only forwards to
        // updateView, so this color is not reapplied when the theme switches.
        contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        addView(contentView);
        ViewGroup.LayoutParams selfParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(selfParams);
    }
    /**
     * Builds the row bindings in a fixed order: name, code, price and change columns. The first
     * two pass false as a third argument, and the last two use the two-argument constructor.
     */
    private ArrayList<PbFieldPair> getFields() {
        ArrayList<PbFieldPair> fieldPairs = new ArrayList<>();
        fieldPairs.add(new PbFieldPair(R.id.tv_child_name, 12, false));
        fieldPairs.add(new PbFieldPair(R.id.tv_child_code, 10, false));
        fieldPairs.add(new PbFieldPair(R.id.tv_child_price, 5));
        fieldPairs.add(new PbFieldPair(R.id.tv_child_zdf, 23));
        return fieldPairs;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
    @Override
    public void onContractsPush(ArrayList<PbCodeInfo> array)
    {
        updateView.onContractsPush(array);
    }
    public void onThemeChanged()
    {
        if (null != updateView)
        {
            updateView.onThemeChanged();
        }
    }
    /**
     * The list argument is not read; the refresh is delegated to updateView, which works from the
     * source it was given at construction.
     */
    public void updateData(ArrayList<PbTopRankData> zhishu)
    {
        updateView.updateData();
    }
}

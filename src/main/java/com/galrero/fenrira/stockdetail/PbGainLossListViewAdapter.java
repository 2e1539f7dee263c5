/*
 * Renders a list of PbProfitRecord rows as four themed text columns. Price is shown with 3
 * decimals, sy with 2, and syl and rate are scaled by 100 and shown with a percent sign.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.hqunit.data.PbProfitRecord;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbGainLossListViewAdapter extends BaseAdapter {

    private Context context;
    private List<PbProfitRecord> lists;

    public PbGainLossListViewAdapter(Context mContext, List<PbProfitRecord> lists) {
        super();
        context = mContext;
        this.lists = lists;
    }

    @Override
    public int getCount() {

        return lists.size();
    }

    @Override
    public Object getItem(int position) {

        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Each call inflates a new row. Columns and the separator line are coloured from the theme on
     * every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.pb_hq_detail_gain_loss_listview_item, null);
        TextView tv1 = (TextView) view.findViewById(R.id.tv_gain_loss_analysis_tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv_gain_loss_analysis_tv2);
        TextView tv3 = (TextView) view.findViewById(R.id.tv_gain_loss_analysis_tv3);
        TextView tv4 = (TextView) view.findViewById(R.id.tv_gain_loss_analysis_tv4);

        PbProfitRecord listOptionsAnalysisModel = lists.get(position);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(view, R.id.pb_qq_detail_gain_loss_line, "c_5_18");

        tv1.setText(String.format("%.3f", listOptionsAnalysisModel.price));
        // The fraction is multiplied by 100 before formatting, so an syl of 0.1234 shows as
        // "12.34%". The format uses the default locale.
        tv2.setText(String.format("%.2f%s", listOptionsAnalysisModel.syl * 100, "%"));
        tv3.setText(String.format("%.2f", listOptionsAnalysisModel.sy));
        tv4.setText(String.format("%.2f%s", listOptionsAnalysisModel.rate * 100, "%"));

        tv1.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        tv2.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        tv3.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        tv4.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));

        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_5_9"));

        return view;
    }

    public List<PbProfitRecord> getLists() {
        return lists;
    }

    /**
     * Only the reference is replaced, so the caller has to call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setLists(List<PbProfitRecord> lists) {
        this.lists = lists;
    }

}

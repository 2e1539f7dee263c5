/*
 * Binds each string of the inherited price list to one row of the 3V option price selection popup,
 * and colors the row through the theme manager by color key.
 */
package com.galrero.fenrira.trade.threev.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.adapter.PbQqShijiaAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 期权3v价格选择列表适配器
 */
public class Pb3vXianjiaAdapter extends PbQqShijiaAdapter {

    public Pb3vXianjiaAdapter(Context context, ArrayList<String> shijiaList) {
        super(context, shijiaList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The background color is set only when a row is first inflated. The text color and text
        // are set on every bind, because a recycled row keeps its background but shows a new
        // position.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.pb_3v_xianjia_pop_list_item, null);
            PbThemeManager.getInstance().setBackgroundColor(convertView, "c_7_1");
        }
        TextView xianjiaTextview1 = (TextView) convertView.findViewById(R.id.tv_xianjia_pop);
        PbThemeManager.getInstance().setTextColor(xianjiaTextview1, "c_1_6");
        xianjiaTextview1.setText(mShijiaList.get(position));
        return convertView;
    }
}

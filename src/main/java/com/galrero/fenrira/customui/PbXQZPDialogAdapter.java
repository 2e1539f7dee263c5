/*
 * Binds each JSONObject of a JSONArray to a list row showing a name, a buy or sell label and an
 * unsigned quantity. getItem returns the raw element, which getView casts to JSONObject. setData
 * replaces the array without notifying the list, leaving that step to the caller.
 */
package com.galrero.fenrira.customui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXQZPDialogAdapter extends BaseAdapter {

    private JSONArray dataList;

    public PbXQZPDialogAdapter(JSONArray dataList) {
            this.dataList=dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and the text of all three fields is rewritten below for each
        // position.
        if (convertView == null){
            convertView=View.inflate(parent.getContext(), R.layout.pb_xqzq_dialog_back_item,null);
        }
        TextView wpName= (TextView) convertView.findViewById(R.id.pb_tv_xqzp_dialog_name);
        PbThemeManager.getInstance().setTextColor(wpName,"c_1_6");
        TextView wpType= (TextView) convertView.findViewById(R.id.pb_tv_xqzp_dialog_mmlb);
        TextView wpNum= (TextView) convertView.findViewById(R.id.pb_tv_xqzp_dialog_xqsl);
        PbThemeManager.getInstance().setTextColor(wpNum,"c_1_6");
        JSONObject data= (JSONObject) getItem(position);
        String name=data.getAsString(PbSTEPDefine.STEP_HYDMMC);
        // A missing or empty name becomes "" so that the split below always receives a string.
        if (name==null || name.isEmpty()){
            name="";
        }
        StringBuilder sbName=new StringBuilder();
        ArrayList<String>nameList=new ArrayList<>();
        // When the helper splits the name, the first two parts are stacked on two lines; for
        // example, parts "X" and "Y" give "X\nY". Otherwise the name is shown as it is.
        if (PbDataTools.separateStringByGouGuorCP(name,nameList)){
            sbName.append(nameList.get(0));
            sbName.append("\n");
            sbName.append(nameList.get(1));
            name=sbName.toString();
        }
        wpName.setText(name);
        String type=data.getAsString(PbSTEPDefine.STEP_MMLB);
        String typeS="";
        // Only the first character is checked. '0' shows the buy label in the color from
        // getColor(1.0f), and '1' shows the sell label in the color from getColor(-1.0f). Any
        // other value, or an empty one, leaves the label blank.
        if (type!=null && !type.isEmpty()){
                   char t=      type.charAt(0);
            if (t=='0'){
                wpType.setTextColor(PbViewTools.getColor(1.0f));
                typeS="买入";
            }else if (t=='1'){
                wpType.setTextColor(PbViewTools.getColor(-1.0f));
                typeS="卖出";
            }
        }
        wpType.setText(typeS);
        // The quantity is parsed with PbSTD.StringToInt and shown without its sign, so "-200" and
        // "200" both display as 200.
        int num= PbSTD.StringToInt(data.getAsString(PbSTEPDefine.STEP_XQSL));
        wpNum.setText(String.valueOf(Math.abs(num)));
        return convertView;
    }

    public void setData(JSONArray dataList) {
        this.dataList=dataList;
    }
}

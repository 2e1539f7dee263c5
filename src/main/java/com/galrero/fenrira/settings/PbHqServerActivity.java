/*
 * Lets the user pick one server from a list passed in the launching intent, with a check icon
 * marking the current choice. onPreCreated sets the layout, runs initView to find and theme the
 * header and list, then runs initData; initData needs serverListView from initView, so this order
 * must hold. initData reads the saved index from preferences and the list from the "ServerList"
 * extra, then binds the adapter. A tap saves the tapped position, returns it with result code 22
 * and closes; the cancel button closes without setting a result.
 */
package com.galrero.fenrira.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbHqServerActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public TextView cancelButton;
    public TextView titleView;
    public ArrayList<String> serverList;
    public int selectedIndex;
    public ListView serverListView;
    public PbHqServerAdapter adapter;


    public final void initData() {
        serverList = new ArrayList<>();
        // Defaults to 0 when nothing is saved, and is not checked against the list size; if the
        // saved index is 5 and only 3 servers arrive, no row shows the check.
        selectedIndex = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "HQ_SERVER",0);
        Intent intent = getIntent();
        // Replaces the empty list created above with the list from the intent extra.
        serverList = (ArrayList<String>) intent.getSerializableExtra("ServerList");
        adapter = new PbHqServerAdapter(this,serverList);
        serverListView.setAdapter(adapter);
        // The selection is set before the list is first drawn, so the first rows already show the
        // check.
        adapter.setSelection(selectedIndex);
        serverListView.setOnItemClickListener(this);

    }

    public final void initView() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_ChooseHQServer);
        titleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
        cancelButton = (TextView) findViewById(R.id.tv_public_head_right);
        cancelButton.setText(R.string.IDS_QuXiao);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        cancelButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));

        serverListView = (ListView) findViewById(R.id.lv_jy_type);
        serverListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.ind_jy_type_title), "c_2_1");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.divider_jylx), "c_4_14");


    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_jy_type_activity);
        initView();
        initData();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the cancel button registers this activity as its click listener, so this id test is
        // the only case handled.
        if (id == cancelButton.getId()) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The adapter's selection is updated and its rows are redrawn, even though the activity
        // finishes right after.
        adapter.setSelection(position);
        adapter.notifyDataSetChanged();
        // initData reads this same key the next time the screen opens, so the check follows the
        // last choice.
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER", position);
        bundle.putInt("hq_server_index",position);
        intent.putExtras(bundle);
        // The caller reads the chosen index from "hq_server_index" in the returned extras when it
        // sees result code 22.
        setResult(22, intent);
        finish();
    }

    /**
     * Adapter over the activity's server names that puts a check icon on the row whose position
     * equals selection, which starts at 0 until setSelection is called.
     */
    public class PbHqServerAdapter extends BaseAdapter {
        public Context context;
        public ArrayList<String> servers;
        public LayoutInflater inflater;
        public int selection;

        public PbHqServerAdapter(Context context, ArrayList<String> servers) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.servers = servers;
        }

        @Override
        public int getCount() {
            return servers.size();
        }

        @Override
        public Object getItem(int position) {
            return servers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public TextView nameText;
            public ImageView checkIcon;


        }

        public int getSelection() {
            return selection;
        }

        public void setSelection(int selection) {
            this.selection = selection;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and themed once, and the holder is stored as the view's tag;
            // recycled rows reuse that holder, so theme colors are not applied again.
            ViewHolder holder = null;
            if (convertView == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.pb_trade_login_jy_type_listview_item, null);
                    holder.nameText = (TextView) convertView.findViewById(R.id.tv_trade_type_name);
                    PbThemeManager.getInstance().setTextColor(holder.nameText,
                            "c_1_6");

                    holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_trade_select_gou);
                    PbThemeManager.getInstance().setBackgroundColor(convertView.findViewById(R.id.line_bottom), "c_4_14");

                    convertView.setTag(holder);
                }

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = servers.get(position);
            // A null or empty name is written as empty text, so a recycled row never keeps the
            // name it showed before.
            if(name == null || name.length() == 0){
                holder.nameText.setText("");
            }else{
                holder.nameText.setText(name);
            }

            // Rows other than the selected one use INVISIBLE rather than GONE, so the icon keeps
            // its space; with selection 2, only the third row shows the check.
            if (selection == position) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }
}

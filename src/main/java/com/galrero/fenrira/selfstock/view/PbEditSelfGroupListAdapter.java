/*
 * Shows the self-selected groups as a list with one checkbox per row. A row starts checked when
 * the given contract already belongs to that group. The constructor and setData both rebuild a
 * position-to-checked map, and getView draws from it. Callers toggle entries through getIsChecked
 * and later read them back to decide what to save.
 */
package com.galrero.fenrira.selfstock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PbEditSelfGroupListAdapter extends BaseAdapter {

    private HashMap<Integer, Boolean> checkedMap;
    private Context context;
    public ArrayList<PbSelfGroup> groups;
    public PbCodeInfo codeInfo;

    public PbEditSelfGroupListAdapter(Context context, ArrayList<PbSelfGroup> selfGroupList, PbCodeInfo codeInfo) {
        this.context = context;
        this.groups = selfGroupList;
        this.codeInfo = codeInfo;
        updateCheckedState();
    }

    /**
     * Rebuilds the map from scratch so each position from 0 to getCount()-1 has an entry. A row is
     * true only when both the group and codeInfo are non-null and isContractExist returns 0 or
     * more, so a null codeInfo leaves every row false.
     */
    private void updateCheckedState () {
        if (checkedMap == null) {
            checkedMap = new HashMap<Integer, Boolean>();
        }
        checkedMap.clear();
        int size = getCount();
        int i;
        for (i = 0; i < size; i++) {
            PbSelfGroup group = groups.get(i);
            if (group != null && codeInfo != null) {
                int nRet = group.isContractExist(codeInfo);
                if (nRet >= 0) {
                    checkedMap.put(i, true);
                } else {
                    checkedMap.put(i, false);
                }
            } else {
                checkedMap.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        // A null group list counts as empty, so updateCheckedState loops zero times.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public PbSelfGroup getItem(int pos) {
        return groups == null ? null : groups.get(pos);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    public HashMap<Integer, Boolean> getIsChecked() {
        return checkedMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        // Inflates a row only when there is no view to reuse. The holder is stored as the view's
        // tag so recycled rows and item-click handlers can reach the checkbox.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_edit_self_group_listview_item, null);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_add_self_group);
            viewHolder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_group_name);
            viewHolder.lineItem = convertView.findViewById(R.id.line_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PbSelfGroup group = groups.get(position);
        viewHolder.nameText.setText(group.mPlateName);

        // The tick comes from the map rather than the view, so a recycled row never keeps the
        // previous row's state.
        if (getIsChecked().get(position)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        return convertView;
    }

    /**
     * Replacing the data resets every box to its computed state, dropping toggles not yet saved.
     */
    public void setData(ArrayList<PbSelfGroup> selfGroups, PbCodeInfo codeInfo) {
        this.groups = selfGroups;
        this.codeInfo = codeInfo;
        updateCheckedState();
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public PbAutoScaleTextView nameText;
        public CheckBox checkBox;
        public View lineItem;
    }
}

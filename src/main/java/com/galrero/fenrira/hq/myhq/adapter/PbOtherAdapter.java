/*
 * Adapts a mutable list of PbMineHQModel channels and keeps a placeholder entry in it whenever it
 * would otherwise be empty. The placeholder is a default-constructed model inserted by
 * updatePlaceholder. It is removed when an item is added, and getView shows it as an empty-state
 * view. Removal is two-step: setRemove marks a position, which getView then draws with blank text,
 * and remove deletes that entry and may restore the placeholder. Clearing visible blanks the last
 * row's text.
 */
package com.galrero.fenrira.hq.myhq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbOtherAdapter extends BaseAdapter {

    /*** 是否可见 */
    public boolean visible = true;
    /**
     * -1 means no pending removal; set by setRemove and reset to -1 by a successful remove.
     */
    public int remove_position = -1;
    /**
     * The caller's list reference is stored and mutated in place by addItem, remove and
     * placeholder handling.
     */
    public ArrayList<PbMineHQModel> channelList;
    private TextView textItem;
    private TextView textItemNull;

    private boolean isUser = false;
    /**
     * True only while a placeholder inserted by updatePlaceholder is still in the list.
     */
    private boolean showingPlaceholder = false;
    private Context context;

    public PbOtherAdapter(Context context, ArrayList<PbMineHQModel> channelList, boolean isUser) {
        this.context = context;
        this.channelList = channelList;
        this.isUser = isUser;

        // An empty list passed in gets the placeholder immediately, changing the caller's list.
        updatePlaceholder(false);
    }

    private void updatePlaceholder(boolean bAdd) {
        if (bAdd) {
            //添加时：移除占位项
            if (showingPlaceholder && !channelList.isEmpty() && channelList.get(0).shortName.equalsIgnoreCase("")) {
                channelList.remove(0);
                showingPlaceholder = false;
            }
        }
        else {
            //列表为空时插入占位项
            if (channelList.isEmpty()) {
                channelList.add(new PbMineHQModel());
                showingPlaceholder = true;
            }
        }
    }

    public void addItem(PbMineHQModel channel) {
        updatePlaceholder(true);

        // Duplicates are detected with equals via contains and are not added again.
        if (channelList.contains(channel))
            return;
        channelList.add(channel);
        notifyDataSetChanged();
    }

    /**
     * 获取频道列表的长度
     */
    @Override
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    /**
     * 获取频道列表中的某项数据
     */
    @Override
    public PbMineHQModel getItem(int position) {
        if (channelList == null || channelList.size() == 0)
            return null;
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取试图
     */
    public View getView(int position, View view, ViewGroup group) {

        // A fresh view is inflated on every call and the recycled view is ignored, so textItem and
        // textItemNull refer to the most recently bound row.
        view = LayoutInflater.from(context).inflate(R.layout.pb_adapter_other_item, null);

        View subscribeLayout = view.findViewById(R.id.rl_subscribe);

        textItem = (TextView) view.findViewById(R.id.text_item);
        textItemNull = (TextView) view.findViewById(R.id.text_item_null);
        String shortName = getItem(position).shortName;
        int hqType = getItem(position).hqType;

        textItem.setText(shortName);
        textItem.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));//标题文本颜色

        // On the user page the first two positions are disabled; every other row keeps the default
        // state of a freshly inflated view.
        if (isUser && (position == 0 || position == 1)) {//自选页前两个，设定为强制显示
            textItem.setEnabled(false);
        }

        // While hidden, the last row shows no text and is marked selected and enabled.
        if (!visible && (position == channelList.size() - 1)) {
            textItem.setText("");
            textItem.setSelected(true);
            textItem.setEnabled(true);
        }

        // The row pending removal is drawn blank until remove() deletes it.
        if (remove_position == position) {
            textItem.setText("");
        }

        //如果是占位情况,文本设为空，显示空布局
        if(showingPlaceholder && shortName.equalsIgnoreCase("")) {
            textItem.setVisibility(View.GONE);
            textItemNull.setVisibility(View.VISIBLE);
        }
        else {
            textItem.setVisibility(View.VISIBLE);
            textItemNull.setVisibility(View.GONE);
            subscribeLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3.0f, "c_8_3", "c_8_3"));//按钮背景颜色
        }

        return view;
    }

    /**
     * 获取频道是否可见
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * 删除频道列表中的某项数据
     */
    public void remove() {
        // Nothing happens when no position is pending, the list is empty or the index is out of
        // range, and remove_position is then left unchanged.
        if (remove_position < 0) {
            return;
        }
        if (channelList.size() == 0) {
            return;
        }
        if (remove_position >= channelList.size()) {
            return;
        }
        channelList.remove(remove_position);
        remove_position = -1;

        // Removing the last real item brings back the placeholder.
        updatePlaceholder(false);

        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        // Notifies at once so the marked row is redrawn blank.
        notifyDataSetChanged();
    }

    /**
     * 设置频道列表可见
     */
    public void setVisible(boolean visible) {
        // Does not notify; the change shows on the next redraw.
        this.visible = visible;
    }
}

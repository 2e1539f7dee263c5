/*
 * Shows a single-choice list of strings, with a check icon on the row whose position equals
 * selectIndex. After changing selectIndex, the caller must call notifyDataSetChanged.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQqShijiaAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * An int field defaults to 0, so the first row shows as checked until this is changed.
     */
    public int selectIndex;
    /**
     * The list is kept as passed, and getCount needs it non-null.
     */
    public ArrayList<String> mShijiaList;

    public PbQqShijiaAdapter(Context context, ArrayList<String> shijialist)
    {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mShijiaList = shijialist;
    }

    @Override
    public int getCount()
    {
        return mShijiaList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mShijiaList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            // Inflation and holder setup run while holding this adapter's monitor.
            synchronized (this)
            {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_qq_sj_list_item, null);

                viewHolder.nameTv = convertView.findViewById(R.id.zq_sj);
                viewHolder.selectIcon = convertView.findViewById(R.id.sj_list_view);
                viewHolder.bottomLine = convertView.findViewById(R.id.line_bottom);

                convertView.setTag(viewHolder);
            }
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        String contractName = mShijiaList.get(position);

        // Every bind sets the icon's visibility, so a recycled row never keeps a check from
        // another position. INVISIBLE keeps the icon's space so the text stays aligned.
        if (selectIndex == position)
        {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.selectIcon.setVisibility(View.INVISIBLE);
        }

        viewHolder.nameTv.setText(contractName);

        viewHolder.nameTv.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public class ViewHolder
    {
        public TextView nameTv;
        public ImageView selectIcon;
        public View bottomLine;
    }
}

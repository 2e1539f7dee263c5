/*
 * Builds the rows of a contract search list: each row shows a contract name and, in hqMode, an add
 * or a delete icon that matches whether the contract is already in the self list kept by
 * PbNewSelfDataManager. getView inflates a row or reuses one through ViewHolder, chooses which
 * icon is visible, and attaches a fresh AddOrDeleteListener to both icons for that row's position.
 * On a click the listener builds a PbCodeInfo from the row's item. It adds it through
 * PbNewSelfUIManager or removes it through PbNewSelfDataManager, then swaps the two icons itself
 * without refreshing the adapter.
 */
package com.galrero.fenrira.trade.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.selfstock.PbNewSelfUIManager;
import com.galrero.fenrira.selfstock.PbOnSelfChangeListener;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

/**
 * 标的物 自选   交易搜索
 */
public class PbQHTradeSearchOptionListAdapter extends BaseAdapter {

    /**
     * Backing list, read by position in getView and in the click listeners; it is held by
     * reference, so changes the caller makes to it appear on the next redraw.
     */
    private ArrayList<PbNameTableItem> datas;
    private LayoutInflater inflater;
    private Context context;
    /**
     * When false, both icons are hidden with GONE and no click listeners are attached.
     */
    private boolean hqMode;
    private boolean gpqqMode;
    /**
     * Drawn inside the name text for items whose marker flag is 1 (zlhyCiIcon is used for flag 2);
     * the bounds are fixed to the intrinsic size in the constructor because an ImageSpan draws the
     * drawable at its own bounds.
     */
    private Drawable zhlyIcon;
    private Drawable zlhyCiIcon;

    public PbQHTradeSearchOptionListAdapter(Context context, ArrayList<PbNameTableItem> datas, boolean hqMode, boolean gpqqMode) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
        this.hqMode = hqMode;
        this.gpqqMode = gpqqMode;
        zhlyIcon = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(), zhlyIcon.getIntrinsicHeight());
        zlhyCiIcon = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zlhyCiIcon.setBounds(0, 0, zlhyCiIcon.getIntrinsicWidth(), zlhyCiIcon.getIntrinsicHeight());
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int arg0) {
        return datas.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView nameText;	    //合约名称
        public ImageView addButton;	    // 添加
        public ImageView deleteButton;	// 删除
        public View bottomLine;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // views are looked up once and cached in the tag; reused rows take the cached holder.
        if(convertView == null){
            synchronized (this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pb_trade_qq_select_option_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.item1);
                holder.addButton = (ImageView) convertView.findViewById(R.id.img_btn_qq_self_add);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.img_btn_qq_self_del);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbNameTableItem curData = datas.get(position);

        // Visibility is set in both branches on every bind because a reused row may still show the
        // icons of the contract it held before; new listeners are attached to both icons each time
        // so they carry this row's current position.
        if (hqMode) {
            // Only one of the two icons is visible: add when the contract is not in the self list,
            // delete when it is; INVISIBLE keeps the hidden icon's space in the layout.
            if (!PbNewSelfDataManager.getInstance().isExistInSelf(curData.ContractID, curData.MarketID)) {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.INVISIBLE);
            } else {
                holder.addButton.setVisibility(View.INVISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            // 添加
            holder.addButton.setOnClickListener(new AddOrDeleteListener(position, holder));
            // 删除
            holder.deleteButton.setOnClickListener(new AddOrDeleteListener(position, holder));
        } else {
              holder.addButton.setVisibility(View.GONE);
              holder.deleteButton.setVisibility(View.GONE);
        }
        //增加组合标记
        int nZHFlag = PbDataTools.getStockZhlyFlag(curData.MarketID, curData.ContractID, curData.GroupFlag);
        // The flag is computed from market, contract and group flag; 1 and 2 each put a marker
        // image after the name, and any other value shows the plain name.
        if (nZHFlag == 1) {
            // The " [main] " text only reserves characters for the image: for a name of length 4
            // the string has length 12, and the span covers indexes 5 up to 11, which are exactly
            // the six characters of "[main]", so those are drawn as the icon between two spaces.
            SpannableString strcontractnames = new SpannableString(curData.ContractName + " [main] ");
            ImageSpan span = new ImageSpan(zhlyIcon,ImageSpan.ALIGN_BASELINE);
            strcontractnames.setSpan(span, curData.ContractName.length() + 1, curData.ContractName.length() + 7,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.nameText.setText(strcontractnames);
        } else if (nZHFlag == 2) {
            SpannableString strcontractnames = new SpannableString(curData.ContractName + " [main] ");
            ImageSpan span = new ImageSpan(zlhyCiIcon,ImageSpan.ALIGN_BASELINE);
            strcontractnames.setSpan(span, curData.ContractName.length() + 1, curData.ContractName.length() + 7,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.nameText.setText(strcontractnames);
        } else {
            holder.nameText.setText(curData.ContractName);
        }

        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public class AddOrDeleteListener implements View.OnClickListener {

        private int position;
        private ViewHolder holder;

        public AddOrDeleteListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // One listener class serves both icons; it tells them apart by comparing the clicked
            // view with the holder's buttons.
            if(view == holder.addButton){
                // The code info is built from the item at the position captured when the row was
                // bound, using its market, contract, group offset, name and group flag.
                PbCodeInfo cinfo = new PbCodeInfo(datas.get(position).MarketID, datas.get(position).ContractID, datas.get(position).GroupOffset, datas.get(position).ContractName, datas.get(position).GroupFlag);
                ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>(1);
                list.add(cinfo);
                // The cast requires context to be an Activity, otherwise it throws
                // ClassCastException; the returned code sets the immediate feedback, while the
                // listener below reacts to changes reported later.
                int errorCode = PbNewSelfUIManager.getInstance()
                        .addToSelfWithGroupChoose((Activity) context, new PbOnSelfChangeListener() {
                            @Override
                            public void onSelfGroupChange()
                            {

                            }

                            @Override
                            public void onSelfContractChange()
                            {
                                // The icons are swapped and the confirmation toast shown only if
                                // the contract is actually in the self list when the change is
                                // reported.
                                if (PbNewSelfDataManager.getInstance().isExistInSelf(cinfo)) {
                                    holder.addButton.setVisibility(View.INVISIBLE);
                                    holder.deleteButton.setVisibility(View.VISIBLE);
                                    PbSingleToast.makeText(context, "添加到自选", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }, "3",list);
                // A code of zero or more counts as success; -1 and -2 each get their own toast,
                // and any other negative code changes nothing on screen.
                if (errorCode >= 0) {
                    holder.addButton.setVisibility(View.INVISIBLE);
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    PbSingleToast.makeText(context, "添加到自选", Toast.LENGTH_SHORT).show();
                } else if (errorCode == -1) {
                    PbSingleToast.makeText(context, "自选已存在！", Toast.LENGTH_SHORT).show();
                } else if (errorCode == -2) {
                    PbSingleToast.makeText(context, "自选超过最大限制！", Toast.LENGTH_SHORT).show();
                }
            }else if(view == holder.deleteButton){
                PbCodeInfo cinfo = new PbCodeInfo(datas.get(position).MarketID, datas.get(position).ContractID, datas.get(position).GroupOffset, datas.get(position).ContractName, datas.get(position).GroupFlag);
                // On a result of zero or more the icons switch back to add; a negative result
                // leaves the row as it is.
                int errorCode = PbNewSelfDataManager.getInstance().removeFromSelf(-1, -1, "", cinfo);
                if (errorCode >= 0) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                    PbSingleToast.makeText(context, "该自选已删除！", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    public ArrayList<PbNameTableItem> getDatas() {
        return datas;
    }

    /**
     * Replacing the list does not notify the view, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.datas = datas;
    }
}

/*
 * A RecyclerView adapter that lists server addresses in one of two modes chosen at construction:
 * quote (VIEW_TYPE_HQ) or trade (VIEW_TYPE_TRADE). getItemCount and getItemViewType lay out extra
 * rows around the data list: in quote mode there is an auto-connect row at position 0, and in edit
 * mode an "add site" row at the end. onCreateViewHolder turns each item type into one of three
 * holders, and onBindViewHolder fills the holder and passes clicks to the registered listeners.
 * The checked row comes from the shared selection field. Each mutator calls notifyDataSetChanged,
 * so every row is bound again after any change.
 */
package com.galrero.fenrira.settings.address;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrero.fenrira.R;

import java.util.ArrayList;

public class PbAddressAdapter extends RecyclerView.Adapter {
    /**
     * Item types come from getItemViewType and are matched in onCreateViewHolder; the quote values
     * stay apart from the trade values.
     */
    public static final int ITEM_TYPE_HQ_NORMAL = 1;
    public static final int ITEM_TYPE_HQ_MORE = 2;
    public static final int ITEM_TYPE_HQ_AUTO = 3;

    public static final int ITEM_TYPE_TRADE_NORMAL = 111;
    public static final int ITEM_TYPE_TRADE_MORE = 222;
    public static final int ITEM_TYPE_TRADE_AUTO = 333;

    /**
     * Mode constants stored in viewType; they choose the row layout and are not item types.
     */
    public static final int VIEW_TYPE_HQ = 11;
    public static final int VIEW_TYPE_TRADE = 12;
    private int viewType ;
    private ArrayList<AddressBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean editable;
    private OnDeleteClickListener deleteClickListener;
    private OnItemClickListener itemClickListener;
    /**
     * An adapter position, not a data index. In quote mode the default 0 checks the auto-connect
     * row; in trade mode it checks the first address.
     */
    private int selection = 0 ;


    /**
     * The list is kept by reference, and getData returns that same list.
     */
    public PbAddressAdapter(Context context , int viewType ,ArrayList<AddressBean> data) {
        this.viewType = viewType;
        this.items = data;
        inflater = LayoutInflater.from(context);
    }

    public void updateData(ArrayList<AddressBean> data ){
        this.items = data;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        /**
         * pos is the adapter position. btnaddsite is true only when the "add site" row is clicked.
         */
        void onItemListener(int pos , boolean editable , boolean btnaddsite);
    }


    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.deleteClickListener = onDeleteClickListener;
    }

    public interface OnDeleteClickListener{
        /**
         * pos is the adapter position, so in quote mode the data index is pos - 1.
         */
        void onDeleteListener(int pos , boolean editable);
    }

    /**
     * Used for the normal rows of both modes. port2View is also looked up in trade rows, where the
     * view is hidden.
     */
    public static class PbAddressViewHolder extends RecyclerView.ViewHolder {
        private TextView ipView;
        private View deleteView;
        private TextView port1View;
        private TextView port2View;
        private CheckBox checkBox;
        public PbAddressViewHolder(@NonNull View itemView) {
            super(itemView);
            ipView = (TextView) itemView.findViewById(R.id.tv_ip);
            port1View = (TextView) itemView.findViewById(R.id.port1);
            port2View = (TextView) itemView.findViewById(R.id.port2);
            checkBox = (CheckBox)itemView.findViewById(R.id.cb);
            deleteView = itemView.findViewById(R.id.delete);
        }

    }

    /**
     * Plain holder for one address. Parcel fields are written and read in the same fixed order.
     */
    public static class AddressBean implements Parcelable {
        public String ip;
        public String port1;
        public String port2;
        public String remark;
        public String type;

        public AddressBean(){

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The order here must match the reads in AddressBean(Parcel); changing one without the
            // other shifts every field.
            parcel.writeString(ip);
            parcel.writeString(port1);
            parcel.writeString(port2);
            parcel.writeString(remark);
            parcel.writeString(type);
        }


        /**
         * Reads in exactly the order writeToParcel writes: ip, port1, port2, remark, type.
         */
        public AddressBean(Parcel in){
            ip = in.readString();
            port1 = in.readString();
            port2 = in.readString();
            remark = in.readString();
            type = in.readString();
        }

        /**
         * Android rebuilds AddressBean from a Parcel through this static CREATOR field.
         */
        public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
            @Override
            public AddressBean createFromParcel(Parcel source) {
                return new AddressBean(source);
            }

            @Override
            public AddressBean[] newArray(int size) {
                return new AddressBean[size];
            }
        };
    }

    public ArrayList<AddressBean> getData(){
        return this.items;
    }

    public int getSelection(){
        return this.selection;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Takes an adapter position. Binding every row again unchecks the row that was checked before.
     */
    public void setSelection(int position){
        this.selection = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The item type picks the layout. Quote and trade "add" rows share a layout; their labels
        // are set when bound.
        if (ITEM_TYPE_HQ_AUTO == viewType) {
            View inflate = inflater.inflate(R.layout.pb_address_view_item_auto, viewGroup, false);
            viewHolder = new PbHqAutoConnectViewHolder(inflate);
        } else if (ITEM_TYPE_HQ_NORMAL == viewType) {
            View inflate = inflater.inflate(R.layout.pb_address_view_item, viewGroup, false);
            viewHolder = new PbAddressViewHolder(inflate);
        } else if (ITEM_TYPE_HQ_MORE == viewType) {
            View inflate = inflater.inflate(R.layout.pb_address_view_item_add_more, viewGroup, false);
            viewHolder = new PbAddSiteViewHolder(inflate);
        } else if (ITEM_TYPE_TRADE_NORMAL == viewType) {
            // Trade rows reuse the quote layout but hide the second port label and value, so they
            // show only ip and port1.
            View inflate = inflater.inflate(R.layout.pb_address_view_item, viewGroup, false);
            View nameport2View = inflate.findViewById(R.id.pb_port2_name);
            nameport2View.setVisibility(View.GONE);
            View port2View = inflate.findViewById(R.id.port2);
            port2View.setVisibility(View.GONE);
            viewHolder = new PbAddressViewHolder(inflate);
        } else if (ITEM_TYPE_TRADE_MORE == viewType) {
            View inflate = inflater.inflate(R.layout.pb_address_view_item_add_more, viewGroup, false);
            viewHolder = new PbAddSiteViewHolder(inflate);
        }
        return  viewHolder;
    }

    /**
     * Inner (non-static) holder for the auto-connect row at quote position 0. It has only a
     * checkbox.
     */
    public class PbHqAutoConnectViewHolder extends RecyclerView.ViewHolder{
        private CheckBox checkBox;
        public PbHqAutoConnectViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb);
        }

    }

    public class PbAddSiteViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        public PbAddSiteViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_ip);
        }

        public void setData(String s) {
            textView.setText(s);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        if(viewHolder instanceof  PbHqAutoConnectViewHolder){
            final PbHqAutoConnectViewHolder pbHqAutoConnectViewHolder = (PbHqAutoConnectViewHolder) viewHolder;
            pbHqAutoConnectViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != PbAddressAdapter.this.itemClickListener){
                        PbAddressAdapter.this.itemClickListener.onItemListener(i ,editable,false);
                    }
                }
            });
            // Clicking the checkbox itself reports the same event as clicking the row, so both
            // paths reach one handler.
            pbHqAutoConnectViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != PbAddressAdapter.this.itemClickListener){
                        PbAddressAdapter.this.itemClickListener.onItemListener(i ,editable,false);
                    }
                }
            });
            // Checked only when selection is 0. Clicking a checkbox flips it on screen, but the
            // value set here replaces that on the next bind.
            if(i == selection){
                pbHqAutoConnectViewHolder.checkBox.setChecked(true);
            }else {
                pbHqAutoConnectViewHolder.checkBox.setChecked(false);
            }
        }else if(viewHolder instanceof  PbAddSiteViewHolder){
            PbAddSiteViewHolder pbAddSiteViewHolder = (PbAddSiteViewHolder)viewHolder;
            // The label depends on the mode: quote or trade "add site".
            if(viewType == VIEW_TYPE_HQ){
                pbAddSiteViewHolder.setData("添加行情站点");
            }else{
                pbAddSiteViewHolder.setData("添加交易站点");
            }
            pbAddSiteViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != PbAddressAdapter.this.itemClickListener){
                        PbAddressAdapter.this.itemClickListener.onItemListener(i ,editable,true);
                    }
                }
            });
        }else if(viewHolder instanceof PbAddressViewHolder){
            PbAddressViewHolder pbAddressViewHolder = (PbAddressViewHolder)viewHolder;
            AddressBean addressBean = null;
            // In quote mode position 0 is the auto-connect row, so position 1 maps to items[0] and
            // position 3 maps to items[2].
            if (this.viewType == VIEW_TYPE_HQ) {
                addressBean = this.items.get(i - 1);
            } else {
                addressBean = this.items.get(i);
            }
            pbAddressViewHolder.ipView.setText(addressBean.ip);
            pbAddressViewHolder.port1View.setText(addressBean.port1);
            pbAddressViewHolder.port2View.setText(addressBean.port2);
            // Delete shows only in edit mode and only for entries whose type is "ManualAdd".
            // TextUtils.equals treats a null type as not equal, so the button stays hidden.
            if(editable && TextUtils.equals(addressBean.type, "ManualAdd")){
                pbAddressViewHolder.deleteView.setVisibility(View.VISIBLE);
            }else{
                pbAddressViewHolder.deleteView.setVisibility(View.GONE);
            }
            // Compared with the adapter position, so in quote mode selection 1 checks items[0].
            if(i == selection){
                pbAddressViewHolder.checkBox.setChecked(true);
            }else {
                pbAddressViewHolder.checkBox.setChecked(false);
            }

            /**
             * 列表IP点击事件
             */
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != PbAddressAdapter.this.itemClickListener){
                        PbAddressAdapter.this.itemClickListener.onItemListener(i ,editable,false);
                    }
                }
            });

            pbAddressViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(null != PbAddressAdapter.this.itemClickListener){
                        PbAddressAdapter.this.itemClickListener.onItemListener(i ,editable,false);
                    }
                }
            });
            /**
             * 删除按钮点击事件
             */
            pbAddressViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != PbAddressAdapter.this.deleteClickListener){
                        // Passes the adapter position unchanged. The listener must apply the
                        // quote-mode offset before indexing the data.
                        PbAddressAdapter.this.deleteClickListener.onDeleteListener(i ,editable);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The count adds the extra rows. For 3 addresses: quote gives 4, or 5 when editing (0
        // auto, 1-3 addresses, 4 add); trade gives 3, or 4 when editing.
        if(viewType == VIEW_TYPE_HQ) {
            if(editable){
                return items.size() + 2;
            }
            return items.size() + 1;
        } else if(viewType == VIEW_TYPE_TRADE){
            if(editable){
                return items.size() + 1;
            }
            return items.size();
        }
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first. An empty list in quote mode gives the auto row alone, or
        // when editing the auto row plus the add row at position 1.
        if(this.viewType == VIEW_TYPE_HQ){
            if(0 == position){
                return ITEM_TYPE_HQ_AUTO;
            }else if(position == getItemCount() - 1 && editable){
                return ITEM_TYPE_HQ_MORE;
            }
            return ITEM_TYPE_HQ_NORMAL;
        }else if(this.viewType == VIEW_TYPE_TRADE){
            // In trade mode there is no leading row, so only the last position in edit mode
            // becomes the add row.
            if(position == getItemCount() - 1 && editable){
                return ITEM_TYPE_TRADE_MORE;
            }
            return  ITEM_TYPE_TRADE_NORMAL;
        }
        return VIEW_TYPE_HQ;
    }

    /**
     * Editing changes both the row count and the type of the last row, so the whole list must be
     * bound again, not a single item.
     */
    public void refreshWithEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }
}

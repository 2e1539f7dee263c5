/*
 * Shows a switchable list of contracts, each row with name, code, price, change and change
 * percentage read from the quote data manager, and highlights the current one. The list and its
 * adapter are built the first time showWindow(true) is called. setContracts copies the caller's
 * list, and a scroll listener keeps startIndex and endIndex on the range of rows now on screen.
 * notifyItemChanged uses that range to rebind only the rows whose contract appears in a given code
 * list, rather than redrawing everything. Clicks move currentPosition and go to a
 * ContractItemClick callback, while show, dismiss and scroll-stop events go to optional listeners.
 */
package com.galrero.fenrira.customui.render;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.hq.adapter.PbBaseHQAdapter;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Description:  期货合约切换视图
 */
public class PbFFContractListView extends RelativeLayout implements PbOnThemeChangedListener {

    private static final String TAG = "PbFFContractListView";

    public ListView listView;
    public ContractListAdapter adapter;
    /**
     * Index into contracts of the highlighted row; getView compares each position with it.
     */
    public int currentPosition;
    public ArrayList<PbNameTableItem> contracts;
    public ContractItemClick itemClick;
    private int startIndex = 0;  // 滚动起始位置序号
    private int endIndex = 12;    // 滚动终止位置序号
    /**
     * Half-width of the range placed around currentPosition when the list reports no visible rows;
     * for example, currentPosition 3 with 30 contracts gives startIndex 0 and endIndex 13.
     */
    private int scrollStep = 10;

    /**
     * Indexed by the same position as contracts. It is rebuilt when the adapter is constructed
     * and when setContracts runs, so it must hold at least as many entries as contracts when getView runs.
     */
    private ArrayList<Integer> zlhyFlags; // 主力合约标志，0为普通合约，1为主力合约，2为次主力合约
    private OnDismissListener dismissListener;
    private OnShowListener showListener;
    private ScrollStopListener stopListener;

    public interface ContractItemClick {
        void onClick(int pos, Object contract);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnShowListener {
        void onShow();
    }

    public PbFFContractListView(Context context) {
        super(context);
    }

    public PbFFContractListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called only from showWindow while listView is still null. Creating the adapter runs
     * updateZlhyFlags over contracts, so setContracts has to run before the first show.
     */
    private void initView(){
        View.inflate(getContext(), R.layout.pb_detail_contract_list_landscape, PbFFContractListView.this);
        listView = (ListView) findViewById(R.id.pb_detail_contract_lv);
        adapter = new ContractListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));

        // Keeps startIndex and endIndex tracking the visible contracts so that notifyItemChanged
        // can limit its work to those rows.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Scroll-stop is reported only when the list settles to idle, not during flings or
                // touch scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && stopListener != null) {
                    stopListener.onScrollStop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount)
            {
                // No rows are laid out yet, so a window of scrollStep contracts on each side of
                // currentPosition stands in for the visible range.
                if (visibleItemCount == 0)
                {
                    if (contracts == null || contracts.size() == 0)
                    {
                        return;
                    }

                    startIndex = Math.max(0, currentPosition - scrollStep);
                    endIndex = Math.min(contracts.size() - 1, currentPosition + scrollStep);
                } else {
                    if (contracts == null || contracts.size() == 0)
                    {
                        return;
                    }

                    // The total exceeds the contract count when header or footer rows are counted,
                    // so list positions run one ahead of contract indexes. For example, first
                    // visible 5 with 8 visible gives startIndex 4 and endIndex 12.
                    if (totalItemCount > contracts.size())
                    {
                        if (firstVisibleItem <= 0)
                        {
                            startIndex = 0;
                            // The header row is still on screen, so contracts 0 to
                            // visibleItemCount-1 are the visible ones.
                            endIndex = startIndex + visibleItemCount - 1;
                        }
                        else
                        {
                            startIndex = firstVisibleItem - 1;
                            endIndex = startIndex + visibleItemCount;
                        }
                    } else
                    {
                        startIndex = firstVisibleItem;
                        endIndex = startIndex + visibleItemCount;
                    }

                    // 防止越界
                    if (endIndex > contracts.size())
                    {
                        // endIndex is used as an exclusive bound, so the contract count is its
                        // largest allowed value.
                        endIndex = contracts.size();
                    }
                }
            }
        });
    }

    /**
     * An empty list ignores clicks. The callback runs before currentPosition is updated, so during
     * onClick the field still holds the previous selection. The redraw afterwards moves the
     * highlight.
     */
    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        if (contracts == null || contracts.size() == 0) {
            return;
        }

        PbNameTableItem item = contracts.get(position);
        if (itemClick != null) {
            itemClick.onClick(position, item);
        }
        currentPosition = position;
        adapter.notifyDataSetChanged();
    }

    public int getEndIndex()
    {
        return endIndex;
    }

    public int getStartIndex()
    {
        return startIndex;
    }

    /**
     * Returns true when any non-null entry of codeInfos matches temp on both ContractID and
     * MarketID. A null or empty list gives false, and temp must not be null.
     */
    public boolean hasCurrentContract(ArrayList<PbCodeInfo> codeInfos, PbNameTableItem temp)
    {
        if (codeInfos != null && codeInfos.size() > 0)
        {
            for (PbCodeInfo ci : codeInfos)
            {
                if (ci != null && temp.ContractID.equals(ci.ContractID) && temp.MarketID == ci.MarketID)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * 有新的合约切换时，刷新
     * @param codeInfos 当前新的合约集合
     * @param bNeedClearUI true:有新的合约切换时，需要全部刷新
     */
    public void notifyItemChanged(ArrayList<PbCodeInfo> codeInfos, boolean bNeedClearUI) {

        if (listView == null || adapter == null) {
            return;
        }

        // 需要全部清空时
        if (bNeedClearUI) {
            // Rebuilds contracts from a copy of itself, which keeps the same list object and
            // order, then redraws every row.
            ArrayList<PbNameTableItem> tempContracts = new ArrayList<>();
            tempContracts.addAll(contracts);
            contracts.clear();
            contracts.addAll(tempContracts);
            adapter.notifyDataSetChanged();
        } else {
            // The partial path needs at least one code to match; with none, nothing is redrawn.
            if (codeInfos == null || codeInfos.size() == 0)
            {
                return;
            }

            // 部分替换，只修改当前新合约可视范围
            int firstVisibleItem = startIndex;
            // This holds the scroll listener's endIndex and is used as the exclusive upper bound
            // of the loop, despite its name.
            int visibleItemCount = endIndex;

            int firstVisibleItem2 = listView.getFirstVisiblePosition();
            int totalItemCount = listView.getLastVisiblePosition();
            int headerCount = listView.getHeaderViewsCount();
            // With headers and the list scrolled past the top, one header is counted in the child
            // offset and the scroll range is used as is. With no headers, the range is widened
            // instead.
            if (headerCount > 0)
            {
                if (firstVisibleItem2 != 0)
                {
                    headerCount = 1;
                }
            }  else {
                // The range is widened to cover the ListView's own first and last visible
                // positions too. For example, a scroll range of 4 to 12 and list positions 5 to 14
                // give 4 to 14.
                firstVisibleItem = Math.min(firstVisibleItem2, firstVisibleItem);
                visibleItemCount = Math.max(totalItemCount, visibleItemCount);
                headerCount = 0;
            }

            for (int i = firstVisibleItem; i < contracts.size() && i < visibleItemCount; i++)
            {
                PbNameTableItem temp = contracts.get(i);

                if (temp != null && hasCurrentContract(codeInfos, temp))
                {
                    // Converts a contract index to a child index among the attached row views. For
                    // example, with no header, first visible position 10 and i 12, the child is 2.
                    // A negative result is clamped to 0.
                    int position = i+headerCount-firstVisibleItem2;
                    if ( position < 0) {
                        position = 0;
                    }
                    View view = listView.getChildAt(position);
                    // Passing the existing child as convertView rebinds that row in place with
                    // fresh quote data; the returned view is not needed.
                    adapter.getView(i, view, listView);
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // getView re-applies theme colours on every bind, so redrawing the rows is enough to pick
        // up a new theme.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the given list into this view's own list, so later changes to the caller's list do
     * not reach the adapter. A null list leaves it empty. The flags are recomputed here only once
     * the adapter exists; before that, the adapter constructor computes them. No redraw is
     * requested here.
     */
    public void setContracts(ArrayList<PbNameTableItem> contracts,
                             int currentPosition,
                             ContractItemClick itemClick) {
        if (this.contracts == null) {
            this.contracts = new ArrayList<>();
        }
        this.contracts.clear();
        if (contracts != null) {
            this.contracts.addAll(contracts);
        }
        if (adapter != null) {
            adapter.updateZlhyFlags();
        }
        this.itemClick = itemClick;
        this.currentPosition = currentPosition;
    }

    /**
     * ListView positions count header rows, so the header count is added to reach the contract's
     * row. setSelection jumps there at once and smoothScrollToPosition then animates to it.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (listView != null) {
            listView.setSelection(listView.getHeaderViewsCount()+currentPosition);
            listView.smoothScrollToPosition(currentPosition+listView.getHeaderViewsCount());
        }
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnShowListener(OnShowListener showListener) {
        this.showListener = showListener;
    }

    public void setStopListener(ScrollStopListener listener) {
        this.stopListener = listener;
    }

    /**
     * Visibility is set before the lazy build. onShow fires only when coming from GONE and
     * onDismiss only when leaving VISIBLE, so a view that was INVISIBLE triggers neither.
     */
    public void showWindow(boolean visible) {
        int beforeVisibility = getVisibility();
        setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            if (listView == null){
                initView();
            }
            if (beforeVisibility == View.GONE) {
                if (showListener != null) {
                    showListener.onShow();
                }
            }
        } else {
            if (beforeVisibility == View.VISIBLE) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        }
    }

    /**
     * Binds rows from the enclosing view's contracts and zlhyFlags, which share the same position
     * index.
     */
    public class ContractListAdapter extends PbBaseHQAdapter {

        private Drawable zhlyIcon;
        private Drawable zlhyIcon;

        public ContractListAdapter() {
            zhlyIcon = PbFFContractListView.this.getContext().getResources().getDrawable(R.drawable.pb_icon_zhly);
            // The bounds must be set for the ImageSpan to draw the icon at its intrinsic size.
            zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(),
                    zhlyIcon.getIntrinsicHeight());
            zlhyIcon = PbFFContractListView.this.getContext().getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
            zlhyIcon.setBounds(0, 0, zlhyIcon.getIntrinsicWidth(),
                    zlhyIcon.getIntrinsicHeight());

            updateZlhyFlags();
        }

        @Override
        public int getCount() {
            return contracts == null ? 0 : contracts.size();
        }

        @Override
        public Object getItem(int position) {
            return contracts == null ? null : contracts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the item layout and caches its child views in a ViewHolder stored
            // as the tag; a recycled row reads the holder back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(PbFFContractListView.this.getContext())
                            .inflate(R.layout.pb_contract_list_item,
                            null);
                    holder.nameText = convertView
                            .findViewById(R.id.contract_item_name);
                    holder.codeText = convertView
                            .findViewById(R.id.contract_item_code);
                    holder.priceText = convertView
                            .findViewById(R.id.contract_item_price);
                    holder.changeText = convertView
                            .findViewById(R.id.contract_item_zhangdie);
                    holder.changePercentText = convertView
                            .findViewById(R.id.contract_item_zhangdiefu);
                    holder.rootLayout = convertView.findViewById(R.id.pb_contract_list_item_rl);
                    holder.dividerLine = convertView.findViewById(R.id.contract_item_divider_line);
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PbNameTableItem contract = (PbNameTableItem) getItem(position);
            // A position with a null contract returns null instead of a row.
            if (contract == null)
            {
                return null;
            }

            PbStockRecord hqRecord = new PbStockRecord();
            PbStockRecord underlyingHqRecord = null;
            PbStockBaseInfoRecord baseRecord = new PbStockBaseInfoRecord();

            // 当前合约为期权合约时,记录其标的合约
            if (PbDataTools.isStockQiQuan(contract.MarketID) ||
                    PbDataTools.isStockGZQiQuan(contract.MarketID, contract.GroupFlag) ||
                    PbDataTools.isStockQHQiQuan(contract.MarketID, contract.GroupFlag))
            {
                // For option contracts, the underlying's quote is fetched using the option
                // record's StockMarket and StockCode with group flag 0. Without an option record,
                // the underlying stays null. In this branch baseRecord is left unfilled.
                underlyingHqRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(hqRecord, contract.MarketID, contract.ContractID, contract.GroupFlag);
                if (hqRecord.OptionRecord != null)
                {
                    PbHQDataManager.getInstance().getHQData(underlyingHqRecord, hqRecord.OptionRecord.StockMarket, hqRecord.OptionRecord.StockCode, 0);
                }
                else
                {
                    underlyingHqRecord = null;
                }
            }
            else
            {
                // Non-option contracts get both their own quote and their base info record.
                PbHQDataManager.getInstance().getHQData(hqRecord, contract.MarketID, contract.ContractID, contract.GroupFlag);
                PbHQDataManager.getInstance().getStockBaseInfo(baseRecord, contract.MarketID, contract.ContractID);
            }

            String contractName = contract.ContractName;
            String contractCode = PbViewTools.getStringByFieldID(hqRecord, PbHQDefine.FIELD_HQ_CODE);
            String contractName2 = "";
            // The name-table item supplies ExchContractID when the quote lacks one, before any
            // field is formatted from the record.
            if (TextUtils.isEmpty(hqRecord.ExchContractID) && !TextUtils.isEmpty(contract.ExchContractID))
            {
                hqRecord.ExchContractID = contract.ExchContractID;
            }

            // 期权合约的名称取自行情记录
            if(PbDataTools.isStockQiQuan(contract.MarketID) ||
                    PbDataTools.isStockGZQiQuan(contract.MarketID, contract.GroupFlag) ||
                    PbDataTools.isStockQHQiQuan(contract.MarketID, contract.GroupFlag))
            {
                // Option rows take both name and code from the quote record rather than from the
                // name-table item.
                contractName = PbViewTools.getStringByFieldID(hqRecord, PbHQDefine.FIELD_HQ_NAME_ANSI);
                contractCode = PbViewTools.getStringByFieldID(hqRecord, PbHQDefine.FIELD_HQ_CODE);
            } else if (PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(contract.MarketID), contract.ContractID)){
                // For this stock attribute the name is split in two, and the second part is shown
                // in the code field. This happens only when the split succeeds with exactly two
                // parts; otherwise the original name stays.
                ArrayList<String> stockNames = new ArrayList<String>();
                if (PbDataTools.tlStockSeparateString(contract.ContractName, stockNames)
                        && stockNames.size() == 2)
                {
                    String stock1 = stockNames.get(0);
                    String stock2 = stockNames.get(1);
                    contractName = stock1;
                    contractName2 = stock2;
                }
            }

            holder.nameText.setText(contractName);
            if (!TextUtils.isEmpty(contractName2)) {
                holder.codeText.setText(contractName2);
            }else {
                // zlhyFlags needs an entry at this position. Flags 1 and 2 choose different icons.
                // The span covers the six characters after the space; for example, code "ab12"
                // makes an 11-character string with a span from 5 to 11, so the icon is drawn in
                // place of that text.
                if (zlhyFlags.get(position) == 1) {
                    String contractCodeIcon = contractCode + " [main]";
                    SpannableString ss = new SpannableString(contractCodeIcon);
                    ss.setSpan(new ImageSpan(zhlyIcon, ImageSpan.ALIGN_BASELINE),
                            contractCode.length() + 1,
                            contractCode.length() + 7,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.codeText.setText(ss);
                } else if (zlhyFlags.get(position) == 2) {
                    String contractCodeIcon = contractCode + " [main]";
                    SpannableString ss = new SpannableString(contractCodeIcon);
                    ss.setSpan(new ImageSpan(zlhyIcon, ImageSpan.ALIGN_BASELINE),
                            contractCode.length() + 1,
                            contractCode.length() + 7,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.codeText.setText(ss);
                } else {
                    holder.codeText.setText(contractCode);
                }
            }
            // Price, change and change percentage are formatted by the base adapter from whichever
            // of the three records apply.
            setFieldValue(holder.priceText, PbHQDefine.FIELD_HQ_NOW, hqRecord, underlyingHqRecord, baseRecord, convertView);
            setFieldValue(holder.changeText, PbHQDefine.FIELD_HQ_ZD_SIGN, hqRecord, underlyingHqRecord, baseRecord, convertView);
            setFieldValue(holder.changePercentText, PbHQDefine.FIELD_HQ_ZDF_SIGN, hqRecord, underlyingHqRecord, baseRecord, convertView);

            // The current contract gets a different background and bold name and price. Each
            // branch sets both, so a recycled row never keeps another row's style.
            if (currentPosition == position) {
                holder.rootLayout.setBackgroundColor(PbThemeManager.getInstance()
                        .getColorById("c_24_7"));
                holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.priceText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.rootLayout.setBackgroundColor(PbThemeManager.getInstance()
                        .getColorById("c_24_4"));
                holder.nameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.priceText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            // Theme colours are set on every bind, which is what lets onThemeChanged work through
            // notifyDataSetChanged alone.
            PbThemeManager.getInstance().setBackgroundColor(holder.dividerLine, "c_24_9");
            PbThemeManager.getInstance().setTextColor(holder.nameText, "c_21_1");
            PbThemeManager.getInstance().setTextColor(holder.codeText, "c_21_2");

            return convertView;
        }

        /**
         * Replaces the flag list with one flag per contract in the same order, keeping it aligned
         * with positions. contracts must not be null when this runs.
         */
        public void updateZlhyFlags() {
            zlhyFlags = new ArrayList<>();
            for (PbNameTableItem contract : contracts) {
                int zhlyFlag = PbDataTools.getStockZhlyFlag(contract.MarketID,
                        contract.ContractID,
                        contract.GroupFlag);
                zlhyFlags.add(zhlyFlag);
            }
        }

        public class ViewHolder {
            public PbTextView nameText;
            public PbAutoScaleTextView codeText;
            public PbTextView priceText;
            public PbAutoScaleTextView changeText;
            public PbAutoScaleTextView changePercentText;
            public RelativeLayout rootLayout;
            public View dividerLine;
        }
    }

    /**
     * Called each time the list's scrolling comes to rest.
     */
    public interface ScrollStopListener {
        void onScrollStop();
    }
}

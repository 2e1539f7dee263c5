/*
 * Adapter for the multi-column list. setBasicData copies the contract list and builds a
 * marketId_contractId-to-position map that getPositionInList uses. Each bind sizes the row from
 * totalHeight, fills basic info, and then branches on the view type from ipdata: type 1000 is a
 * trend chart and any other value is a K-line type. The chart bean at the same position is read
 * from SelfStockDataManager and requested if it is missing or flagged for refresh. Every row
 * shares ipdata's single view type, so setIPViewType must be called before the first layout. The
 * manager's lists must also stay aligned by position with basicData.
 */
package com.galrero.fenrira.selfstock.multicolumn.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.fenrira.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.fenrira.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.fenrira.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.fenrira.selfstock.multicolumn.data.TrendDataBean;
import com.galrero.fenrira.selfstock.multicolumn.view.MultiColumnItemKLineViewHolder;
import com.galrero.fenrira.selfstock.multicolumn.view.MultiColumnItemTrendViewHolder;
import com.galrero.fenrira.selfstock.multicolumn.view.MultiColumnItemViewHolder;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiColumnAdapter extends RecyclerView.Adapter<MultiColumnItemViewHolder>{
    /**
     * Static and mutable, so a change affects every adapter instance.
     */
    public static int defaultColumns = 6;//股票每页6行
    public static int defaultIndexColumns = 5;//指数每页5行

    private List<BasicInfoBean> basicData;//预加载界面的合约信息
    public IPViewType ipdata;
    public SelfStockDataManager selfStockDataManager;

    /**
     * Stays 0 until setTotalHeight is called. While it is 0, setHolderHeight leaves the inflated
     * row height unchanged.
     */
    private int totalHeight = 0;

    public static final int NOT_IN_LIST = -1;


    //定义viewType
    public interface IPViewType{
        public int getViewType();
    }
    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type. onCreateViewHolder maps 1000 to a trend holder and
        // any other value to a K-line holder.
        return ipdata.getViewType();
    }

    /**
     * Converted to pixels once, at construction time.
     */
    public int defaultItemHeight = PbViewTools.dip2px(100);
    public int defaultIndexItemHeight = PbViewTools.dip2px(112);

    public int getDefaultItemHeight(){
        if(MultiColumnSelfStockActivity.isShowIndex){
            return defaultIndexItemHeight;
        }else{
            return defaultItemHeight;
        }
    }

    private int getColumnNumberInOnePage(){
        if(MultiColumnSelfStockActivity.isShowIndex){
            return defaultIndexColumns;
        }else{
            return defaultColumns;
        }
    }
    private int getLessColumnNumberInOnePage(){
        if(MultiColumnSelfStockActivity.isShowIndex){
            return defaultIndexColumns-1;
        }else{
            return defaultColumns-1;
        }
    }
    /**
     * Tries the full page count first and drops one row if the rows would not exceed the default
     * height. Example in stock mode with a default of 300px: a totalHeight of 2000 gives
     * 2000/6=333, which is greater than 300, so 333 is used. A totalHeight of 1500 gives 250,
     * which is not greater than 300, so 1500/5=300 is used. Integer division truncates the result.
     */
    private int getItemHeight(){
        int itemHeight = totalHeight / getColumnNumberInOnePage();
        int defaultItemHeight = getDefaultItemHeight();
        if(itemHeight > defaultItemHeight){
            return itemHeight;
        }else{
            return totalHeight / getLessColumnNumberInOnePage();
        }
    }
    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
        // Rebinds every row so the new height is applied through setHolderHeight.
        this.notifyDataSetChanged();
    }

    /**
     * A position beyond the list returns null, which makes onBindViewHolder show placeholders.
     */
    private BasicInfoBean getBasicData(int position) {
        BasicInfoBean data;
        if (basicData != null && basicData.size() >= 1 && position <= basicData.size() - 1) {
            data = basicData.get(position);
        } else {
            data = null;
        }
        return data;
    }

    private TrendDataBean getTrend(int position) {
        if(selfStockDataManager==null){
            return null;
        }
        // The trend list is indexed by the same position as basicData, so it must have an entry
        // for each row.
        return selfStockDataManager.getTrendList().get(position);
    }

    private KLineDataBean getKLine(int position) {
        if(selfStockDataManager==null){
            return null;
        }
        // The K-line list is chosen by the current view type and indexed by row position.
        return selfStockDataManager.getKLineList(ipdata.getViewType()).get(position);
    }

    public MultiColumnAdapter() {
    }

    private void setHolderHeight(MultiColumnItemViewHolder holder) {
        if (totalHeight > 0) {
            ViewGroup.LayoutParams layoutParams1 = holder.itemView.getLayoutParams();
            layoutParams1.height = getItemHeight();
            holder.itemView.setLayoutParams(layoutParams1);
        }
    }

    @Override
    public int getItemCount() {
        return basicData == null ? 0 : basicData.size();
    }

    public void setIPViewType(IPViewType ipdata_){
        ipdata = ipdata_;
    }

    public void setSelfStockDataManager(SelfStockDataManager selfStockDataManager_){
        selfStockDataManager = selfStockDataManager_;
    }

    /**
     * The list instance is reused and refilled, and basicData_ must not be null. No notify call
     * happens here, so the caller must trigger a redraw.
     */
    public void setBasicData(List<BasicInfoBean> basicData_) {
        if (basicData == null) {
            basicData = new ArrayList<>();
        }
        basicData.clear();
        basicData.addAll(basicData_);
        createPositionMap(basicData_);
    }

    /**
     * Example: marketId 1 and contractId "ABC" give the key "1_ABC".
     */
    private String makeKey(String contractId,short marketId){
        return marketId+"_"+contractId;
    }

    public HashMap<String,Integer> contractPositionMap;
    /**
     * If a market and contract pair appears twice, the later position overwrites the earlier one,
     * so lookups return the last occurrence.
     */
    private void createPositionMap(List<BasicInfoBean> basicData_){
        if (contractPositionMap == null) {
            contractPositionMap = new HashMap<>();
        }
        contractPositionMap.clear();
        int position = 0;

        for (BasicInfoBean basicInfoBean : basicData_){
            contractPositionMap.put(makeKey(basicInfoBean.contractId,basicInfoBean.marketId),position);

            position += 1;
        }
    }

    /**
     * Returns NOT_IN_LIST before the first setBasicData call or when the key is unknown.
     */
    public int getPositionInList(String contractId,short marketId){
        if(contractPositionMap==null){
            return NOT_IN_LIST;
        }

        if (contractPositionMap.get(makeKey(contractId,marketId)) != null) {
            return contractPositionMap.get(makeKey(contractId,marketId));
        }else{
            return NOT_IN_LIST;
        }
    }

    @Override
    public void onBindViewHolder(MultiColumnItemViewHolder holder, int position) {
        // Rows without data get placeholders only, with no height adjustment and no chart.
        BasicInfoBean data = getBasicData(position);
        if (data == null) {
            holder.resetInitStatus();
            return;
        }

        setHolderHeight(holder);

        holder.setBasicInfo(data);

        int flag = ipdata.getViewType();
        if(flag == 1000){
            TrendDataBean trendDataBean = getTrend(position);

            //发请求
            if(trendDataBean.trend == null || trendDataBean.refresh){
                if(selfStockDataManager!=null){
                    selfStockDataManager.requestContractTrend(data,position);
                    trendDataBean.refresh = false;
                    PbLog.d("SelfStockDataManager"," request trend data. position:"+position);
                }

            }

            // This cast relies on onCreateViewHolder having built a trend holder for type 1000.
            MultiColumnItemTrendViewHolder viewHolder = (MultiColumnItemTrendViewHolder) holder;

            //随后再设置分时图
            viewHolder.setTrendLineData(trendDataBean.trend);
            PbLog.d("SelfStockDataManager"," set trend data. position:"+position);
            viewHolder.updateData(data.contractInfo);
        }else{
            // Follows the same request-once pattern as the trend branch, but the request carries
            // the view type to select the K-line series.
            KLineDataBean kLineDataBean = getKLine(position);

            //发请求
            if(kLineDataBean.kLineRecords ==null || kLineDataBean.refresh){
                if(selfStockDataManager!=null){
                    selfStockDataManager.requestContractKLine(data,position,flag);
                    kLineDataBean.refresh = false;
                    PbLog.d("SelfStockDataManager"," request kline data. position:"+position);
                }

            }

            MultiColumnItemKLineViewHolder viewHolder = (MultiColumnItemKLineViewHolder) holder;

            //随后设置KLine图
            //需要个int给KLine告知绘制周期
            viewHolder.setKLineData(selfStockDataManager.getKLineCycle(flag),kLineDataBean);
            PbLog.d("SelfStockDataManager"," set kline data. position:"+position);
            viewHolder.updateData(data.contractInfo);
        }

    }

    /**
     * viewType is the value from getItemViewType, which is always ipdata's current type.
     */
    @Override
    public MultiColumnItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==1000){
            return new MultiColumnItemTrendViewHolder(parent);
        }else{
            return new MultiColumnItemKLineViewHolder(parent);
        }
    }


}

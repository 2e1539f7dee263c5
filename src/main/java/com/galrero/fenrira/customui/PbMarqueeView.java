/*
 * A marquee that shows a stock list two contracts per page in a ViewFlipper, sliding pages up
 * every three seconds. The flipper is looked up in onFinishInflate, so the view must be inflated
 * from a layout before initData builds the pages. updateData needs initData to have run first,
 * because it walks the stored list and the page views. Each refresh fetches a quote record per
 * contract from PbHQDataManager and fills in price and change text, or dashes when no quote is
 * available.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMarqueeView extends LinearLayout implements View.OnClickListener{
	
	private Context context;
	private View[] itemViews;
	private ViewFlipper viewFlipper;
	private int pageCount;
	private ArrayList<PbCodeInfo> stockList;
	private final static int FLIP_INTERVAL_MS = 3000;

	public PbMarqueeView(Context context) {
		super(context);
		this.context = context;
	}

	public PbMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	private void initViews(){
		viewFlipper = (ViewFlipper) findViewById(R.id.pb_mystock_marquee_flipper);
	}
	
	public void initData(ArrayList<PbCodeInfo> stocklist){
		this.stockList = stocklist;
		int size = stocklist.size();
		// Each page holds two entries, so pageCount rounds up: 5 contracts give 2 + 1 = 3 pages,
		// and the last page shows only a first name. An empty list gives no pages.
		int page = size / 2;
		int offset = size % 2 == 0 ? 0 : 1;
		pageCount = page+offset;
		itemViews = new View[pageCount];
		LayoutInflater inflater = LayoutInflater.from(context);
		
		for(int i = 0;i<pageCount;i++){
			itemViews[i] = inflater.inflate(R.layout.pb_mystock_marquee_item, null);
			int index1 = i*2;
			int index2 = index1 + 1;
			// Only names are set here; prices first appear on the first updateData call.
			if(index1<size){
				TextView tv_1 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name1);
				tv_1.setText(stocklist.get(index1).ContractName);
			}
			if(index2<size){
				TextView tv_2 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name2);
				tv_2.setText(stocklist.get(index2).ContractName);
			}
			
			
			itemViews[i].setOnClickListener(this);
			viewFlipper.addView(itemViews[i]);
		}
		startFlipper();
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onClick(View v) {
	}
	
	public void startFlipper() {
		// Returns quietly when no flipper was found, for example when the view was built in code
		// rather than inflated.
		if (null == viewFlipper) {
			return;
		}
		viewFlipper.setInAnimation(context, R.anim.pb_self_push_up_in);
		viewFlipper.setOutAnimation(context, R.anim.pb_self_push_up_out);
		viewFlipper.setFlipInterval(FLIP_INTERVAL_MS);
		viewFlipper.startFlipping();
	}
	
	
	public void stopFlipper() {
		if (null == viewFlipper) {
			return;
		}
		viewFlipper.stopFlipping();
	}
	
	public void updateData(){
		int size = stockList.size();
		TextView tv_1 = null;
		TextView tv_2 = null;
		// The page count is fixed by initData, so entries added to stockList afterwards are not
		// shown.
		for(int i = 0;i<pageCount;i++){
			int index1 = i*2;
			int index2 = index1 + 1;
			if(index1<size){
				PbCodeInfo code = stockList.get(index1);
				tv_1 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name1);
				tv_1.setText(code.ContractName);
				TextView tv_now = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_now1);
				TextView tv_zdf = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_zdf1);
				// getHQData fills a fresh record per contract and returns false when no quote is
				// available. In that case both fields show dashes and keep their earlier text
				// colours.
				PbStockRecord record = new PbStockRecord();
				boolean isGet = PbHQDataManager.getInstance().getHQData(record, code.MarketID, code.ContractID, code.GroupFlag);
				if(isGet){
					tv_now.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
					tv_now.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
					
					// The change text takes the now-price field's colour, the same colour as the
					// price.
					tv_zdf.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZDF_SIGN));
					tv_zdf.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
				}else{
					tv_now.setText("--");
					tv_zdf.setText("--");
				}
			}
			if(index2<size){
				PbCodeInfo code = stockList.get(index2);
				tv_2 = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_marqeee_name2);
				tv_2.setText(code.ContractName);
				TextView tv_now = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_now2);
				TextView tv_zdf = (TextView) itemViews[i].findViewById(R.id.tv_pb_mystock_zdf2);
				PbStockRecord record = new PbStockRecord();
				// The second slot passes code.GroupFlag as the group flag, like the first slot.
				boolean isGet = PbHQDataManager.getInstance().getHQData(record, code.MarketID, code.ContractID, code.GroupFlag);
				if(isGet){
					tv_now.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
					tv_now.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
					
					tv_zdf.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZDF_SIGN));
					tv_zdf.setTextColor(PbViewTools.getColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
				}else{
					tv_now.setText("--");
					tv_zdf.setText("--");
				}
			}
		}
	}

}

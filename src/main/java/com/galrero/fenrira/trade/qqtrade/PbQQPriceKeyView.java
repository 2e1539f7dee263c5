/*
 * Inflates a price-entry keyboard into this FrameLayout and sends clicks from its digit, point,
 * delete, clear, done and price-shortcut keys and its FOK/FAK/next images to one listener supplied
 * by the host. The host must call setListener before initLisetener, because initLisetener returns
 * early when no listener is set. A text buffer copies the target EditText's text and is reloaded
 * by setEditText and ResetKeyboard. When market-price orders are enabled, one button switches
 * between the limit-price keys and a market-price type list, and the button's tag records which
 * panel is showing.
 */
package com.galrero.fenrira.trade.qqtrade;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.option.quicktrade.PbOptionQuickTradeSJSelectView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

/**
 * 交易键盘视图
 */
public class PbQQPriceKeyView extends FrameLayout implements PbOnThemeChangedListener{
	private Context context;
	private View keyboardView;
	private RelativeLayout priceUplayBar;
	private Button[] digitButtons;
	private Button deleteButton;//删除
	private Button wcButton;//完成
	private Button pointButton;//.
	private Button counterpartyPriceButton;//对手价
	private Button latestPriceButton;//最新价
	private Button pendingPriceButton;//挂单价
	private Button chaoYiButton;//超价
	private Button clearButton;//清空
	private ImageView fokImage;
	private ImageView fakImage;//FAK 键
	private ImageView priceSzNextImage;
	private EditText editText;
	public static final int KEYBOARD_LAYER_DIGIT = 1;
	private OnClickListener clickListener;
	/**
	 * Created only by setEditText, so ResetKeyboard needs setEditText to have run first or the
	 * buffer is null.
	 */
	private StringBuffer keyboardText;
	/**
	 * Read only by initKeyDigits, which the constructor runs while this is still false, so the FAK
	 * image starts INVISIBLE and setShowFak takes effect on the next initKeyDigits call.
	 */
	private boolean showFak;//是否显示FAK
	private PbOptionQuickTradeSJSelectView sjSelectView;
	/**
	 * Both places that set the over-price button's visibility use this flag: GONE when true,
	 * INVISIBLE (space kept) when false.
	 */
	private boolean supportSJ;//是否支持市价单
	private Button sjBackButton;
	/**
	 * Market-price panel and limit-price panel; each mode method makes one of them visible and the
	 * other GONE.
	 */
	private View sjPart,xjPart;
	public PbQQPriceKeyView(Context context) {
		this(context, null);
	}
	private void initView(Context context) {
		this.context = context;
		// Inflating with this as root attaches the layout to this view and returns this view, so
		// later lookups on keyboardView search the inflated children.
		keyboardView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_xd_keyboard, this);
		// Must follow inflation, since every lookup needs the inflated children.
		initKeyDigits();
	}
	public PbQQPriceKeyView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The market panel's done key only hides the keyboard and does not reach the shared listener.
	 */
	private void onSjWcClick(View view) {
		hideKeyBoard();
	}
	private void toggleSjMode(View view) {
		// Tag "xj" means the limit panel is showing, so a click opens the market list; any other
		// tag switches back.
		if (sjBackButton.getTag() == "xj"){
			showSjBackMode();
		}else{
			showMarketPriceMode();
		}
	}
	/**
	 * Shows the limit-price keys and labels the button "市价" as the way into the market list.
	 */
	private void showMarketPriceMode(){
		sjBackButton.setTag("xj");
		sjBackButton.setText("市价");
		sjBackButton.setBackground(context.getResources().getDrawable(R.drawable.pb_xd_keyboard_price_sz_selector));
		xjPart.setVisibility(VISIBLE);
		sjBackButton.setTextColor(Color.BLACK);
		sjPart.setVisibility(GONE);
	}
	/**
	 * Shows the market list and labels the button "返回" so the next click returns to the limit
	 * keys.
	 */
	private void showSjBackMode(){
		sjBackButton.setTag("sj");
		sjBackButton.setText("返回");
		sjBackButton.setTextColor(Color.WHITE);
		sjBackButton.setBackground(context.getResources().getDrawable(R.drawable.pb_shape_rectangle_color1));
		xjPart.setVisibility(GONE);
		sjPart.setVisibility(VISIBLE);
	}
	public void ResetKeyboard(EditText editText){
		// Passes reset true, so the keyboard also returns to the limit-price panel.
		ResetKeyboard(editText, true);
	}
	public boolean getChaoYiEnable(){
		return chaoYiButton.isEnabled();
	}

	public void hideKeyBoard(){
		setVisibility(View.GONE);
	}
	public void hideToolBar(){
		priceUplayBar=(RelativeLayout)keyboardView.findViewById(R.id.pb_qq_price_uplay);
		priceUplayBar.setVisibility(View.GONE);
	}
	/**
	 * Digit keys are found by the names btn_price_0 to btn_price_9 through getIdentifier, so the
	 * layout must define all ten ids; a missing one leaves a null entry that initLisetener then
	 * calls.
	 */
	public void initKeyDigits(){
		digitButtons=new Button[10];
		for(int i=0;i<10;i++){
			String keyName="btn_price_" + i;
			digitButtons[i]=(Button)keyboardView.findViewById(context.getResources().getIdentifier(keyName, "id", context.getPackageName()));
		}
		pointButton=(Button)keyboardView.findViewById(R.id.btn_price_point);
		wcButton=(Button)keyboardView.findViewById(R.id.btn_price_wc);
		counterpartyPriceButton=(Button)keyboardView.findViewById(R.id.btn_price_duishoujia);
		latestPriceButton=(Button)keyboardView.findViewById(R.id.btn_price_zuixinjia);
		pendingPriceButton=(Button)keyboardView.findViewById(R.id.btn_price_guadanjia);
		chaoYiButton=(Button)keyboardView.findViewById(R.id.btn_price_chaojia);
		clearButton=(Button)keyboardView.findViewById(R.id.btn_price_clear);
		deleteButton=(Button)keyboardView.findViewById(R.id.btn_price_del);
		fokImage=(ImageView)keyboardView.findViewById(R.id.pb_key_fok);
		fakImage=(ImageView)keyboardView.findViewById(R.id.pb_key_fak);
		// Uses showFak as it stands at this call; by default the image is kept INVISIBLE so it
		// still takes its space.
		if(showFak){
			fakImage.setVisibility(VISIBLE);
		}else{
			fakImage.setVisibility(INVISIBLE);
		}
		priceSzNextImage=(ImageView)keyboardView.findViewById(R.id.pb_key_price_sz_next);

		sjBackButton = (Button) keyboardView.findViewById(R.id.btn_shijia_back);
		xjPart = keyboardView.findViewById(R.id.xj_part);
		sjPart = keyboardView.findViewById(R.id.sj_part);
		sjSelectView = (PbOptionQuickTradeSJSelectView)keyboardView.findViewById(R.id.sj_part_list);
	}
	public void initLisetener(){
		// Without a listener nothing is wired. Calling this again after setting a new listener
		// rebinds every key.
		if(clickListener==null)
			return;
		for(int i=0;i<10;i++){
			digitButtons[i].setOnClickListener(clickListener);
		}
		pointButton.setOnClickListener(clickListener);
		wcButton.setOnClickListener(clickListener);
		counterpartyPriceButton.setOnClickListener(clickListener);
		latestPriceButton.setOnClickListener(clickListener);
		pendingPriceButton.setOnClickListener(clickListener);
		chaoYiButton.setOnClickListener(clickListener);
		clearButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		fokImage.setOnClickListener(clickListener);
		fakImage.setOnClickListener(clickListener);
		priceSzNextImage.setOnClickListener(clickListener);

		keyboardView.findViewById(R.id.btn_price_wc_sj).setOnClickListener(this::onSjWcClick);
		// Applies the same supportSJ rule as setSJEnable, so the order of the two calls does not
		// change the result.
		chaoYiButton.setVisibility((supportSJ)?GONE:INVISIBLE);

	}
	public boolean isFokSeleced(){
		return fokImage.isSelected();
	}
	/**
	 * Returns a View visibility constant rather than a boolean, e.g. View.GONE after
	 * setFoKEnabled(false).
	 */
	public int isFokVisibility(){
		return fokImage.getVisibility();
	}
	public void refreshSJType(PbStockRecord stockRecord){
		sjSelectView.onCurrentOptionChanged(stockRecord);
	}

	public void setChaoYiEnable(boolean isEnable){
		chaoYiButton.setEnabled(isEnable);
	}
	public void setEditText(EditText editText) {
		this.editText=editText;
		// Replaces the buffer with the field's current text. Later typing in the EditText is not
		// copied until ResetKeyboard runs.
		keyboardText=new StringBuffer();
		keyboardText.append(this.editText.getText().toString());
	}
	public void setFaKEnabled(boolean isEnable){
		// Unlike the INVISIBLE state used at construction, GONE also frees the image's layout
		// space.
		if(!isEnable)
			fakImage.setVisibility(View.GONE);
		else
			fakImage.setVisibility(View.VISIBLE);
	}
	public void setFakSelected(boolean isSelected){
		fakImage.setSelected(isSelected);
	}
	public void setFoKEnabled(boolean isEnable){
		if(!isEnable)
			fokImage.setVisibility(View.GONE);
		else
			fokImage.setVisibility(View.VISIBLE);
	}
	public void setFokSelected(boolean isSelected){
		fokImage.setSelected(isSelected);
	}
	public void setListener(OnClickListener listener) {
		this.clickListener=listener;
	}
	public void setSJEnable(boolean isEnable, PbOptionQuickTradeSJSelectView.onSJTypeChanged changed){
		supportSJ = isEnable;
		// Disabling only hides the toggle and sets the over-price button INVISIBLE. The tag, click
		// handler and visible panel are left as they were.
		sjBackButton.setVisibility((isEnable)?VISIBLE:GONE);
		chaoYiButton.setVisibility((supportSJ)?GONE:INVISIBLE);
		if (isEnable){
			// Starting at "xj" means the first click on the toggle opens the market list.
			sjBackButton.setTag("xj");
			sjBackButton.setOnClickListener(this::toggleSjMode);
			sjSelectView.setOnSjTypeChangedListener(changed);
		}

	}
	public void setShowFak(boolean isShow){
		showFak=isShow;
	}


	//重置价格键盘数据
	public void ResetKeyboard(EditText editText, boolean reset){
		// Clears and refills the same buffer instead of allocating a new one.
		this.keyboardText.setLength(0);
		this.keyboardText.append(editText.getText().toString());

		// With reset false the current panel stays, e.g. an open market list remains open.
		if (reset && sjBackButton != null){
			showMarketPriceMode();
		}
	}

	@Override
	public void onThemeChanged() {

	}
}

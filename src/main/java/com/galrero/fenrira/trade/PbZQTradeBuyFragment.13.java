package com.galrero.fenrira.trade;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbZqGdPopWindow;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
																	View.OnTouchListener,PbAutoRefreshHqWithNetworkInter
{
	private View contentView;
	private RelativeLayout rootLayout;
	private LinearLayout bottomLayout;
	private PbAutoCompleteTextView codeInput;
	private PbAutoScaleTextView sellPriceView;
	private TextView changeText;
	private TextView amountView;
	private TextView balanceText;
	private TextView clearView;
	
	private LinearLayout buyLayout;
	private String accountNo;

	private float priceTick = 0.01f;//报价单位
	private float lastPrice = 0;
	private double lastAmount = 0;

	private PbZqGdPopWindow gdPopWindow;//shareHolder股东信息
	private PbModuleObject module;

	// Switches the order type tab on a horizontal fling
	public class PbZqGestureListener extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			// Returning true consumes scroll events so the detector keeps tracking the gesture
			// through to onFling.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)
		{
			// The X difference is positive when the finger moved left. It decides the swipe
			// direction at line 67.
			float verticalMinDistance = e1.getX() - e2.getX();

			float horizontalMinDistance = e1.getY() - e2.getY();//滑动距离
			int verticaldip = PbViewTools.px2dip(getFragmentActivity(PbZQTradeBuyFragment.this),Math.abs(verticalMinDistance));
			// A fling only switches tabs when it is more horizontal than vertical and travels over
			// 100 dip horizontally. Shorter or steeper flings are consumed without effect.
			if (Math.abs(horizontalMinDistance) < Math.abs(verticalMinDistance) && verticaldip > 100)
			{
				PbLog.d("FILL:",velocityY +":" + velocityX );
				// A leftward fling steps through the tabs in this order: mode 0 goes to zx, modes
				// 1, 5 and 6 go to wd, 2 goes to cc, 3 goes to kc, and 4 goes to zs. Any other
				// mode does nothing.
				if (verticalMinDistance > 0)
				{
					if(getSwitchMode(PbZQTradeBuyFragment.this) == 0)
					{
						getBuyRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getBondsRadioButton(PbZQTradeBuyFragment.this).setChecked(true);//left
						// The handler is called directly with a null group, so onCheckedChanged
						// must not dereference its RadioGroup argument.
						onCheckedChanged(null,R.id.pb_zq_zx_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 1 || getSwitchMode(PbZQTradeBuyFragment.this) == 5 || getSwitchMode(PbZQTradeBuyFragment.this) == 6)
					{
						getSellRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getBuyRadioButton(PbZQTradeBuyFragment.this).setChecked(true);//left
						onCheckedChanged(null,R.id.pb_zq_wd_radio);
					}
					else if(getSwitchMode(PbZQTradeBuyFragment.this) == 2)
					{
						getMarketRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getSellRadioButton(PbZQTradeBuyFragment.this).setChecked(true);//left
						onCheckedChanged(null,R.id.pb_zq_cc_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 3)
					{
						getLimitRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getMarketRadioButton(PbZQTradeBuyFragment.this).setChecked(true);//left
						onCheckedChanged(null,R.id.pb_zq_kc_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 4)
					{
						getBondsRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getLimitRadioButton(PbZQTradeBuyFragment.this).setChecked(true);//left
						onCheckedChanged(null,R.id.pb_zq_zs_radio);
					}
				}else
				{
					// A rightward fling cycles the other way: mode 0 goes to cc, modes 1, 5 and 6
					// go to kc, 2 goes to zs, 3 goes to zx, and 4 goes to wd.
					if(getSwitchMode(PbZQTradeBuyFragment.this) == 0)
					{
						getBuyRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getSellRadioButton(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null,R.id.pb_zq_cc_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 1 || getSwitchMode(PbZQTradeBuyFragment.this) == 5 || getSwitchMode(PbZQTradeBuyFragment.this) == 6)
					{
						getSellRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getMarketRadioButton(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null,R.id.pb_zq_kc_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 2)
					{
						getMarketRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getLimitRadioButton(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null,R.id.pb_zq_zs_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 3)
					{
						getLimitRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getBondsRadioButton(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null,R.id.pb_zq_zx_radio);
					}else if(getSwitchMode(PbZQTradeBuyFragment.this) == 4)
					{
						getBondsRadioButton(PbZQTradeBuyFragment.this).setChecked(false);
						getBuyRadioButton(PbZQTradeBuyFragment.this).setChecked(true);
						onCheckedChanged(null,R.id.pb_zq_wd_radio);
					}
				}
			}
			else if (Math.abs(horizontalMinDistance) > Math.abs(verticalMinDistance))
			{

			}

			// Every fling is reported as handled, including ignored ones.
			return true;
		}

	}

	public class ZQPriceTextWatcher implements TextWatcher{
        private EditText priceEdit;
        private EditText amountEdit;
        private String previousText;

		public ZQPriceTextWatcher(EditText PriceEdit,EditText AmountEdit){
            priceEdit = PriceEdit;
            amountEdit = AmountEdit;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The text before the edit is kept so that afterTextChanged can skip recalculation
			// when nothing really changed.
			previousText = String.valueOf(s);

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s)
        {
			int index = priceEdit.getText().length();
			// The cursor is forced to the end after every change, so edits in the middle of the
			// price jump the caret.
			priceEdit.setSelection(index);
			if(index > 0 && getStockRecord4(PbZQTradeBuyFragment.this) != null)
            {
				// The new text is trimmed but the previous text is not, and case is ignored.
				// Adding or removing only surrounding spaces still counts as a change.
				if (!priceEdit.getText().toString().trim().equalsIgnoreCase(previousText))
                {
					// The current amount is re-applied so that quantities derived from price are
					// refreshed against the new price.
					int amount = PbSTD.StringToInt(amountEdit.getText().toString().trim());
					applyFixedAmount(PbZQTradeBuyFragment.this,amount);
				}
			}
		}

	}

	public class ZQAmountTextWatcher implements TextWatcher{
        private EditText amountEdit;
        private String previousText;

        public ZQAmountTextWatcher(EditText AmountEdit){
            amountEdit = AmountEdit;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			previousText = String.valueOf(s);

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s)
        {
			int index = amountEdit.getText().length();
			amountEdit.setSelection(index);
			// Unlike the price watcher, the amount watcher recomputes on every non-empty change,
			// even when the text is identical.
			if(index > 0 && getStockRecord4(PbZQTradeBuyFragment.this) != null)
            {
				int amount = PbSTD.StringToInt(amountEdit.getText().toString().trim());
				applyFixedAmount(PbZQTradeBuyFragment.this,amount);
			}
		}

	}

	public class OptionTextWatcher implements TextWatcher{
        private String previousText;
        private EditText edit;
        private TextView title;

		public OptionTextWatcher(EditText edit, TextView title){
            this.edit = edit;
            this.title = title;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			previousText = String.valueOf(s);

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The search icon is shown only while the field holds text.
			if (s.length() > 0)
			{
				getSearchIcon(PbZQTradeBuyFragment.this).setVisibility(View.VISIBLE);
			} else
			{
				getSearchIcon(PbZQTradeBuyFragment.this).setVisibility(View.GONE);
			}

			// A search runs on every keystroke, including when the field becomes empty.
			searchByText(PbZQTradeBuyFragment.this,edit.getText().toString());
		}

		@Override
		public void afterTextChanged(Editable s)
        {
			int index = edit.getText().length();
			edit.setSelection(index);
			// The selected contract is cleared only when the text before the edit was non-empty,
			// its length changed, and both the current option and the stock record exist.
			if (null != previousText && !previousText.isEmpty() && previousText.length() != edit.length()&& getCurrentOption2(PbZQTradeBuyFragment.this) != null&& getStockRecord4(PbZQTradeBuyFragment.this) != null)
            {
				// The selection is dropped only when the user edits text that exactly matched the
				// chosen contract's name. Other edits keep the current selection.
				if(getStockRecord4(PbZQTradeBuyFragment.this).ContractName.equals(previousText))
				{
					setCurrentOption2(PbZQTradeBuyFragment.this,null);
					setStockRecord(PbZQTradeBuyFragment.this,null);
					// The global current option is reset as well, so other screens stop using the
					// dropped contract.
					PbGlobalData.getInstance().setCurrentOption(getCurrentOption2(PbZQTradeBuyFragment.this));
				}
			}
		}
	}

	public class TradeTextWatcher implements TextWatcher{
        private TextView textView;
        private EditText edit;

		public TradeTextWatcher(EditText edit, TextView title){
            this.edit = edit;
            this.textView = title;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s)
        {
			int index = edit.getText().length();
			edit.setSelection(index);
			// When the field is emptied, the paired label is cleared too. A null label is
			// tolerated.
			if(index == 0 && textView != null){
				textView.setText("");
			}
		}

	}
}

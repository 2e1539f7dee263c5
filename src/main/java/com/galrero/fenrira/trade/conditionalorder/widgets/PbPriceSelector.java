/*
 * Lays out a titled price edit field with plus and minus buttons and drives it through two
 * callbacks given to setSelector. IPSelector formats values, reports whether input is enabled,
 * handles taps and supplies the initial value. IPStepMove computes each step and is told about
 * stepped values. A button press runs step, which starts from the initial value on the first step
 * and from the field's text after that; applyValue then parses, formats and writes the result
 * back. The constructor inflates the views before initParam, which writes into them.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbEditText;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 条件单中 有加减的edit选择器
 */
public class PbPriceSelector extends RelativeLayout
{
	public PbTextView mTitle;
	public PbEditText mSelector;
	public View	   plusBt;
	public View       minusBt;

	public IPSelector selector;
	public IPStepMove stepMover;

	public String selectorHint = "";

	public interface IPSelector
	{
		String formatter(float value);

		boolean isEnable();

		void onSelectorTouched(View view, MotionEvent event);

		float getInitValue();
	}


	/**
	 * Stays false until an initial value has been written or used, so the first step starts from
	 * getInitValue and not from the field's text.
	 */
	public boolean initValueApplied = false;
	private void step(boolean isStepUp)
	{
		if(null == stepMover){
			return;
		}
		// The selector needs no null check here: stepMover is set only by setSelector together
		// with a non-null selector, and reset clears both.
		if (!selector.isEnable())
			return;

		String valueStr = "";
		if(!initValueApplied)
		{
			// Example: an initial value of 3500f becomes the string 3500.0, which stepMove then
			// moves up or down; any text typed before this first step is ignored.
			valueStr = String.valueOf(selector.getInitValue());
			initValueApplied = true;
		}
		else
		{
			valueStr = mSelector.getText().toString();
		}
		valueStr = stepMover.stepMove(valueStr, isStepUp);
		applyValue(valueStr, true);
	}

	private void onHelpIconClicked(int skipFrom, View view)
	{
		PbConditionHelpPageActivity.startActivity(getContext(), skipFrom);
	}

	private void onMinusClicked(View view)
	{
		step(false);
	}

	private void onPlusClicked(View view)
	{
		step(true);
	}

	private void applyValue(String valueStr, boolean callback)
	{
		// An empty string leaves the field unchanged. The callback flag is true for button steps
		// and false for the default value that setSelector writes, so only steps reach
		// onValueChanged.
		if(null == stepMover || null == selector || TextUtils.isEmpty(valueStr))
		{
			return;
		}
		float value = PbSTD.StringToValue(valueStr);
		String text = selector.formatter(value);
		mSelector.setText(text);
		if(callback)
		{
			stepMover.onValueChanged(text);
		}
	}

	public String getCurrentValue()
	{
		return mSelector.getText().toString();
	}

	public int getResourceId() {
		return R.layout.pb_condition_item_selector;
	}

	public EditText getSelectorView()
	{
		return mSelector;
	}

	public PbPriceSelector(Context context)
	{
		this(context, null);
	}

	public PbPriceSelector(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
		initParam(context, attrs);
	}

	public void initParam(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
		if (ta != null) {
			// The title size in sp when the size attribute is absent; it is applied only when the
			// title text is non-empty.
			float defaultSize = 16;

			String bgColor = ta.getString(R.styleable.PbConditionItemStyle_pbBgColor);
			String titleText = ta.getString(R.styleable.PbConditionItemStyle_pbTitle);
			String titleColor = ta.getString(R.styleable.PbConditionItemStyle_pbTitleColor);
			selectorHint = ta.getString(R.styleable.PbConditionItemStyle_pbSelectionHint);
			float titleSize = ta.getFloat(R.styleable.PbConditionItemStyle_pbTitleSize, defaultSize);
			int skipType = ta.getInt(R.styleable.PbConditionItemStyle_pbHelpSkipType, 0);
			boolean showHelp = ta.getBoolean(R.styleable.PbConditionItemStyle_pbHelpButton, false);

			if (!TextUtils.isEmpty(bgColor)) {
				PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
			}
			if (!TextUtils.isEmpty(titleText)) {
				mTitle.setText(titleText);
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
			}

			if (TextUtils.isEmpty(selectorHint))
				selectorHint = getDefaultHint();
			setHintText(selectorHint);

			if(TextUtils.isEmpty(titleColor))
			{
				titleColor = getDefaultTitleColor();
			}
			// The colour attribute, or its default theme id, sets the edit field's text colour,
			// not the title's.
			mSelector.setPbTextColor(titleColor);
			setHelpIcon(showHelp, skipType);

			ta.recycle();
		}
	}

	private String getDefaultTitleColor()
	{
		return "c_21_1";
	}

	public String getDefaultHint()
	{
		return "请输入";
	}

	public void initView()
	{
		LayoutInflater.from(getContext()).inflate(getResourceId(), this);
		mTitle = (PbTextView) findViewById(R.id.tv_title);
		mSelector = (PbEditText) findViewById(R.id.tv_selector_edit);
		plusBt = findViewById(R.id.btn_selector_jia);
		minusBt = findViewById(R.id.btn_selector_jian);
	}

	public void reset()
	{
		selector = null;
		stepMover = null;
		initValueApplied = false;
		// The touch listener stays installed, but it checks the selector field, which is now null,
		// so taps do nothing.
		minusBt.setOnClickListener(null);
		plusBt.setOnClickListener(null);
		mSelector.setOnClickListener(null);
		setHintText(selectorHint);
	}

	public void setDefaultHint(String hint)
	{
		selectorHint = hint;
		setHintText(selectorHint);
	}

	public void setHelpIcon(boolean isShow, int skipType)
	{
		if(isShow && mTitle != null)
		{
			Drawable helpIcon = ContextCompat.getDrawable(getContext(), R.drawable.pb_con_help_little_icon);
			// setCompoundDrawables uses the drawable's own bounds, which start out empty, so they
			// are set to the minimum size first.
			helpIcon.setBounds(0,0, helpIcon.getMinimumWidth(), helpIcon.getMinimumHeight());
			mTitle.setCompoundDrawables(null,null, helpIcon, null);
			if(skipType > 0)
			{
				// The title becomes clickable only for a positive skip type, which is then passed
				// to the help page.
				mTitle.setOnClickListener(view -> onHelpIconClicked(skipType, view));
			}
		}
	}

	public void setHintText(String hint)
	{
		// An empty hint keeps the current hint. Otherwise the whole hint is drawn at 13 dp,
		// independent of the field's text size.
		if(!TextUtils.isEmpty(hint))
		{
			SpannableString ss = new SpannableString(hint);
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
			ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			mSelector.setHintTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
			mSelector.setHint(ss);
		}
	}

	public void setSelector(IPSelector selector, IPStepMove steper)
	{
		setSelector(false, selector, steper);
	}

	public void setSelector(boolean isRequireDefaultVal, IPSelector selector, IPStepMove steper)
	{
		if(selector != null)
		{
			this.selector = selector;
			this.stepMover = steper;

			// With isRequireDefaultVal, the initial value is formatted into the field without
			// notifying stepMover and counts as applied. Otherwise the field is emptied, and the
			// first step will start from the initial value.
			if(isRequireDefaultVal)
			{
				applyValue(String.valueOf(selector.getInitValue()), false);
				initValueApplied = true;
			}
			else
			{
				mSelector.setText("");
				initValueApplied = false;
			}

			if(minusBt != null)
			{
				minusBt.setOnClickListener(view -> onMinusClicked(view));
			}

			if(plusBt != null)
			{
				plusBt.setOnClickListener(view -> onPlusClicked(view));
			}

			mSelector.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
				}
			});

			mSelector.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Only ACTION_UP is acted on, and every event is consumed. Enablement is read
					// from the current selector field, while the callback goes to the selector
					// passed to this call.
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						if(PbPriceSelector.this.selector != null && PbPriceSelector.this.selector.isEnable())
						{
							if(selector != null)
								selector.onSelectorTouched(v, event);
						}
					}
					return true;
				}
			});
		}
		else
		{
			reset();
		}
	}

	public void setSelectorColorString(String color)
	{
		mSelector.setPbTextColor(color);
	}

	public void setTitle(CharSequence title)
	{
		mTitle.setText(title);
	}

	public void setTitle(String title)
	{
		mTitle.setText(title);
	}
}

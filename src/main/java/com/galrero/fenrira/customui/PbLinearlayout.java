/*
 * A LinearLayout that takes its background colour or resource from theme ids given in XML. On each
 * theme change it re-applies them and sets its height for normal or elder style. Heights come from
 * pbHeight and pbElderHeight as pixel dimensions, and zero means the layout height is left as it
 * is.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbLinearlayout extends LinearLayout implements PbOnThemeChangedListener 
{
	private String bgColorId;
	private String bgResourceId;
	public float mElderHeightPx;
	public float mHeightPx;

	public PbLinearlayout(Context context)
	{
		this(context, null);
	}

	public PbLinearlayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PbLinearlayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs)
	{
		// Backgrounds are applied here at construction; the height is only adjusted later, in
		// onThemeChanged.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PbLinearlayout);
		if (attributes != null)
		{
			bgColorId = attributes.getString(R.styleable.PbLinearlayout_pbBgColor);
			bgResourceId = attributes.getString(R.styleable.PbLinearlayout_pbBgResource);
			mHeightPx = attributes.getDimension(R.styleable.PbLinearlayout_pbHeight, 0);
			mElderHeightPx = attributes.getDimension(R.styleable.PbLinearlayout_pbElderHeight, 0);

			if (bgColorId != null)
				PbThemeManager.getInstance().setBackgroundColor(this, bgColorId);
			if (bgResourceId != null)
				PbThemeManager.getInstance().setBackgroundResource(this, bgResourceId);
			attributes.recycle();
		}
	}

	@Override
	public void onThemeChanged()
	{
		if (bgColorId != null)
			PbThemeManager.getInstance().setBackgroundColor(this, bgColorId);
		if (bgResourceId != null)
			PbThemeManager.getInstance().setBackgroundResource(this, bgResourceId);
		PbLog.d("PbThemeChange", "view:" + this);
		updateHeight();
	}

	private void updateHeight()
	{
		// The elder height wins when it is non-zero and the theme is elder style; otherwise the
		// normal height is used if non-zero. For example, 44dp and 56dp on a 3x density screen
		// give 132 px normally and 168 px in elder style, cast to int. Without layout params
		// nothing changes.
		if (mElderHeightPx != 0 && PbThemeManager.getInstance().isElderStyle())
		{
			ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
			if (layoutParams != null)
			{
				layoutParams.height = (int) mElderHeightPx;
				this.setLayoutParams(layoutParams);
			}
		}
		else if (mHeightPx != 0)
		{
			ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
			if (layoutParams != null)
			{
				layoutParams.height = (int) mHeightPx;
				this.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Empty or null ids are ignored, and the background resource id is left untouched.
	 */
	public void setPbBgColor(String pbColor)
	{
		if (!TextUtils.isEmpty(pbColor))
		{
			this.bgColorId = pbColor;
			PbThemeManager.getInstance().setBackgroundColor(this, bgColorId);
		}
	}
}

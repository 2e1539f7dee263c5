/*
 * A vertical image-over-label toggle button whose image and text colours come from theme ids set
 * as XML attributes, switching among normal, checked and disabled looks. The constructor must run
 * readAttributes, initColors and initView in that order: ids are read and defaulted first, then
 * turned into colours and tinted drawables, then the children are built and updateView picks the
 * look. A click flips the checked flag and tells an optional listener. onThemeChanged re-resolves
 * backgrounds and colours from the theme manager and redraws with the same state.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbLineButton extends LinearLayout implements PbOnThemeChangedListener {
	
	private final static String TAG = "PbThemeView";
	
	private Context context;
	//背景色id
	private String bgColor;	
	//背景资源id	
	private String bgResource;	
	
	//默认情况 
	//string 要显示的文字
	private String text;
	//drawable id 
	private String normalResourceId; 
	//color id 
	private String normalTextColorId;
	//color id 
	private String normalImgColorId;
	//check 情况 
//	true 或 false  
	private boolean checked;  
//	color id 选中时的文字颜色  
	private String checkedTextColorId;
	//drawable id 
	private String checkedResourceId;
	//color id 
	private String checkedImgColorId;
	//可否选择情况 
//	true 或 false  
	private boolean enabled;  
//	color id 不可选中时的文字颜色 
	private String unEnableTextColorId;
	private String unEnableResourceId;
	private String unEnableImgColorId;
	
	private PbTextView textView;
	private PbImageView imageView;
	private OnCheckedChangeListener checkedChangeListener;
	/**
	 * Colours resolved from the ids above through PbThemeManager; refreshColors recomputes them
	 * when the theme changes.
	 */
	private int normalTextColor;
	private int checkedTextColor;
	
	/**
	 * Per-state images, each a mutated drawable tinted with its state's image colour.
	 */
	private Drawable normalDrawable;
	private Drawable checkedDrawable;
	private Drawable unEnableDrawable;
	private Drawable unEnableCheckedDrawable;
	
	private int normalImgColor;
	private int checkedImgColor;
	private int unEnableImgColor;
	private int unEnableTextColor;
	
	
	public PbLineButton(Context context){
		this(context, null);
	}
	
	public PbLineButton(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public PbLineButton(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		this.context = context;
		readAttributes(attrs);
		initColors();		
		initView();
	}
	
	private void initColors(){
		unEnableTextColor = PbThemeManager.getInstance().getColorById(unEnableTextColorId);
		normalTextColor = PbThemeManager.getInstance().getColorById(normalTextColorId);
		checkedTextColor = PbThemeManager.getInstance().getColorById(checkedTextColorId);
		unEnableImgColor = PbThemeManager.getInstance().getColorById(unEnableImgColorId);
		normalImgColor = PbThemeManager.getInstance().getColorById(normalImgColorId);
		checkedImgColor = PbThemeManager.getInstance().getColorById(checkedImgColorId);
		checkedDrawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(checkedResourceId);
		// mutate gives this drawable its own state, so the colour filter does not tint other
		// drawables loaded from the same resource.
		checkedDrawable = checkedDrawable.mutate();
		checkedDrawable.setColorFilter(checkedImgColor, PorterDuff.Mode.SRC_ATOP);
		
		normalDrawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(normalResourceId);
		normalDrawable = normalDrawable.mutate();
		normalDrawable.setColorFilter(normalImgColor, PorterDuff.Mode.SRC_ATOP);
		
		unEnableDrawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(unEnableResourceId);
		unEnableDrawable = unEnableDrawable.mutate();
		unEnableDrawable.setColorFilter(unEnableImgColor, PorterDuff.Mode.SRC_ATOP);
		
		// Disabled-but-checked reuses the checked image with the disabled image colour, so a
		// checked button keeps its checked shape while disabled.
		unEnableCheckedDrawable = PbThemeManager.getInstance().getDrawableByResourceIdNoTheme(checkedResourceId);
		unEnableCheckedDrawable = unEnableCheckedDrawable.mutate();
		unEnableCheckedDrawable.setColorFilter(unEnableImgColor, PorterDuff.Mode.SRC_ATOP);
	}
	
	private void readAttributes(AttributeSet attrs){
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbLineButton);
		if(typedArray != null){
			bgColor = typedArray.getString(R.styleable.PbLineButton_pbBgColor);
			bgResource = typedArray.getString(R.styleable.PbLineButton_pbBgResource);
			
			// With no attributes given, the button starts unchecked and enabled.
			checked=typedArray.getBoolean(R.styleable.PbLineButton_pbChecked, false);
			normalResourceId=typedArray.getString(R.styleable.PbLineButton_pbNormalResource);
			text=typedArray.getString(R.styleable.PbLineButton_pbText);
			checkedTextColorId=typedArray.getString(R.styleable.PbLineButton_pbCheckedTextColor);
			normalTextColorId=typedArray.getString(R.styleable.PbLineButton_pbNormalTextColor);
			unEnableTextColorId=typedArray.getString(R.styleable.PbLineButton_pbUnEnableTextColor);
			enabled=typedArray.getBoolean(R.styleable.PbLineButton_pbEnable,true);
			checkedResourceId = typedArray.getString(R.styleable.PbLineButton_pbCheckedResource);
			unEnableResourceId = typedArray.getString(R.styleable.PbLineButton_pbUnEnableResource);
			
			checkedImgColorId = typedArray.getString(R.styleable.PbLineButton_pbCheckedImgColor);
			normalImgColorId = typedArray.getString(R.styleable.PbLineButton_pbNormalImgColor);
			unEnableImgColorId = typedArray.getString(R.styleable.PbLineButton_pbUnEnableImgColor);
			
			// Empty or missing checked and disabled ids fall back to the normal ones. If only
			// pbNormalResource, pbNormalTextColor and pbNormalImgColor are set, every state shows
			// the same image and colours, and a click changes nothing visible.
			if(TextUtils.isEmpty(checkedResourceId)){
				checkedResourceId = normalResourceId;
			}
			if(TextUtils.isEmpty(unEnableResourceId)){
				unEnableResourceId = normalResourceId;
			}
			if(TextUtils.isEmpty(checkedTextColorId)){
				checkedTextColorId = normalTextColorId;
			}
			
			if(TextUtils.isEmpty(unEnableTextColorId)){
				unEnableTextColorId=normalTextColorId;
			}
			
			if(TextUtils.isEmpty(checkedImgColorId)){
				checkedImgColorId = normalImgColorId;
			}
			if(TextUtils.isEmpty(unEnableImgColorId)){
				unEnableImgColorId=normalImgColorId;
			}
			
			typedArray.recycle();
		}
		
	}
	
	private void initView(){
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		DisplayMetrics screenSize = PbViewTools.getScreenSize(context);
		// Each button is one fifth of the screen width: a 1080 px wide screen gives 216 px. The
		// image and label below use that same width, and the height fills the parent.
		LayoutParams layoutParams = new LayoutParams(screenSize.widthPixels / 5, LayoutParams.MATCH_PARENT);
		
		setLayoutParams(layoutParams);
		setPadding(0, PbViewTools.dip2px(context, 5), 0, PbViewTools.dip2px(context, 5));
		
		// The colour id is applied first and the resource id after it, so when both are set the
		// resource call comes last.
		if(bgColor != null){
			PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
		}
		
		if(bgResource != null){
			PbThemeManager.getInstance().setBackgroundResource(this, bgResource);			
		}
		
		int width = layoutParams.width;
		imageView = new PbImageView(context);
		imageView.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		
		textView = new PbTextView(context);
		textView.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		textView.setText(text);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0F);
		
		addView(imageView);
		addView(textView);
		// Runs only after both children exist, since updateView writes to them.
		updateView();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onViewClicked(v);
			}
		});
	}
	
	private void onViewClicked(View v) {
		// Toggling is gated only by this class's own enabled flag. The listener hears the new
		// state after the look has been updated.
		if(enabled){
			checked = !checked;
			updateView();
			if(checkedChangeListener!=null){
				checkedChangeListener.onCheckedChange(PbLineButton.this,checked);
			}
		}
	}
	
	/**
	 * Re-resolves the six colours from their ids for the current theme. It then re-applies filters
	 * in place to the checked, normal and disabled drawables without reloading them.
	 */
	private void refreshColors(){
		unEnableTextColor = PbThemeManager.getInstance().getColorById(unEnableTextColorId);
		normalTextColor = PbThemeManager.getInstance().getColorById(normalTextColorId);
		checkedTextColor = PbThemeManager.getInstance().getColorById(checkedTextColorId);
		unEnableImgColor = PbThemeManager.getInstance().getColorById(unEnableImgColorId);
		normalImgColor = PbThemeManager.getInstance().getColorById(normalImgColorId);
		checkedImgColor = PbThemeManager.getInstance().getColorById(checkedImgColorId);
		
		checkedDrawable.setColorFilter(checkedImgColor, PorterDuff.Mode.SRC_ATOP);
		normalDrawable.setColorFilter(normalImgColor, PorterDuff.Mode.SRC_ATOP);
		unEnableDrawable.setColorFilter(unEnableImgColor, PorterDuff.Mode.SRC_ATOP);
	}
	
	/**
	 * While enabled, shows the checked or normal image and text colour. While disabled, shows the
	 * disabled-checked or disabled image and always uses the disabled text colour.
	 */
	private void updateView(){
		if(enabled){
			imageView.setImageDrawable(checked ? checkedDrawable : normalDrawable);
			textView.setTextColor(checked ? checkedTextColor : normalTextColor);
		}else{
			imageView.setImageDrawable(checked ? unEnableCheckedDrawable : unEnableDrawable);
			textView.setTextColor(unEnableTextColor);
		}
	}
	
	public String getText() {
		return text;
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void onThemeChanged() {
		if(bgColor != null){
			PbThemeManager.getInstance().setBackgroundColor(this, bgColor);			
		}
		if(bgResource != null){
			PbThemeManager.getInstance().setBackgroundResource(this, bgResource);			
		}
		refreshColors();
		updateView();
	}
	
	/**
	 * Sets the state without a click, so the listener is not called.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		updateView();
	}
	
	/**
	 * Sets this class's own enabled flag, not View.setEnabled. While it is false, clicks still
	 * arrive but are ignored, and setChecked can still change the state.
	 */
	public void setCheckedEnable(boolean enable) {
		this.enabled = enable;
		updateView();
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		this.checkedChangeListener=listener;
	}

	/**
	 * The null check covers calls made before initView has created the label.
	 */
	public void setText(String text) {
		this.text = text;
		if(textView!=null){
			textView.setText(text);;
		}
	}
	
	public interface OnCheckedChangeListener{
		public void onCheckedChange(PbLineButton buttonView,boolean isChecked);
	}

	/**
	 * GONE takes the label out of the layout, so the centred image stands alone.
	 */
	public void setTextViewVisible(boolean visible) {
		if(visible){
			textView.setVisibility(VISIBLE);
		}
		else {
			textView.setVisibility(GONE);
		}
	}
}

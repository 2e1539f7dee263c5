/*
 * A ProgressBar that can show a text label above the bar. When the text is non-empty, onMeasure
 * adds the indicator height to the measured height. onDraw moves each drawable layer down by that
 * height, sizes the progress layer to the current fraction, and then draws the text centred across
 * the width. setProgress accepts only values at or above the highest one applied since the last
 * resetProgress, so the bar never moves backwards until it is reset.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbProgressBar extends ProgressBar {
	
	private Formatter textFormatter;
	
	private TextPaint textPaint;
	private int offset = 5;
	private float textSize = 10f;
	private String text = "";
	/**
	 * Highest progress applied so far; setProgress drops lower values.
	 */
	private int maxProgress = 0;


	public PbProgressBar(Context context) {
		this(context, null);
	}
	
	public PbProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public PbProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.density = getResources().getDisplayMetrics().density;
		textPaint.setColor(getResources().getColor(R.color.pb_color3_white));
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The dimension resource overrides the field default, and getIndicatorHeight derives the
		// label band's height from it.
		textSize = getResources().getDimension(R.dimen.pb_font_5);
		textPaint.setTextSize(textSize);
		textPaint.setFakeBoldText(true);
	}
	
	private float getProgressFraction(int progress) {
		// A max of 0 or less yields 0 instead of dividing by zero.
		return getMax() > 0 ? (float) progress / getMax() : 0;
	}
	
	/**
	 * Update the layer drawable fill level.
	 */
	private void updateProgressLayerBounds() {
		Drawable progressDrawable = getProgressDrawable();
		if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
			float progressFraction = getProgressFraction(getProgress());
			Drawable progressLayer = layerDrawable.findDrawableByLayerId(R.id.progress);
			int layerWidth = (layerDrawable.getBounds().right - layerDrawable.getBounds().left);
			if (progressLayer != null) {
				Rect progressDrawableBound = progressLayer.getBounds();
				// With a layer width of 200 and progress 30 of 100, the fraction is 0.3, so right
				// becomes left + (int)(60 + 0.5) = left + 60.
				progressDrawableBound.right = progressDrawableBound.left + (int) (layerWidth * progressFraction + .5f);
				progressLayer.setBounds(progressDrawableBound);
			}
		}
	}
	
	private int getIndicatorHeight() {
		// The label band is the font height plus 5 px of padding.
		return PbViewTools.getFontHeight(textSize) + 5;
	}
	
	private int getIndicatorWidth() {
		if (text == null || text.isEmpty()) {
			return 0;
		}
		else {
			return (int) textPaint.measureText(text) + 5;
		}
	}
	
	
	@Override
	public synchronized void onDraw(Canvas canvas) {
		Drawable progressDrawable = getProgressDrawable();
		// The layers are shifted only while a label exists, matching the extra height onMeasure
		// reserves in the same case.
		if (text != null && !text.isEmpty()) {
			if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
				LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
				int numberOfLayers = layerDrawable.getNumberOfLayers();
				for (int i = 0; i < numberOfLayers; i++) {
					// Each layer's top is set to the label band's height, and its bottom is
					// recomputed from that, so the bar is drawn below the text.
					layerDrawable.getDrawable(i).getBounds().top = getIndicatorHeight();
					layerDrawable.getDrawable(i).getBounds().bottom = layerDrawable.getDrawable(i).getBounds().height()
							+ getIndicatorHeight();
				}
			}
			else if (progressDrawable != null) {
				progressDrawable.getBounds().top = getIndicatorHeight();
				progressDrawable.getBounds().bottom = progressDrawable.getBounds().height() + getIndicatorHeight();
			}
		}
		// The progress layer is resized after the shift and before the superclass draws, so the
		// fill width reflects the current progress.
		updateProgressLayerBounds();
		super.onDraw(canvas);

		if (text != null && !text.isEmpty()) {
			canvas.save();
			if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
				Drawable progressBarDrawable = ((LayerDrawable) progressDrawable).findDrawableByLayerId(R.id.progress);
				if (progressBarDrawable != null) {
					Rect progressBarRect = progressBarDrawable.getBounds();
					int right = progressBarRect.right;
				}
			}
			else if (progressDrawable != null) {
				Rect progressBarRect = progressDrawable.getBounds();
				int right = progressBarRect.right;
			}
			
			canvas.translate(0, 0);
			// The x position is half the width, which centres the text only while the paint's
			// alignment is CENTER, the constructor's setting. The y position uses integer
			// division: a 20 px band gives 20 / 2 + 10 = 20.
			canvas.drawText(text, this.getMeasuredWidth() / 2, this.getIndicatorHeight() / 2 + 10, textPaint);
			canvas.restore();
		}
	}
	
	@Override
	public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (text != null && !text.isEmpty()) {
			// Grows the measured height by the label band so the shifted bar still fits.
			setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight() + getIndicatorHeight());
		}
	}
	
	public synchronized void resetProgress() {
		// Lets a later, lower setProgress take effect again, for example when a task restarts.
		maxProgress = 0;
	}
	
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	public void setPaint(TextPaint paint) {
		// Replaces the paint; later text setters then modify the supplied paint object.
		this.textPaint = paint;
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		// If 40 was applied, setProgress(30) is ignored while setProgress(50) is applied; equal
		// values pass.
		if (progress < maxProgress) {
			return;
		}
		maxProgress = progress;
		super.setProgress(progress);
		this.invalidate();
	}
	
	/**
	 * The text to display above the progress bar.
	 * 
	 * @param text
	 *            The text String.
	 */
	public void setText(String text) {
		// The new text is used at the next measure and draw pass; nothing here requests one.
		this.text = text;
	}
	
	public void setTextAlign(Paint.Align align) {
		this.textPaint.setTextAlign(align);
	}
	
	/**
	 * Define whether the text is bold/strong.
	 * 
	 * @param enabled
	 *            <code>true</code>, to set the bold enabled, <code>false</code>
	 *            otherwise.
	 */
	public void setTextBold(boolean enabled) {
		this.textPaint.setFakeBoldText(enabled);
	}
	
	/**
	 * Set the text color.
	 * 
	 * @param color
	 *            The text color.
	 */
	public void setTextColor(int color) {
		this.textPaint.setColor(color);
	}
	
	/**
	 * Set a formatter.
	 * @param formatter The formatter.
	 */
	public void setTextFormatter(Formatter formatter) {
		this.textFormatter = formatter;
	}
	
	public void setTextSize(float size) {
		// Stored as well as applied, because getIndicatorHeight reads textSize and not the paint.
		textSize = size;
		textPaint.setTextSize(this.textSize);
	}
	
	/**
	 * Class Formatter, a string text formatter.
	 */
	public interface Formatter {
		String getText(int progress);
	}
	
}

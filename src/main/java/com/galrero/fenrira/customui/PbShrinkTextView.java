/*
 * Text view that, on every draw, lowers its text size one pixel at a time until the text fits the
 * view width minus horizontal padding. Measuring uses a copy of the view's paint, so the view's
 * own size changes only through the final setTextSize call.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;

public class PbShrinkTextView extends AppCompatTextView {

	private Paint measurePaint;
	private float currentTextSize;

	public PbShrinkTextView(Context context){
		super(context);
	}

	private void shrinkTextToWidth(String text, int targetWidth) {
		if (targetWidth <= 0){
			return;
		}
		measurePaint = new Paint();
		measurePaint.set(this.getPaint());

		// Example: a width of 200 with 10 px padding on each side leaves 180 px for the text. A
		// result of zero or less returns without shrinking.
		int targetRealWidth = targetWidth - this.getPaddingLeft() - this.getPaddingRight();
		if (targetRealWidth <= 0){
			return;
		}
		float[] widths = new float[text.length()];
		Rect rect = new Rect();
		// The first check uses text bounds at the current size, and the loop then switches to
		// summed character widths. Empty text measures 0 and never enters the loop.
		measurePaint.getTextBounds(text, 0, text.length(), rect);
		int realWidth = rect.width();
		currentTextSize = this.getTextSize();
		while (realWidth > targetRealWidth) {
			currentTextSize -= 1;
			measurePaint.setTextSize(currentTextSize);
			measurePaint.getTextWidths(text, widths);
			// sum of the per-character widths at the new size
			float totalWidth = 0;
			for (float w : widths) {
				totalWidth += w;
			}
			realWidth = (int) totalWidth;
		}
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		shrinkTextToWidth(this.getText().toString(), getWidth());
	}
}

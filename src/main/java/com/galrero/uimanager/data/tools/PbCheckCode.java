/*
 * Draws a 125x40 bitmap of a random four-digit code and keeps that code so callers can compare
 * user input with getCode. One shared instance, made on the first getInstance call, holds the
 * code, the drawing cursor x/y and a single Random. createBitmap resets x, generates a new code,
 * fills the themed background, then moves the cursor and draws each digit in a random color.
 * getCode returns null until createBitmap has run, and each later createBitmap call replaces the
 * code.
 */
package com.galrero.uimanager.data.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Random;

public class PbCheckCode {

	private static final int DEFAULT_CODE_LENGTH = 4;//验证码的长度 这里是4位
	private static final int DEFAULT_TEXT_SIZE = 35;//字体大小
	private static final int DEFAULT_STROKE_WIDTH = 2;//画笔的粗细
	private static final int DEFAULT_X_STEP_MIN = 10;//x的最小范围
	private static final int DEFAULT_X_STEP_RANGE = 15;//x的最大范围
	private static final int DEFAULT_Y_MIN = 15;//y的最小范围
	private static final int DEFAULT_Y_RANGE = 20;//y的最大范围
	private static final int DEFAULT_WIDTH = 125;//验证码图片的宽
	private static final int DEFAULT_HEIGHT = 40;//验证码图片的高
	private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};//随机生成的字符集
	private int width = DEFAULT_WIDTH;
	private int height = DEFAULT_HEIGHT;
	/**
	 * Drawing cursor: x grows from left to right across one bitmap, and y is the text baseline of
	 * the current digit.
	 */
	private int x, y;
	private int xStepMin = DEFAULT_X_STEP_MIN;
	private int xStepRange = DEFAULT_X_STEP_RANGE;
	private int yMin = DEFAULT_Y_MIN;
	private int yRange = DEFAULT_Y_RANGE;
	private String code;
	private int codeLength = DEFAULT_CODE_LENGTH;
	private int strokeWidth = DEFAULT_STROKE_WIDTH;
	private int textSize = DEFAULT_TEXT_SIZE;
	private Random random = new Random();

	/**
	 * 生成验证码
	 */
	private String generateCode() {
		StringBuilder code = new StringBuilder();
		for(int i = 0; i < codeLength; i++) {
			// Each digit is picked independently, so repeats are allowed; with length 4 there are
			// 10^4 possible codes.
			code.append(DIGITS[random.nextInt(DIGITS.length)]);
		}
		return code.toString(); 
	}

	/**
	 * 画噪点干扰线
	 */
	private void drawNoiseLine(Canvas canvas, Paint paint) {
			// Line end points fall anywhere in the width x height area, because nextInt(n) returns
			// 0 to n-1.
			int color = randomColor();//随机产生干扰线颜色
			int startX = random.nextInt(width);//随机产生线条起点x坐标
			int startY = random.nextInt(height);//随机产生线条起点y坐标
			int stopX = random.nextInt(width);//随机产生线条终点x轴坐标
			int stopY = random.nextInt(height);//随机产生线条终点y轴坐标
			paint.setStrokeWidth(1);
			paint.setColor(color);//设置干扰线颜色
			canvas.drawLine(startX, startY, stopX, stopY, paint);//画线
	}

	/**
	 * 随机产生颜色
	 */
	private int randomColor() {
		return randomColorScaled(1);
	}

	/**
	 * 随机产生颜色
	 */
	private int randomColorScaled(int rate) {
		// Each channel is divided by rate: rate 1 keeps 0 to 255, and rate 2 gives 0 to 127, a
		// darker color.
		int red = random.nextInt(256)/rate;//随机RGB颜色
		int green = random.nextInt(256)/rate;
		int blue = random.nextInt(256)/rate;
		return Color.rgb(red, green, blue);
	}

	/**
	 * 设置坐标
	 */
	private void advancePosition() {
		// Example: from x = 0, a draw of nextInt(15) = 14 moves x to 24; after four digits x is at
		// most 4 * 24 = 96, inside the 125-pixel width.
		x +=  xStepMin + random.nextInt(xStepRange);//x坐标左边+10～24像素(这是每个字符的距离)
		y = yMin + random.nextInt(yRange);//y坐标是15~34像素，不足30时取30
		// Clamping makes the baseline 30 to 34 in the 40-pixel height, so the digits sit near the
		// bottom edge.
		if(y < 30){
			y = 30;
		}
	}

	/**
	 * 设置字体颜色
	 */
	private void applyThemeTextStyle(Paint paint) {
		int color = randomColor();
		if(PbThemeManager.getInstance().isBlackTheme()) {
			// Text is white on the black theme and black otherwise; bold is chosen at random for
			// each call.
			paint.setColor(Color.rgb(255, 255, 255));
		} else {
			paint.setColor(Color.rgb(0, 0, 0));
		}
		paint.setFakeBoldText(random.nextBoolean());//true为粗体，false为非粗体
	}

	/**
	 * 调整字符颜色
	 */
	private void setRandomTextColor(Paint paint, int max, int min) {
		if (random != null) {
			// nextInt(max - min + 1) + min gives min to max inclusive; with 180 and 80 that is
			// nextInt(101) + 80, so each channel is 80 to 180.
			paint.setColor(Color.rgb(random.nextInt(max - min + 1) + min , random.nextInt(max - min + 1) + min, random.nextInt(max - min + 1) + min));
			paint.setFakeBoldText(random.nextBoolean());//true为粗体，false为非粗体
		}
	}

	private static PbCheckCode instance;

	public static PbCheckCode getInstance() {
		if(instance == null) {
			instance = new PbCheckCode();
		}
		return instance;
	}

	/**
	 * 返回位图
	 */
	public Bitmap createBitmap() {
		// Resetting x makes every bitmap start at the left edge; without it the cursor would keep
		// its position from the previous call and run off the image.
		x = 0;
		//创建位图
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		//在位图上画图
		Canvas canvas = new Canvas(bitmap);
		//生成验证码
		code = generateCode();
		//设置背景颜色
		canvas.drawColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		Paint paint = new Paint();
	
		paint.setAntiAlias(true);//设置抗锯齿使文字边缘平滑
		paint.setTextSize(textSize);//设置字体大小
		//从将要生成的验证码一位位画到位图上
		for(int i = 0; i < code.length(); i++) {
			setRandomTextColor(paint, 180, 80);
			advancePosition();//设置每个字的坐标
			// drawText takes x as the left edge and y as the baseline of the digit.
			canvas.drawText(""+code.charAt(i), x, y, paint);//画出所有字符
		}

		canvas.save();
		canvas.restore();
		return bitmap;
	}

	/**
	 * 返回真实验证码
	 */
	public String getCode() {
		// Returns null before the first createBitmap call.
		return code;
	}

}

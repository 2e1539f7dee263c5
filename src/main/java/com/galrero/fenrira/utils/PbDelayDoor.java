/*
 * Rate limiter: isDoorOpen returns true only when strictly more than interval ms have passed since
 * startTime, then restarts the timer.
 */
package com.galrero.fenrira.utils;

/**
 * 控制操作频率：{@link #isDoorOpen()} 在距上次打开超过设定的时间间隔后才返回 true
 */

public class PbDelayDoor {
	public long startTime;
	public long interval;
	public long lastGap;

	/**
	 * 设置开关起始时间，以及开关打开的最小时间，
	 * 
	 * @param delayTime
	 *            开关打开的时间间隔（毫秒）
	 */
	public void setStart(long delayTime) {
		startTime = System.currentTimeMillis();
		interval = delayTime;
	}

	/**
	 * 开关是否打开，打开时重新计时
	 * 
	 * @return true 标示开关打开（可以执行操作），false 表示开关是关着（不执行操作）
	 */
	public boolean isDoorOpen() {
		// Example: after setStart(500) at 1000, a call at 1400 gives false and a call at 1600
		// gives true.
		lastGap = System.currentTimeMillis() - startTime;
		if (lastGap > interval) {
			startTime = System.currentTimeMillis();
			return true;
		} else {
			return false;
		}
	}

	public long getLastGap() {
		return lastGap;
	}
	
	
}

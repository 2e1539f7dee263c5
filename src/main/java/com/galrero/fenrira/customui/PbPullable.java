package com.galrero.fenrira.customui;

/**
 * 用来实现是否可以上拉或下拉的抽象接口
 *
 */
public interface PbPullable {
	/**
	 * 判断是否可以下拉
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	boolean canPullUp();
}

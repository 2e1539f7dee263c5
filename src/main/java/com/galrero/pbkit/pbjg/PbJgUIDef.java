/*
 * Message codes for jg list updates; requestJGList reports every outcome with
 * POBO_JG_LIST_UPDATE_COMPLETE and describes it in the text.
 */
package com.galrero.pbkit.pbjg;

public class PbJgUIDef {
	/** 本地期货公司文件更新成功 */
	public static final int POBO_JG_LIST_LOCAL_UPDAYE_SUCCESS = 10000;
	public static final int POBO_JG_LIST_LOCAL_UPDATE_FAIL = 10002;
	public static final int POBO_JG_LIST_LOCAL_IS_NEWEST = 10003;

	public static final int POBO_JG_LIST_DOWN_LOAD_ERROR = 10004;

	/** 期货公司列表请求更新完成 */
	public static final int POBO_JG_LIST_UPDATE_COMPLETE = 20000;
}

package com.galrero.commutils.platModule;

/**
 * The int results are expected to be codes from PbModuleErrorDef, with module names taken from
 * PbPublicDefine.
 */
public interface PbAPIManagerInterface {
	/**
	 * 模块注册
	 * @param moduleName 模块名 
	 * @param nOption 选项
	 * @param obj 模块对象
	 */
	public int RegModule(String moduleName, int nOption, Object obj);

	/**
	 * 模块去注册
	 * @param moduleName 模块名 
	 * @param nOption 选项
	 * @param obj 模块对象
	 */
	public int UnRegModule(String moduleName, int nOption, Object obj);

	/**
	 * 模块查询
	 * @param moduleName 模块名 
	 * @param nOption 模块状态
	 * @param obj 模块对象
	 */
	public int QueryModule(String moduleName, int nOption, Object obj);
}

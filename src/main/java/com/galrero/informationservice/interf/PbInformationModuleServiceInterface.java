package com.galrero.informationservice.interf;

/**
 * 资讯接口
 */
public interface PbInformationModuleServiceInterface
{
	/**
	 * 获取资讯模块的名称
	 * 
	 * @return 模块名称, 格式形如 "PbModuleInformation"
	 */
	String getInformationModuleName();

	/**
	 * 获取资讯模块的运行状态
	 * 
	 * @return 模块运行状态
	 */
	String getInformationRunStatus();

	/**
	 * 获取资讯模块版本
	 * 
	 * @return 版本号
	 */
	String getInformationVersion();

	/**
	 *
	 * 
	 * @param queryType
	 *            查询类型
	 * @param testId
	 *            当前的query id
	 * @param jsonStr
	 *            参考消息接口json格式的定义
	 * @return 请求Seq
	 */
	int inforQueryDetailWithJson(int queryType, int testId, String jsonStr);

	/**
	 * 
	 * @param queryType
	 *            查询类型
	 * @param testId
	 *            当前测试ID
	 * @param urlStr
	 *            指定 URL
	 * @return <0:参数错误
	 *         >0:请求成功。返回值即为本次数据请求的序列号
	 */
	int inforQueryDetailWithUrl(int queryType, int testId, String urlStr);

	/**
	 * 
	 * @param queryType
	 *            查询类型
	 * @param testId
	 *            当前测试ID
	 * @param jsonStr
	 *            参考消息接口json格式的定义
	 * @return 本次消息请求的消息序列号
	 */
	int inforQueryListWithJson(int queryType, int testId, String jsonStr);

	/**
	 * 
	 * @param queryType
	 *            查询类型
	 * @param testId
	 *            当前测试ID
	 * @param jsonStr
	 *            参考消息接口json格式的定义
	 * @return 本次消息请求的消息序列号
	 */
	int inforQueryListWithJsonRe(int queryType, int testId, String jsonStr);

	/***
	 * 
	 * @param queryType
	 *            查询类型
	 * @param testId
	 *            当前测试ID
	 * @param urlStr
	 *            指定 URL
	 * @return <0:参数错误
	 *         >0:请求成功
	 */
	int inforQueryListWithUrl(int queryType, int testId, String urlStr);

	/**
	 * @param queryType
	 *            查询类型
	 * @param testId
	 *            当前测试ID
	 * @param urlStr
	 *            指定 URL
	 * @return <0:参数错误
	 *         >0:请求成功
	 */
	int inforQueryListWithUrlRe(int queryType, int testId, String urlStr);
}

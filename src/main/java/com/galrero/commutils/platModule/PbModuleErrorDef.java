/*
 * Groups integer return and status codes into families by numeric range: quote-service errors from
 * -1000 and from -1100, YTZ module codes from -2000, and small negative communication and proxy
 * codes from -1 down to -37, plus a nested class of select modes. Nothing is computed; callers
 * compare a returned int against these constants, so the family must be known from the call that
 * returned it, because several families reuse 0 and 1.
 */
package com.galrero.commutils.platModule;

public class PbModuleErrorDef {
	
	/**
	 * Zero means success here, and YTZ_OK, YTZ_MSGTYPESUNUPDATE, COM_SUCESS, COM_NO_STAT and
	 * PROXY_SUCCESS share the same 0, so a zero result alone does not say which family produced
	 * it.
	 */
	public final static int HQE_OK=0;													//成功,ANSI和unicode协议通用
	public final static int HQE_UNDEFINED=					-1000;		//未初始化
	public final static int HQE_ILLEGALPARAM=				-1001;		//非法的参数
	public final static int HQE_BUFFERSMALL=				-1002;		//传入的缓冲区大小不足
	public final static int HQE_INVALIDMARKET=				-1003; 		//非法的市场编号
	public final static int HQE_NONCACHEDATA=				-1004;		//无相应的缓存数据
	public final static int HQE_INVALIDLOGINTYPE=			-1005;		//无效的登录方式
	/**
	 * User and request errors begin a second block at -1100, so no code between -1006 and -1099 is
	 * defined in this class.
	 */
	public final static int HQE_INVALIDUSER=				-1100;		//无效的用户名
	public final static int HQE_INVALIDPASSWORD=			-1101;		//无效的密码
	public final static int HQE_INVALIDRIGHTS=				-1102;		//该用户无此权限
	public final static int HQE_EXPIREDUSER=				-1103;		//该用户已经过期
	public final static int HQE_DUPLICATEUSER=				-1104;		//该用户重复登录
	public final static int HQE_INVALIDREQUEST=				-1105;		//无效的请求
	public final static int HQE_NODATAREQUEST=				-1106;		//该请求没有数据
	public final static int HQE_SYSTEMSUSPEND=				-1107;		//系统暂停服务，请稍候
	public final static int HQE_SYSTEMBUSY=					-1108;		//系统忙，请稍候
	public final static int HQE_FILENOTEXIST=				-1109;		//文件不存在
	public final static int HQE_MARKETNOTREADY=				-1110;		//市场未准备好
	//YTZ模块错误码
	public final static int YTZ_OK=0;													//模块成功
	/**
	 * Same value as YTZ_OK, so a 0 from a message-type check means both success and no update.
	 */
	public final static int YTZ_MSGTYPESUNUPDATE=0;										//已经是最新消息类型
	/**
	 * A positive 1 is a normal outcome, not an error; it equals COM_READ and
	 * SELECT_TYPE.SELECT_READ, so its meaning depends on which call returned it.
	 */
	public final static int YTZ_MSGTYPESUPDATE=1;										//有消息类型更新
	public final static int YTZ_DBOPENFAILED=				-2000;		//YTZ打开历史消息数据库失败
	public final static int YTZ_DBREADFAILED=				-2001;		//YTZ读YTZ数据库失败（数据库执行失败）
	public final static int YTZ_DBWRITEFALID=				-2002;		//YTZ写YTZ数据库失败（数据库执行失败）
	public final static int YTZ_ILLEGALPARAM=				-2003;		//YTZ传入参数错误
	public final static int YTZ_SOCKETTHREADFAILD=			-2004;		//YTZ通信线程创建失败
	public final static int YTZ_TODAYNOMSGTYPES=			-2005;		//YTZ当天无消息类型
	public final static int YTZ_LOADCONFIGFAILD=			-2006;		//YTZ读取配置文件失败
	public final static int YTZ_BUFFERSMALL=				-2007;		//传入的缓冲区大小不足
	public final static int YTZ_SENDREQUESTFAILED=			-2008;		//发送请求失败
	public final static int COM_SUCESS=0;//返回成功
	public final static int COM_NO_STAT=0; //无状态
	/**
	 * COM_READ (1) and COM_WRITE (16) are distinct single bits.
	 */
	public final static int COM_READ=1; //可读
	public final static int COM_WRITE=16;//可写
	public final static int COM_NEW_ERR=	-1; //创建线程失败
	public final static int COM_NO_INIT=-2; //没有进行初始化
	public final static int COM_INITING=-3; //已经在其他线程中创建
	public final static int COM_EXIT=-4; //线程退出
	public final static int COM_LEN_ERR=-5; //接收发送长度错误
	public final static int COM_NO_POS=-6; //未找到
	public final static int INVALID_SVRADDR=-7; //无效的服务器
	public final static int DOCONNECT_FAILED=-8; //连接失败
	/**
	 * Unlike the other COM error codes this one is positive (256), so a check for result < 0 does
	 * not catch it.
	 */
	public final static int COM_EXCEPTION=256; //异常
	public final static int PROXY_SUCCESS=0; //代理成功
	public final static int SRV_GRACECLOSE=-11; //服务器关闭
	public final static int PROXYE_REQUESTFAILED=           -9; //代理服务器请求失败
	public final static int PROXYE_AUTHREQUIRED=            -12; //代理服务器需要授权
	public final static int PROXYE_AUTHTYPEUNKNOWN=         -13; //代理服务器授权类型未知
	public final static int PROXYE_WAITFORANWSER=           -10; //等待连接应答返回出错
	public final static int PROXYE_AUTHFAILED=              -15; //代理服务器认证失败
	public final static int PROXYE_AUTHNOLOGON=             -14; //用户未登录
	/**
	 * Codes here are not listed in numeric order: -19 comes before -16, -17 and -18.
	 */
	public final static int COM_CERTLOADERR = -19;//读取证书失败
	public final static int COM_SETOPT_ERR=	-16; //设置属性错误
	public final static int COM_ERR= -17; //系统错误
	public final static int COM_TIMEOUT=-18; //等待超时
	public final static int COM_SOCKET_INVALID=-20; //SOCKET错误
	public final static int COM_SSL_INVALID=-21; //SSL错误
	public final static int COM_SSL_NEW_ERR=-22; //创建ssl失败错误
	public final static int COM_SSL_OTHER_ERR=-23; //其他错误
	public final static int COM_SSL_DATE_ERR=-24; //证书过期错误
	public final static int REQUEST_OVERFLOW=-25; //返回数据超长
	public final static int SENTQUEUE_OVERFLOW=-26; //发送队列超过限
	public final static int INIT_PARA_ERR=-37;//初始化参数错误
	
	/**
	 * Values 1, 2, 4, 5 are not bit flags: SELECT_READ_WRITE is 4 rather than 1|2, and
	 * SELECT_OTHER (5) equals SELECT_READ|SELECT_READ_WRITE, so compare with == rather than
	 * masking.
	 */
	public class SELECT_TYPE{	
    	public final static int SELECT_READ = 1;
    	public final static int SELECT_WRITE = 2;
    	public final static int SELECT_READ_WRITE = 4;
    	public final static int SELECT_OTHER = 5;
	}
}

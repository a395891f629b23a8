package sand.depot.business.ken;

/**
 * 知识库Ken API参数常量
 */
public class KenParam {
	public static final String product = "0";//产品模块
	public static final String require = "1";//需求模块
	public static final String project = "2";//项目模块
	public static final String task    = "3";//任务模块
	public static final String test    = "4";//测试任务模块
	public static final String meeting = "5";//会议模块
	

	/** 草稿*/
	public static final String KEN_STATE_DRAFT					= "0";
	/** 已提交*/
	public static final String KEN_STATE_SUMMIT					= "1";
	/** 已审核*/
	public static final String KEN_STATE_VERIFY					= "2";
	/** 取消*/
	public static final String KEN_STATE_CANLE					= "3";
	
}

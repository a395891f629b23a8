/*
 * Scheduled job that empties the SandCacheFlue cache, logs the name of the task that ran it, and
 * returns OK with a success note.
 */
package sand.depot.job;

import org.apache.log4j.Logger;

import tool.cache.SandCacheFlue;

/**
 * 定时清除 BizObject 缓存（同 AdminAH.clearBizCache），task.taskclass 填 ClearCacheJob
 */
public class ClearCacheJob extends BaseJob {

	static Logger logger = Logger.getLogger(ClearCacheJob.class);

	public String run() throws Exception {
		SandCacheFlue.clear();
		logger.info("cache cleared by task " + currentTask().getString("taskname"));
		return OK + " 清除缓存成功";
	}
}

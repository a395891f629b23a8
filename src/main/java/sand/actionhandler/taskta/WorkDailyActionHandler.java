/*
 * Handler for work-log records in work_daily_ta. Request handling is all inherited from
 * ActionHandler; this class adds only the two work_status codes.
 */
package sand.actionhandler.taskta;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;

/**
 * 工作日志(work_daily_ta)
 */
public class WorkDailyActionHandler extends ActionHandler {

	static Logger logger = Logger.getLogger(WorkDailyActionHandler.class);

	// work_daily_ta.work_status，取值同 BuFlowEngineService.getDailyPoint 的类别：0 进行中，1 完成
	public static final String WORK_STATUS_STARTING = "0";
	public static final String WORK_STATUS_END = "1";

	public WorkDailyActionHandler(HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
	}
}

/*
 * Serves admin actions: switching log4j levels, reporting database pool and cache statistics,
 * clearing caches, releasing a lock, posting and deleting notices, and building the development
 * department's dashboard from SOFT_MISSIONLIST, SOFT_PCODE and SOFT_REPORT. Each action puts its
 * results in request attributes and sets _tipInfo and _nextUrl for the page that renders them.
 * Many actions carry a @CandoCheck permission key, while delNotice checks its permission in code.
 * The dashboard's day counts come from dataCal, with getDate supplying today's date in the format
 * dataCal parses.
 */
package sand.actionhandler.system;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import sand.annotation.CandoCheck;
import sand.basic.Global;
import sand.depot.tool.system.ControllableException;
import sand.depot.tool.system.SuccessException;
import sand.depot.tool.system.SystemKit;

import tool.cache.SandCacheFlue;
import tool.dao.BizObject;
import tool.dao.DBPool;
import tool.dao.QueryFactory;
import tool.util.tree.AbstractFolderTree;

/**
 * 后台管理命令管理
 */
public class AdminAH extends ActionHandler {
	static Logger logger = Logger.getLogger(AdminAH.class);

	/**
	 * Sets the object type and module id the base handler uses for this handler.
	 */
	public AdminAH(HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
		_objType = "employee";
		_moduleId = "system";
	}

	/**
	 * 开启debug日志模式
	 */
	@CandoCheck("debug")
	public void debugOn() {
		// One message per level is logged before and after the change, so the log shows which
		// levels pass under the new settings.
		logger.debug("debug");
		logger.info("info");
		logger.warn("warn");
		logger.error("error");
		logger.fatal("fatal");
		// The root logger and the DAO, CACHE, DBPOOL, AJAX and ERROR loggers all go to DEBUG, and
		// debugOff resets the same six.
		LogManager.getRootLogger().setLevel(Level.DEBUG);
		LogManager.getLogger("DAO").setLevel(Level.DEBUG);
		LogManager.getLogger("CACHE").setLevel(Level.DEBUG);
		LogManager.getLogger("DBPOOL").setLevel(Level.DEBUG);
		LogManager.getLogger("AJAX").setLevel(Level.DEBUG);
		LogManager.getLogger("ERROR").setLevel(Level.DEBUG);
		logger.debug("  ");
		logger.debug(" on debug ");
		logger.debug("  ");
		logger.debug("debug");
		logger.info("info");
		logger.warn("warn");
		logger.error("error");
		logger.fatal("fatal");

		// Ends by throwing SuccessException with the message instead of setting _nextUrl.
		throw new SuccessException("开启成功");
	}

	/**
	 * 关闭debug日志，级别设为ERROR
	 */
	@CandoCheck("debug")
	public void debugOff() {
		logger.debug("debug");
		logger.info("info");
		logger.warn("warn");
		logger.error("error");
		logger.fatal("fatal");
		// Lowers the same six loggers that debugOn raises.
		LogManager.getRootLogger().setLevel(Level.ERROR);
		LogManager.getLogger("DAO").setLevel(Level.ERROR);
		LogManager.getLogger("CACHE").setLevel(Level.ERROR);
		LogManager.getLogger("DBPOOL").setLevel(Level.ERROR);
		LogManager.getLogger("AJAX").setLevel(Level.ERROR);
		LogManager.getLogger("ERROR").setLevel(Level.ERROR);
		logger.info("  ");
		logger.info(" off debug ");
		logger.info("  ");
		logger.debug("debug");
		logger.info("info");
		logger.warn("warn");
		logger.error("error");
		logger.fatal("fatal");
		throw new SuccessException("关闭成功");
	}

	/**
	 * 做GC
	 */
	@CandoCheck("gc")
	public void systemGc() {
		System.gc();
		_tipInfo = "GC 指令运行成功！";
		_nextUrl = "/template/basic/msg.jsp";
	}

	/**
	 * 发公告
	 */
	@CandoCheck("issue")
	public void issue() throws ServletException, SQLException {
		// The content parameter is stored through the static ActionHandler.setPublicINFO and
		// echoed back to issueInfo.jsp.
		String content = _request.getParameter("content");
		ActionHandler.setPublicINFO(content);
		setAttribute("content", content);
		_nextUrl = "/template/basic/issueInfo.jsp";
	}

	public void issueInfo() {
		_nextUrl = "basic/issueInfo.jsp";
	}

	public void kickOut() {

	}

	/**
	 * 数据库连接池信息收集状态
	 */
	@CandoCheck("viewconn")
	public void viewConn() throws ServletException, SQLException {
		// The pool figures go to request attributes for opensessionView.jsp, and the first four
		// are also written to the info log.
		int i = DBPool.getOpensession();
		_request.setAttribute("maxopen", DBPool.getInstance().getMaxopen());
		_request.setAttribute("Opensession", i);
		_request.setAttribute("cons", DBPool.getInstance().getConlist());
		_request.setAttribute("activenum", DBPool.getInstance().getNumActive());
		logger.info("maxopen: " + DBPool.getInstance().getMaxopen());
		logger.info("Opensession: " + i);
		logger.info("cons: " + DBPool.getInstance().getConlist());
		logger.info("activenum: " + DBPool.getInstance().getNumActive());
		_request.setAttribute("idlenum", DBPool.getInstance().getNumIdle());
		_request.setAttribute("evictionnum", DBPool.getInstance().getNumTestsPerEvictionRun());
		_nextUrl = "/template/basic/opensessionView.jsp";

	}

	@CandoCheck("viewconn")
	public void viewSnapConn() throws ServletException, SQLException {
		_request.setAttribute("maxopen", DBPool.getInstance().getMaxopen());
		// Unlike viewConn, Opensession here carries getMaxopen and the connection list is the
		// snapshot list; both actions use the same page.
		_request.setAttribute("Opensession", DBPool.getInstance().getMaxopen());
		_request.setAttribute("cons", DBPool.getInstance().getSnapConlist());
		_request.setAttribute("activenum", DBPool.getInstance().getNumActive());
		_request.setAttribute("idlenum", DBPool.getInstance().getNumIdle());
		_request.setAttribute("evictionnum", DBPool.getInstance().getNumTestsPerEvictionRun());
		_nextUrl = "/template/basic/opensessionView.jsp";

	}

	/**
	 * 缓存状态查看
	 */
	@CandoCheck("clearcache")
	public void statCache() throws ServletException, SQLException {

		logger.info(" " + SandCacheFlue.statBiz() + " " + SandCacheFlue.statQry());

		this.setAttribute("status1", SandCacheFlue.statBiz());
		this.setAttribute("status11", SandCacheFlue.statBizStr());
		this.setAttribute("status2", SandCacheFlue.statQry());
		this.setAttribute("status22", SandCacheFlue.statQryStr());
		this.setAttribute("status5", SandCacheFlue.statCacheStr());
		// When a SystemKit map is null its status attribute is left unset, so the page must handle
		// it being absent.
		if (SystemKit.cacheListMap != null) {
			this.setAttribute("status3", SystemKit.cacheListMap.size());
		}
		if (SystemKit.cacheMap != null) {
			this.setAttribute("status4", SystemKit.cacheMap.size());
		}
		this._tipInfo = "查看 缓存状态 成功！";
		this._nextUrl = "/template/basic/cacheView.jsp";
	}

	/**
	 * picklist 缓存清除
	 */
	@CandoCheck("clearcache")
	public void clearCache() throws ServletException, SQLException {

		// Drops the picklist list and map caches in SystemKit and the static content held by
		// AbstractFolderTree.
		SystemKit.removePickListCache();
		SystemKit.removePickMapCache();

		AbstractFolderTree.staticContent.clear();
		this._tipInfo = "清除 picklist 缓存成功！";
		this._nextUrl = "/template/basic/msg.jsp";
	}

	/**
	 * 清除所有BizObject 缓存
	 */
	@CandoCheck("clearcache")
	public void clearBizCache() throws ServletException, SQLException {

		// Flushes Global.mcc first and then SandCacheFlue, emptying both cache layers.
		Global.mcc.flushAll();
		SandCacheFlue.clear();

		this._tipInfo = "清除 BizObject 缓存成功！";
		this._nextUrl = "/template/basic/msg.jsp";
	}

	/**
	 * 解锁
	 */
	@CandoCheck("unlock")
	public void unLock() throws SQLException {
		// Hands this handler's own DAO connection to DBPool.unlock.
		DBPool.unlock(this.getJdo().getCon());
		this._tipInfo = "解锁成功！";
		this._nextUrl = "/template/basic/msg.jsp";
	}

	/**
	 * 公告版功能 显示
	 */
	public void noticeSee() throws ServletException, SQLException {
		// Lists every notice row, newest TME first.
		listObjWithSql("select * from soft.SOFT_NOTICE order by TME DESC");
		this._nextUrl = "/template/basic/issueShow.jsp";
	}

	/**
	 * 删除公告版信息
	 */
	public void delNotice() throws SQLException, ServletException {
		// After the SOFT_NOTICE row whose ID is _objId is deleted, noticeSee reloads the list and
		// sets the next page.
		this.validateCanDo("delNotice");
		BizObject n = new BizObject("SOFT_NOTICE");
		n.set("ID", this._objId);
		this.getJdo().delete(n);
		noticeSee();

	}

	/**
	 * 开发部首页各统计框的数据
	 */

	public void issueSee() throws SQLException, ServletException {

		/**
		 * (1) 新任务单（ADT=0）及距要求开始日期的工作日数
		 */
		BizObject newM = new BizObject("SOFT_MISSIONLIST");
		newM.set("ADT", "0");
		List objM = new QueryFactory("SOFT_MISSIONLIST").query(newM);
		BizObject oM = null;
		for (int i = 0; i < objM.size(); i++) {
			oM = (BizObject) objM.get(i);
			try {
				// needtime is the working-day count from the requested start to today, negative
				// while that start is still ahead; an unparsable date gives "-".
				oM.set("needtime", dataCal(oM.getString("DATE_ASK_BEGIN"), getDate()));
			} catch (Exception e) {
				oM.set("needtime", "-");
			}
		}

		this._request.setAttribute("newMis", objM);
		List l1 = new ArrayList();
		// The count reaches the page as a one-element list, as the other *_size attributes below
		// do.
		l1.add(objM.size());
		this._request.setAttribute("newMis_size", l1);
		/**
		 * (2) 待分配任务单（ADT=1），按是否有对应的项目代码(PCODE)打标记
		 */
		BizObject waiting = new BizObject("SOFT_MISSIONLIST");
		waiting.set("ADT", "1");
		List objW = new QueryFactory("SOFT_MISSIONLIST").query(waiting);
		BizObject oW = null;
		for (int i = 0; i < objW.size(); i++) {
			oW = (BizObject) objW.get(i);
			try {
				oW.set("needtime", dataCal(oW.getString("DATE_ASK_BEGIN"), getDate()));
				BizObject pcode = new BizObject("SOFT_PCODE");
				// A mission can be delegated when some SOFT_PCODE row's NUM_PRO contains its own.
				// If the date fails to parse, the tag is never set and needtime becomes "-".
				pcode.set("NUM_PRO", "%" + oW.getString("NUM_PRO") + "%");
				List l = new QueryFactory("SOFT_PCODE").query(pcode);
				if (l.size() == 0) {
					oW.set("tag", "缺少项目代码");
				} else {
					oW.set("tag", "可以委派");
				}
			} catch (Exception e) {
				oW.set("needtime", "-");
			}
		}
		this._request.setAttribute("waiting", objW);
		List l2 = new ArrayList();
		l2.add(objW.size());
		this._request.setAttribute("waiting_size", l2);
		/**
		 * (3) 已完成且等待入库的项目代码及其对应的任务单
		 */
		BizObject pcode = new BizObject("SOFT_PCODE");
		// Completed codes (PENCENT 100) whose FINDAY contains 等待入库.
		pcode.set("PENCENT", "100");
		pcode.set("FINDAY", "%等待入库%");
		List po = new QueryFactory("SOFT_PCODE").query(pcode);
		BizObject c = null;
		for (int i = 0; i < po.size(); i++) {
			c = (BizObject) po.get(i);
			BizObject oid = new BizObject("SOFT_MISSIONLIST");
			// misId is the ID of the first mission whose NUM_PRO contains this code's NUM_PRO, or
			// "-" when none does.
			oid.set("NUM_PRO", "%" + c.getString("NUM_PRO") + "%");
			List l = new QueryFactory("SOFT_MISSIONLIST").query(oid);
			if (l.size() == 0) {
				c.set("misId", "-");
			} else {
				BizObject oidl = (BizObject) l.get(0);
				c.set("misId", oidl.getString("ID"));
			}

		}
		this._request.setAttribute("pcode", po);
		List l3 = new ArrayList();
		l3.add(po.size());
		this._request.setAttribute("pcode_size", l3);

		/**
		 * (4) 当前用户开发中的项目代码及已用工作日数，
		 * 无任务单时按 DESB 中的计划时间计算
		 */
		BizObject obj = new BizObject("SOFT_PCODE");
		// The user name is wrapped in % wildcards, like the other pattern queries here.
		obj.set("PROGER", "%" + _curuser.getString("username") + "%");
		obj.set("FINDAY", "开发中");
		List report = new QueryFactory("SOFT_PCODE").query(obj);
		int length = report.size();
		BizObject objDate = null;
		String tag = "1";
		for (int i = 0; i < length; i++) {
			objDate = (BizObject) report.get(i);
			// Only rows still 开发中 that have a real mission number look up their mission. total_day
			// then counts working days from that first mission's DATE_BEGIN to today.
			if (objDate.getString("finday").equals("开发中") && !objDate.getString("NUM_PRO").equals("暂无") && !objDate.getString("NUM_PRO").equals("无任务单")) {
				BizObject misQry = new BizObject("SOFT_MISSIONLIST");
				misQry.set("NUM_PRO", objDate.getString("NUM_PRO"));
				BizObject misLst = (BizObject) new QueryFactory("SOFT_MISSIONLIST").query(misQry).get(0);
				objDate.set("total_day", dataCal(misLst.getString("DATE_BEGIN"), getDate()));
			}
			// Codes marked 暂无 have no mission, so their count runs from DESB. Rows marked 无任务单 get
			// no total_day.
			if (objDate.getString("finday").equals("开发中") && objDate.getString("NUM_PRO").equals("暂无")) {
				objDate.set("total_day", dataCal(objDate.getString("DESB"), getDate()));
			}
		}

		setAttribute("report", report);
		BizObject all = new BizObject("SOFT_PCODE");
		// report_size counts every code whose PROGER contains the user name, whatever its FINDAY,
		// so it can exceed the size of report.
		all.set("PROGER", "%" + _curuser.getString("username") + "%");
		List all_size = new QueryFactory("SOFT_PCODE").query(all);
		List l4 = new ArrayList();
		l4.add(all_size.size());
		this._request.setAttribute("report_size", l4);
		/**
		 * (5) 所有开发中且未完成项目的工作进度
		 */
		new QueryFactory("SOFT_PCODE");
		// Selects codes whose FINDAY is 开发中 and whose PENCENT is not 100. Each row is enriched
		// below and collected into lst.
		List plst = QueryFactory.executeQuerySQL("select * from soft.SOFT_PCODE where FINDAY like '开发中' and PENCENT !=100");
		int lengths = plst.size();
		List dlst = null;
		BizObject objs = null;
		List lst = new ArrayList();
		for (int i = 0; i < lengths; i++) {
			objs = (BizObject) plst.get(i);
			BizObject repQry = new BizObject("SOFT_REPORT");
			repQry.set("PROCODE", "%" + objs.getString("ID") + "%");
			dlst = new QueryFactory("SOFT_REPORT").query(repQry);
			// doDay is the number of SOFT_REPORT rows whose PROCODE contains this code's ID. Codes
			// with 暂无 take their start from DESB.
			if (objs.getString("NUM_PRO").equals("暂无")) {
				objs.set("doDay", dlst.size());
				String d=dataCal(objs.getString("DESB"), getDate());
				objs.set("total_day", dataCal(objs.getString("DESB"), getDate()));
				
				// The count is negative when DESB lies after today and is -1 when DESB is today,
				// so both cases are marked as not started.
				if(Integer.parseInt(dataCal(objs.getString("DESB"), getDate()))<0)
				{
					objs.set("begin_day", "尚未开始");
				}
				else
				{
					objs.set("begin_day", objs.getString("DESB"));
				}
			} 
			else {
				BizObject misQry = new BizObject("SOFT_MISSIONLIST");
				misQry.set("NUM_PRO", objs.getString("NUM_PRO"));
				BizObject misLst = (BizObject) new QueryFactory("SOFT_MISSIONLIST").query(misQry).get(0);
				// A mission with an empty DATE_BEGIN counts as not started: no days done, no
				// finished share, and the whole 20-unit bar left.
				if (misLst.getString("DATE_BEGIN").equals(null) || misLst.getString("DATE_BEGIN").equals(""))// 没有开始
				{
					objs.set("doDay", 0);
					objs.set("finPec", 0);
					objs.set("lefPec", 20);
					
						objs.set("begin_day", "尚未开始");
					
					objs.set("total_day", 0);
				} else {// 已开始
					objs.set("doDay", dlst.size());
					float pec=0;
					// Progress fills a 20-unit bar. With 5 reports against a DAYTIME_ASK of 10,
					// pec is 0.5, so finPec is 10 and lefPec is 10.
					pec=dlst.size()/Float.valueOf(objs.getString("DAYTIME_ASK"));
					objs.set("finPec", 20*pec);
					objs.set("lefPec", 20-20*pec);
					objs.set("begin_day", misLst.getString("DATE_BEGIN"));
					objs.set("total_day", dataCal(misLst.getString("DATE_BEGIN"), getDate()));
				}
			}
			lst.add(objs);
		}
		this.setAttribute("workRate", lst);

		List l5 = new ArrayList();
		l5.add(lst.size());
		this._request.setAttribute("workRate_size", l5);
		this._nextUrl = "softDepart_manage/welcome.jsp";
	}

	public String getDate() {
		Date d = new Date();
		// Date.getYear counts from 1900 and getMonth from 0, hence the offsets. Month and day are
		// zero-padded so the string matches the yyyy-MM-dd pattern that dataCal parses.
		Integer Year = d.getYear() + 1900;
		Integer Month = d.getMonth() + 1;
		Integer Date1 = d.getDate();
		String y = Year.toString();
		String m = Month.toString();
		String dt = Date1.toString();
		if (Month > 0 && Month < 10) {
			m = "0" + m;
		}
		if (Date1 > 0 && Date1 < 10) {
			dt = "0" + dt;
		}
		String dd = y + "-" + m + "-" + dt;
		return dd;
	}

	/**
	 * 逐日推进计算两个 yyyy-MM-dd 日期间的天数差，星期日和星期一不计入
	 */
	public String dataCal(String DATE_BEGIN, String DATE_FINISH) {
		Date b_date = new Date();
		Date f_date = new Date();
		SimpleDateFormat b_day = new SimpleDateFormat("yyyy-MM-dd");
		try {
			b_date = b_day.parse(DATE_BEGIN);
			f_date = b_day.parse(DATE_FINISH);

		} catch (Exception e) {
			// Unparsable or null input becomes a ControllableException with an empty message.
			// issueSee's first two sections catch it; its later sections let it propagate.
			throw new ControllableException("");
		}
		GregorianCalendar cd = new GregorianCalendar();
		cd.setTime(b_date);
		int x = 0;
		int temp = 0;
		Calendar fdate = Calendar.getInstance();
		fdate.setTime(f_date);
		// When the start is earlier, cd steps one day at a time up to the finish and counts each
		// day it lands on except temp 0 and 1. From a Tuesday to the next Tuesday it counts
		// Wednesday, Thursday, Friday, Saturday and Tuesday, giving 5.
		while (cd.compareTo(fdate) < 0) {
			cd.add(Calendar.DATE, 1);
			temp = (cd.get(Calendar.DAY_OF_WEEK) - 1);
			if ((temp == 0) || (temp == 1)) {
			} else {
				x++;
			}
		}
		// When the start is later, fdate is stepped up to cd instead, and each counted day lowers
		// x, so the result is negative.
		while (cd.compareTo(fdate) > 0) {
			fdate.add(Calendar.DATE, 1);
			temp = (fdate.get(Calendar.DAY_OF_WEEK) - 1);
			if ((temp == 0) || (temp == 1)) {
			} else {
				x--;
			}
		}
		// Both loops stop once the calendars are equal, and both dates were parsed at midnight
		// with the same pattern, so the else branch subtracts one. The Tuesday-to-Tuesday example
		// returns "4", and equal dates return "-1".
		if (cd.compareTo(fdate) < 0) {
			x = x + 1;
		} else {
			x = x - 1;
		}

		String result = "" + x + "";
		return result;
	}
}

/*
 * Handles administrator requests by setting request attributes, adjusting logging, caches and the
 * connection pool, then naming the JSP to render in _nextUrl. Each action stores its results on
 * the request or in _tipInfo and sets _nextUrl; debugOn and debugOff instead end by throwing a
 * ControllableException. issueSee is the largest step: it runs several queries over mission,
 * project-code and report tables for a dashboard. To fill day-count columns it calls getDate for
 * today's yyyy-MM-dd string and dataCal for a day count between two such strings.
 */
package sand.actionhandler.basic;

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

import org.apache.jcs.access.exception.CacheException;
import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;
import sand.annotation.CandoCheck;
import sand.basic.Global;
import sand.depot.tool.system.ControllableException;
import sand.depot.tool.system.SystemKit;

import tool.cache.SandCacheFlue;
import tool.dao.BizObject;
import tool.dao.DBPool;
import tool.dao.QueryFactory;
import tool.util.tree.AbstractFolderTree;

/**
 * 系统管理员的控制类
 */

public class AdministratorActionHandler extends ActionHandler {
	static Logger logger = Logger.getLogger(AdministratorActionHandler.class);
	
	
	public AdministratorActionHandler(HttpServletRequest req,
			HttpServletResponse res) {
		super(req, res);
		_objType = "employee";
		_moduleId = "system";
	}
	
	/**
	 * Writes one message at every level, raises the root logger to DEBUG, then writes every level
	 * again, so the log shows which levels passed the filter before and after the change.
	 */
	@CandoCheck(value = "debug")
	public  void debugOn(){
		
		logger.debug("debug");
		logger.info("info");
		logger.warn("warn");
		logger.error("error");
		logger.fatal("fatal");
		org.apache.log4j.LogManager.getRootLogger().setLevel(org.apache.log4j.Level.DEBUG);
		logger.debug("  ");
		logger.debug(" on debug ");
		logger.debug("  ");
		logger.debug("debug");
		logger.info("info");
		logger.warn("warn");
		logger.error("error");
		logger.fatal("fatal");
		
		// The success notice is delivered as a ControllableException at INFO level instead of
		// through _tipInfo and _nextUrl.
		throw new ControllableException("开启成功", "INFO");
		
	}
	
	@CandoCheck(value = "debug")
	public void debugOff(){
		
		logger.debug("debug");
		logger.info("info");
		logger.warn("warn");
		logger.error("error");
		logger.fatal("fatal");
		// Lowers the root logger back to INFO, so the DEBUG lines after the change are filtered
		// out while the INFO and higher lines still appear.
		org.apache.log4j.LogManager.getRootLogger().setLevel(org.apache.log4j.Level.INFO);
		logger.info("  ");
		logger.info(" off debug ");
		logger.info("  ");
		logger.debug("debug");
		logger.info("info");
		logger.warn("warn");
		logger.error("error");
		logger.fatal("fatal");
		
		throw new ControllableException("关闭成功", "INFO");
		
	}
	
	@CandoCheck(value = "gc")
	public void systemGc() {

		// System.gc() only asks the JVM to collect; the tip text is set whether or not a
		// collection happens.
		System.gc();
		_tipInfo = "GC 指令运行成功！";
		_nextUrl = "/template/basic/msg.jsp";
	}

	@CandoCheck(value = "issue")
	public void issue() throws ServletException, SQLException {
		String content = _request.getParameter("content");
		// Hands the submitted text to ActionHandler.setPublicINFO and echoes it back to the page.
		ActionHandler.setPublicINFO(content);
		this.setAttribute("content", content);
		_nextUrl = "/basic/issueInfo.jsp";
	}
	
	public void issueInfo()
	{
		_nextUrl = "basic/issueInfo.jsp";
	}

	@CandoCheck(value = "viewconn")
	public void viewConn() throws ServletException, SQLException {
		
		  // Copies the pool's open-session count, its limits and active, idle and eviction
		  // figures, along with the live connection list, onto the request for the pool view page.
		  int i=DBPool.getOpensession();
		  _request.setAttribute("maxopen",DBPool.getInstance().getMaxopen());
		  _request.setAttribute("Opensession",i); 
		  _request.setAttribute("cons",DBPool.getInstance().getConlist());
		  _request.setAttribute("activenum",DBPool.getInstance().getNumActive());
		  _request.setAttribute("idlenum",DBPool.getInstance().getNumIdle());
		  _request.setAttribute("evictionnum",DBPool.getInstance().getNumTestsPerEvictionRun());
		 _nextUrl = "/basic/opensessionView.jsp"; 

	}

	@CandoCheck(value = "viewconn")
	public void viewSnapConn() throws ServletException, SQLException {

		_request.setAttribute("maxopen", DBPool.getInstance().getMaxopen());
		_request.setAttribute("Opensession", DBPool.getInstance().getMaxopen());
		// Uses the same view page as viewConn, but with the snapshot connection list in place of
		// the live one.
		_request.setAttribute("cons",DBPool.getInstance().getSnapConlist());
		_request.setAttribute("activenum",DBPool.getInstance().getNumActive());
		_request.setAttribute("idlenum",DBPool.getInstance().getNumIdle());
		_request.setAttribute("evictionnum",DBPool.getInstance().getNumTestsPerEvictionRun());
		_nextUrl = "/basic/opensessionView.jsp";

	}

	@CandoCheck(value = "clearcache")
	public void statCache() throws ServletException, SQLException {
		logger.info(" "+SandCacheFlue.statBiz() +" "+ SandCacheFlue.statQry());
		setAttribute("status1",SandCacheFlue.statBiz());
		setAttribute("status11",SandCacheFlue.statBizStr());
		setAttribute("status2",SandCacheFlue.statQry());
		setAttribute("status22",SandCacheFlue.statQryStr());
		setAttribute("status5",SandCacheFlue.statCacheStr());
		// The picklist cache sizes are added only when those maps exist, so the page must cope
		// with status3 and status4 being absent.
		if(SystemKit.cacheListMap!=null)setAttribute("status3",SystemKit.cacheListMap.size());
		if(SystemKit.cacheMap!=null)setAttribute("status4",SystemKit.cacheMap.size());
		_tipInfo = "查看 缓存状态 成功！";
		_nextUrl = "/basic/cacheView.jsp";
	}

	@CandoCheck(value = "clearcache")
	public void clearCache() throws ServletException, SQLException {

		// Drops the picklist and pick-map caches and the folder-tree static content; BizObject
		// caches are left alone, and clearBizCache handles those.
		SystemKit.removePickListCache();
		SystemKit.removePickMapCache();
		AbstractFolderTree.staticContent.clear();
		_tipInfo = "清除 picklist 缓存成功！";
		_nextUrl = "/template/basic/msg.jsp";

	}
	
	@CandoCheck(value = "clearcache")
	public void clearBizCache() throws ServletException, SQLException, CacheException {

		// Flushes everything in Global.mcc, then clears the SandCacheFlue caches.
		Global.mcc.flushAll();
		SandCacheFlue.clear();
		_tipInfo = "清除 BizObject 缓存成功！";
		_nextUrl = "/template/basic/msg.jsp";

	}

	@CandoCheck(value = "unlock")
	public void unLock() throws SQLException {
		// Passes this handler's own JDO connection to DBPool.unlock.
		DBPool.unlock(this.getJdo().getCon());
		_tipInfo = "解锁成功！";
		_nextUrl = "/template/basic/msg.jsp";

	}
	
	public void noticeSee() throws ServletException,SQLException
	{
		// Lists every notice, newest first by TME.
		listObjWithSql("select * from soft.SOFT_NOTICE order by TME DESC");
		_nextUrl="/basic/issueShow.jsp";
	}
	public void delNotice() throws SQLException, ServletException {
		// The permission check runs before the delete; after deleting, the notice list is
		// re-queried and shown again.
		validateCanDo("delNotice");

		BizObject n = new BizObject("SOFT_NOTICE");
		n.set("ID", this._objId);
		this.getJdo().delete(n);
		this.noticeSee();
	}

	public void issueSee() throws SQLException, ServletException {
		//display new's mission from db 
		BizObject newM = new BizObject("SOFT_MISSIONLIST");
		// Missions with ADT "0" are treated as new. Each one gets a needtime value counted by
		// dataCal from DATE_ASK_BEGIN to today.
		newM.set("ADT", "0");
		List objM = new QueryFactory("SOFT_MISSIONLIST").query(newM);
		BizObject oM = null;
		for (int i = 0; i < objM.size(); i++) {
			oM = (BizObject) objM.get(i);
			try {
			oM.set("needtime", dataCal(oM.getString("DATE_ASK_BEGIN"), this.getDate()));		
			} catch(Exception e) {
			oM.set("needtime", "-");
			}
			}
		_request.setAttribute("newMis", objM);
			// Each count is stored as a one-element list, not a bare Integer.
			List<Integer>l1 = new ArrayList<Integer>();
			l1.add(objM.size());
			_request.setAttribute("newMis_size", l1);		
		
		//display waiting mission from db
		BizObject waiting = new BizObject("SOFT_MISSIONLIST");
		waiting.set("ADT", "1");
		List objW = new QueryFactory("SOFT_MISSIONLIST").query(waiting);
		BizObject oW = null;
		for (int i = 0; i < objW.size(); i++) {
			oW = (BizObject) objW.get(i);
			try {
				oW.set("needtime", dataCal(oW.getString("DATE_ASK_BEGIN"), this.getDate()));		
				// For waiting missions (ADT "1"), looks up SOFT_PCODE rows with the mission's
				// NUM_PRO wrapped in % and tags the mission by whether any were found. If the
				// lookup throws, needtime is overwritten with "-" and no tag is set.
				BizObject pcode = new BizObject("SOFT_PCODE");													
				pcode.set("NUM_PRO", "%"+oW.getString("NUM_PRO")+"%");
				List l = new QueryFactory("SOFT_PCODE").query(pcode);
				if(l.size()==0){
					oW.set("tag","缺少项目代码");
				}
				else {
					oW.set("tag","可以委派");
				}
				} catch(Exception e) {
				oW.set("needtime", "-");
				}			
			}
		_request.setAttribute("waiting", objW);
			List<Integer>l2 = new ArrayList<Integer>();
			l2.add(objW.size());
			_request.setAttribute("waiting_size", l2);		
			
		//display code isn't finished from db
			BizObject pcode = new BizObject("SOFT_PCODE");
			// Selects codes whose PENCENT is 100 and whose FINDAY matches the wrapped pattern,
			// then links each one to the ID of the first matching mission, or "-" if there is
			// none.
			pcode.set("PENCENT", "100");
			pcode.set("FINDAY", "%等待入库%");
			
		List po = new QueryFactory("SOFT_PCODE").query(pcode);
		BizObject c = null;
		for(int i =0;i<po.size();i++){
			c = (BizObject) po.get(i);
			BizObject oid = new BizObject("SOFT_MISSIONLIST");
			oid.set("NUM_PRO", "%"+c.getString("NUM_PRO")+"%");
			List l =new QueryFactory("SOFT_MISSIONLIST").query(oid);
			if(l.size()==0){
			c.set("misId", "-");
			}
			else {
				BizObject oidl = (BizObject)l.get(0);
				c.set("misId", oidl.getString("ID"));
			}
		}
		_request.setAttribute("pcode", po);
		List<Integer>l3 = new ArrayList<Integer>();
			l3.add(po.size());
		_request.setAttribute("pcode_size", l3);	
		
			
		//display report table from db
				BizObject obj = new BizObject("SOFT_PCODE");
				// Lists the current user's codes with FINDAY "开发中". total_day comes from the
				// linked mission's DATE_BEGIN, or from DESB when NUM_PRO is "暂无". Rows whose
				// NUM_PRO is "无任务单" get no total_day.
				obj.set("PROGER", "%"+_curuser.getString("username")+"%");
				obj.set("FINDAY", "开发中");
				List report = new QueryFactory("SOFT_PCODE").query(obj);
				int length = report.size();
				 String d;
				int i;
				BizObject objDate = null;
				String tag = "1";	
				for(i = 0;i < length;i ++){
					objDate = (BizObject) report.get(i);
					if(objDate.getString("finday").equals("开发中")&&(!objDate.getString("NUM_PRO").equals("暂无"))&&(!objDate.getString("NUM_PRO").equals("无任务单"))){
						QueryFactory query = new QueryFactory("SOFT_MISSIONLIST");
						BizObject misCond = new BizObject("SOFT_MISSIONLIST");
						misCond.set("NUM_PRO", objDate.getString("NUM_PRO"));
						BizObject misLst = (BizObject) query.query(misCond).get(0);
						 objDate.set("total_day", dataCal(misLst.getString("DATE_BEGIN"),this.getDate()));	
					 }
					 if(objDate.getString("finday").equals("开发中")&&(objDate.getString("NUM_PRO").equals("暂无"))){
					 objDate.set("total_day", dataCal(objDate.getString("DESB"),this.getDate()));
					 }
 				 }
				setAttribute("report", report);
				////////////Get report record size////////////////
				BizObject all  = new BizObject("SOFT_PCODE");
				all.set("PROGER", "%"+_curuser.getString("username")+"%");
				// The size figure counts all of the user's codes, with no FINDAY filter, so it can
				// exceed the number of report rows.
				List all_size = new QueryFactory("SOFT_PCODE").query(all);
				List<Integer> l4 = new ArrayList<Integer>();
	 			l4.add(all_size.size());
	 			_request.setAttribute("report_size", l4);
		///////////Display work rate report/////////////
				QueryFactory q = new QueryFactory("SOFT_PCODE");
				// For codes still "开发中" below 100 percent, doDay is the number of SOFT_REPORT rows
				// whose PROCODE contains the code's ID.
				List plst = q.executeQuerySQL("select * from soft.SOFT_PCODE where FINDAY like '开发中' and PENCENT !=100");
				int lengths = plst.size();
				List dlst = null;
				BizObject objs = null;
				List lst = new ArrayList();
				
				for(i =0;i < lengths;i ++){
					objs = (BizObject) plst.get(i);
					QueryFactory qd = new QueryFactory("SOFT_REPORT");
					BizObject reportCond = new BizObject("SOFT_REPORT");
					reportCond.set("PROCODE", "%"+objs.getString("ID")+"%");
					dlst = qd.query(reportCond);
					if(objs.getString("NUM_PRO").equals("暂无") ){
						objs.set("doDay", dlst.size());
						d = this.dataCal(objs.getString("DESB"),this.getDate());
						objs.set("total_day", d);
						// A start date of today makes dataCal return -1, so such a row is also
						// shown as "尚未开始".
						if( Integer.parseInt(this.dataCal(objs.getString("DESB"),this.getDate()))< 0)										{
							objs.set("begin_day", "尚未开始");
						} else {
							objs.set("begin_day", objs.getString("DESB"));
						}
						
					} 
					else {					
						q = new QueryFactory("SOFT_MISSIONLIST");
						BizObject misCond = new BizObject("SOFT_MISSIONLIST");
						misCond.set("NUM_PRO", objs.getString("NUM_PRO"));
						BizObject misLst = (BizObject) q.query(misCond).get(0);
						if(misLst.getString("DATE_BEGIN").equals(null) || misLst.getString("DATE_BEGIN").equals("")){
							objs.set("doDay", 0);
							objs.set("finPec", 0);
							// With no mission start date, the whole bar of 20 units is left as
							// remaining.
							objs.set("lefPec", 20);
							objs.set("begin_day", "尚未开始");
							objs.set("total_day", 0);
						}
						else{
							objs.set("doDay", dlst.size());	
							float pec = 0;
							// Progress is scaled to a bar of 20 units. For example, 5 reports
							// against a DAYTIME_ASK of 10 give pec 0.5, so finPec is 10 and lefPec
							// is 10.
							pec = dlst.size()/(Float.valueOf(objs.getString("DAYTIME_ASK")));							
							objs.set("finPec",pec*20);
							objs.set("lefPec",20-pec*20);
							objs.set("begin_day", misLst.getString("DATE_BEGIN"));
							objs.set("total_day", dataCal(misLst.getString("DATE_BEGIN"),this.getDate()));
						}
					}

					lst.add(objs);
				}
				this.setAttribute("workRate", lst);
				///////////Get workRate record size////////////////
				List<Integer> l5 = new ArrayList<Integer>();
	 			l5.add(lst.size());
	 			_request.setAttribute("workRate_size", l5);
		_nextUrl = "softDepart_manage/welcome.jsp";
	}

	/**
	 * 获取当前日期（yyyy-MM-dd）
	 * @return Str字符串
	 */

	public String getDate() { 
		// Builds the string from the deprecated Date getters, adding 1900 to the year and 1 to the
		// zero-based month.
		Date d = new Date();
		Integer Year = d.getYear() + 1900;
		Integer Month = d.getMonth() + 1;
		Integer Date1 = d.getDate();
		String y = Year.toString();
		String m = Month.toString();
		String dt = Date1.toString();
		if(Month > 0 && Month < 10 ){
			// A char plus a String is string concatenation, so month 3 becomes "03"; the day is
			// padded the same way.
			m = '0' + m;
		}
		if(Date1 > 0 && Date1 < 10){
			dt = '0' + dt;
		}
		String dd = y + "-" + m + "-"+ dt;
		return dd;
	}
	
	public String dataCal(String DATE_BEGIN,String DATE_FINISH){

		Date b_date = new Date();
		Date f_date = new Date();
		SimpleDateFormat b_day = new SimpleDateFormat("yyyy-MM-dd");		
		try {
			// Both arguments must be yyyy-MM-dd. A parse failure becomes a ControllableException
			// with an empty message, which issueSee's catch blocks turn into "-".
			b_date = b_day.parse(DATE_BEGIN);
			f_date = b_day.parse(DATE_FINISH);
		} catch (Exception e) {
			throw new ControllableException("");
		}  
			int x = 0;  
			int temp = 0;
			
			GregorianCalendar cd = new  GregorianCalendar();
			cd.setTime(b_date);
			Calendar fdate = Calendar.getInstance();
			fdate.setTime(f_date);
			// When begin is earlier than finish, the calendar steps forward one day at a time
			// until it equals finish, counting each day reached.
			while(cd.compareTo(fdate) < 0)
			{
			  cd.add(Calendar.DAY_OF_MONTH, 1);
			  // DAY_OF_WEEK minus one is 0 for Sunday and 1 for Monday, so those two days are not
			  // counted.
			  temp = cd.get(Calendar.DAY_OF_WEEK) - 1;
			if( ! (temp == 0 || temp ==1))
			    x++;
			}
			// When begin is later than finish, finish is stepped forward instead, and each counted
			// day is subtracted.
			while(cd.compareTo(fdate) > 0)
			{
				fdate.add(Calendar.DAY_OF_MONTH, 1);
				  temp = fdate.get(Calendar.DAY_OF_WEEK) - 1;
				if(!(temp == 0 ||temp == 1)){
				    x--;
				}
			}
			// After either loop the two dates are equal, so this step always subtracts one. For
			// example, Tuesday to Thursday counts Wednesday and Thursday for 2 and returns "1",
			// while equal dates return "-1".
			if(cd.compareTo(fdate)< 0)
			    x++;
			else 
				x--;
			String a = x + "";
		return a;
	}

}

/*
 * Serves the same erplog list, view and statistics pages as ErpLogAH, but its list and view
 * actions read the MongoDB collection logs instead of erplog, and all three actions carry
 * CandoCheck on erplog. Statistics still come from SQL over basic.erplog, with one row per method
 * and class and the average time cut to a whole number.
 */
package sand.actionhandler.basic;

import com.mongodb.DBObject;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;
import sand.annotation.AccessControl;
import sand.annotation.CandoCheck;
import sand.annotation.Log2DB;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.dao.mongodb.MongoDB;

/**
 *整个信息系统日志模块
 */
@AccessControl("no")
public class ErpLogActionHandler extends ActionHandler
{
	static Logger logger = Logger.getLogger(ErpLogActionHandler.class);

	public ErpLogActionHandler(HttpServletRequest req,HttpServletResponse res)
	{
		super(req, res);
		_objType="erplog";
		_moduleId="system";
	}

	@Log2DB("false")
	@CandoCheck("erplog")
	public void listErpLog() throws ServletException,SQLException
	{
		logger.info("user is "+currentUser());
	
		// Unlike ErpLogAH.listErpLog, the bound erplog object goes to mfind without a fallback
		// object, an orderBy or paging values.
		BizObject erplog = getBizObjectFromMap("erplog");
		MongoDB mqf = new MongoDB("logs");
		List objList = mqf.mfind(erplog);
		setAttribute("objList",objList);
		_nextUrl="/erplog/erpLogList.jsp";
	}
	@CandoCheck("erplog")
	public void viewErpLog() throws ServletException,SQLException
	{
		String objId = _request.getParameter("objId");
		// The id comes directly from the objId parameter and is looked up in logs. Whatever
		// findOne returns becomes the obj attribute.
		DBObject obj = new MongoDB("logs").findOne(objId);
		_request.setAttribute("obj",obj);
		_nextUrl="/erplog/erpLogView.jsp";
	}
	@Log2DB("false")
	@CandoCheck("erplog")
	public void statErpLog() throws ServletException, SQLException{
		// 按usemethod过滤统计, 为空时统计全部
		String usemethod = _request.getParameter("usemethod");
		QueryFactory qf =null;
		if("".equals(usemethod) || usemethod==null){
			 // The count query counts distinct method/class pairs, which is the number of rows the
			 // statistics query yields.
			 qf = new QueryFactory(
					"select erplog.usemethod as method,erplog.useclass as class,count(erplog.usemethod) as totalnum,avg(erplog.usetime) as avgtime from basic.erplog erplog",
					"select count(usemethod) from (select distinct erplog.usemethod, erplog.useclass from basic.erplog erplog) t",
					"erplog.usemethod,erplog.useclass",
					"avgtime"
			);	
		}else{
			// Doubling single quotes keeps a quote in the filter inside the literal, e.g. o'brien
			// becomes o''brien, and like '%...%' then matches it anywhere in usemethod.
			String escaped = usemethod.replace("'", "''");
			String sql1="select erplog.usemethod as method,erplog.useclass as class,count(erplog.usemethod) as totalnum,avg(erplog.usetime) as avgtime from basic.erplog erplog where erplog.usemethod like '%"+escaped+"%'";
			String sql2="select count(usemethod) from (select distinct erplog.usemethod, erplog.useclass from basic.erplog erplog where erplog.usemethod like '%"+escaped+"%') t where 1=1";
			qf=new QueryFactory(sql1,sql2,"erplog.usemethod,erplog.useclass","avgtime");
		}
		
		super.listObjWithQueryFactory(qf);
		// The rows are read back from the objList attribute set by listObjWithQueryFactory.
		List objList = (List) _request.getAttribute("objList");
		if (objList != null) {
			Iterator it = objList.iterator();
			while (it.hasNext()) {
				BizObject biz = (BizObject) it.next();
				double avgtime = biz.getDouble("avgtime");
				// This truncates rather than rounds, so 7.99 becomes 7.
				Integer avgtime1 = (int) avgtime;
				biz.set("avgtime", avgtime1);
			}
		}	
		_request.setAttribute("objList", objList);
		this._nextUrl = "/erplog/erpLogStat.jsp";
	}
}

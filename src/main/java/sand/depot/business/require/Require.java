package sand.depot.business.require;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.web.context.support.WebApplicationContextUtils;

import sand.actionhandler.system.ActionHandler;
import sand.depot.business.BusinessModel;
import sand.depot.tool.system.BillNoGenerator;
import sand.depot.tool.system.ControllableException;

import tool.buflow.service.BuFlowEngineService;
import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.PageVariable;
import tool.dao.QueryFactory;

/**
 * 
 * @ClassName:Require
 * @Description:需求实现类
 * 
 *
 */
public class Require extends BusinessModel {
	private BuFlowEngineService buFlowEngineService;
	public BuFlowEngineService getBuFlowEngineService() {
		if (buFlowEngineService ==null){
			buFlowEngineService = (BuFlowEngineService)WebApplicationContextUtils.getWebApplicationContext(ActionHandler._context).getBean("buFlowEngineService");
		}
		return buFlowEngineService;
	}
	public Require(BizObject user, JDO jdo) {
		super(user, jdo);
	}

	private static String escapeLiteral(String value) {
		return StringEscapeUtils.escapeSql(StringUtils.replace(value, "\\", "\\\\"));
	}
	
	public Require(){
		
	}
	@Override
	public void refreshById(String id) throws SQLException {

	}

	@Override
	public void save() throws SQLException {
	}

	@Override
	public void delete() throws SQLException {
	}

	/***
	 * 
	 * @Title: showRequire
	 * @Description:获取需求
	 * @param @param objId
	 * @param @return
	 * @param @throws SQLException
	 * @return BizObject 返回类型
	 * @throws
	 */
	public static BizObject showRequire(String objId) throws SQLException {
		QueryFactory qf = new QueryFactory("require_rq");
		BizObject require = new BizObject("require_rq");

		if (StringUtils.isNotBlank(objId)) {
			require = qf.getByID(objId);
		}

		return require;
	}
	/***
	 * 
	 * @Title: showRequireUpdate
	 * @Description:获取需求变更
	 * @param @param objId
	 * @param @return
	 * @param @throws SQLException
	 * @return BizObject 返回类型
	 * @throws
	 */
	public static BizObject showRequireUpdate(String objId) throws SQLException {
		QueryFactory qf = new QueryFactory("requireupdatedetail_rq");
		BizObject require = new BizObject("requireupdatedetail_rq");

		if (StringUtils.isNotBlank(objId)) {
			require = qf.getByID(objId);
		}

		return require;
	}

	/***
	 * 
	 * @Title: showRequireDetail
	 * @Description:获取需求项
	 * @param @param objIds
	 * @param @return
	 * @param @throws SQLException
	 * @return BizObject 返回类型
	 * @throws
	 */
	public static BizObject showRequireDetail(String objIds) throws SQLException {
		QueryFactory qf = new QueryFactory("requiredetail_rq");
		BizObject requiredetail = new BizObject("requiredetail_rq");

		if (StringUtils.isNotBlank(objIds)) {
			requiredetail = qf.getByID(objIds);
		}

		return requiredetail;
	}
	
	/***
	 * 
	 * @Title: checkRequireDetail
	 * @Description:通过需求项ID查找需求项，是否能编辑或删除
	 * @param @param objIds
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static void checkRequireDetail(String objIds) throws SQLException {
		QueryFactory qf = new QueryFactory("requiredetail_rq");
		BizObject requiredetail = new BizObject("requiredetail_rq");

		if (StringUtils.isNotBlank(objIds)) {
			requiredetail = qf.getByID(objIds);
			if(!requiredetail.getString("state").equals("0")){
				throw new ControllableException("此需求项已经受理不能进行编辑或删除！");
			}
		}
	}

	/***
	 * 
	 * @Title: getRequireDetail
	 * @Description:获取需求项目
	 * @param @param objId
	 * @param @return
	 * @param @throws SQLException
	 * @return List<BizObject> 返回类型
	 * @throws
	 */
	public static List<BizObject> getRequireDetail(String objId)
			throws SQLException {
		QueryFactory qf = new QueryFactory("requiredetail_rq");
		List<BizObject> detailList = new ArrayList<BizObject>();

		if (StringUtils.isNotBlank(objId)) {
			qf.setOrderBy(" createdate asc");
			detailList = qf.query("Requireid", objId);
		}

		return detailList;
	}

	/***
	 * 
	 * @Title: saveRequireDetail
	 * @Description:保存需求项
	 * @param @param objId
	 * @param @param start
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static void saveRequireDetail(String objId, BizObject start)
			throws SQLException {
		BizObject detail = new BizObject("requiredetail_rq");
		if (StringUtils.isNotBlank(objId)) {
			BizObject require = showRequire(objId);
			String serial = BillNoGenerator.getYearFourBillNoByMySQL("REQUI",
					"requirement.requiredetail_rq", "serial", ActionHandler
							.currentSession().getCon());
			detail.set("serial", serial);
			detail.set("Requireid", require.getId());
			detail.set("name", require.getString("title"));
			detail.set("content", require.getString("remark"));
			detail.set("productid", require.getString("productid"));
			detail.set("partnerid", require.getString("partnerid"));
			detail.set("State", "0");
			detail.set("valid", "1");
			detail.set("userid", require.getString("userid"));
			detail.set("pointid", start.getId());
			ActionHandler.currentSession().addOrUpdate(detail);
		}
	}

	/***
	 * 
	 * @Title: saveRelatredetail
	 * @Description:保存关联需求
	 * @param @param requireId
	 * @param @param requireId2
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static void saveRelatredetail(String requireId, String requireId2)
			throws SQLException {
		BizObject relate = new BizObject("re_require_rq");

		relate.set("Requireid", requireId);
		relate.set("Requireid2", requireId2);
		ActionHandler.currentSession().addOrUpdate(relate);
	}

	/***
	 * 
	 * @Title: queryRerequire
	 * @Description:查询关联需求
	 * @param @param requiredetailid
	 * @param @return
	 * @param @throws SQLException
	 * @return List<BizObject> 返回类型
	 * @throws
	 */
	public static List<BizObject> queryRerequire(String requiredetailid)
			throws SQLException {
		QueryFactory qf = new QueryFactory("re_require_rq");
		List<BizObject> detailList = qf.query("requireid2", requiredetailid);
		return detailList;
	}

	/***
	 * 
	 * @Title: queryProject
	 * @Description:查询关联项目
	 * @param @param requiredetailid
	 * @param @return
	 * @param @throws SQLException
	 * @return List<BizObject> 返回类型
	 * @throws
	 */
	public static List<BizObject> queryProject(String requiredetailid)
			throws SQLException {
		QueryFactory qf = new QueryFactory("re_project_requiredetail_pj");
		List<BizObject> detailList = qf
				.query("requiredetail_id", requiredetailid);
		return detailList;
	}

	/***
	 * 
	 * @Title: queryTask
	 * @Description:查询关联任务
	 * @param @param requiredetailid
	 * @param @return
	 * @param @throws SQLException
	 * @return List<BizObject> 返回类型
	 * @throws
	 */
	public static List<BizObject> queryTask(String requiredetailid)
			throws SQLException {
		QueryFactory qf = new QueryFactory("re_task_requiredetail_ta");
		List<BizObject> detailList = qf
				.query("requiredetail_id", requiredetailid);
		return detailList;
	}

	/***
	 * 
	 * @Title: queryCase
	 * @Description:查询关联测试
	 * @param @param requiredetailid
	 * @param @return
	 * @param @throws SQLException
	 * @return List<BizObject> 返回类型
	 * @throws
	 */
	public static List<BizObject> queryCase(String requiredetailid)
			throws SQLException {
		QueryFactory qf = new QueryFactory("re_test_require_detail");
		List<BizObject> detailList = qf
				.query("requiredetail_id", requiredetailid);
		return detailList;
	}

	/***
	 * 
	 * @Title: addRequireBill
	 * @Description:保存关联
	 * @param @param requiredetailid
	 * @param @param billid
	 * @param @param type
	 * @param @param remark
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static void addRequireBill(String requiredetailid, String billid,
			String type, String remark) throws SQLException {
		BizObject relate = new BizObject("require_relate_bill");
		if (StringUtils.isBlank(requiredetailid)) {
			throw new ControllableException("关联需求项为空，请核对！");
		}
		if (showRequireDetail(requiredetailid) == null) {
			throw new ControllableException("查询不到此关联需求项，请核对！");
		}
		if (StringUtils.isBlank(billid)) {
			throw new ControllableException("需求项的关联项为空，请核对！");
		}
		relate.set("requiredetailid", requiredetailid);
		relate.set("billid", billid);
		relate.set("type", type);
		relate.set("remark", remark);
		ActionHandler.currentSession().addOrUpdate(relate);
	}

	/***
	 * 
	 * @Title: deleteRequireBill
	 * @Description:删除关联
	 * @param @param requiredetailid
	 * @param @param billid
	 * @param @param type
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static void deleteRequireBill(String requiredetailid, String billid,
			String type) throws SQLException {
		BizObject relate = new BizObject("require_relate_bill");
		QueryFactory qf = new QueryFactory(relate);
		relate.set("requiredetailid", requiredetailid);
		relate.set("billid", billid);
		relate.set("type", type);
		checkRequireRe(billid);
		relate = qf.getOne(relate);
		ActionHandler.currentSession().delete(relate);
	}

	/***
	 * 
	 * @Title: queryRequireHub
	 * @Description:获取已提交未被受理的需求项
	 * @param @param userid
	 * @param @return
	 * @param @throws SQLException
	 * @return List<BizObject> 返回类型
	 * @throws
	 */
	public static List<BizObject> queryRequireHub(String userid)
			throws SQLException {
		// 获取已提交未被受理的需求项
		QueryFactory qf = new QueryFactory("requiredetail_rq");
		qf.setHardcoreFilter("State='1' and (valid!='0' or valid is null) and userid='"+escapeLiteral(userid)+"'");
		qf.setGroupBy(" createdate desc ");
		List<BizObject> detailList = qf.query();
		List<BizObject> objList = new ArrayList<BizObject>();
		for (BizObject requireDetail : detailList) {
			String detailid = requireDetail.getId();
			List<BizObject> reList = new QueryFactory("require_relate_bill")
					.query("requiredetailid", detailid);
			if (reList.size() <= 0) {
				objList.add(requireDetail);
			}
		}
		return objList;
	}

	/***
	 * 
	 * @Title: queryMyRequireHub
	 * @Description:获取已提交未被受理的需求项(分页处理)
	 * @param @param pageVariable
	 * @param @param userid
	 * @param @return
	 * @param @throws SQLException
	 * @return List 返回类型
	 * @throws
	 */
	public static List queryMyRequireHub(PageVariable pageVariable,String userid) throws SQLException{
		String sql="select * from requirement.requiredetail_rq rq where rq.state='1' and (rq.valid!='0' or rq.valid=null)" +
				" and rq.id not in (select rb.requiredetailid from requirement.require_relate_bill rb ) and userid='"+escapeLiteral(userid)+"' ORDER BY rq.modifydate desc ";
		List objList = QueryFactory.executeQuerySQL(sql, pageVariable);
		return objList;
	}
	/***
	 * 
	 * @Title: queryRequireAccept
	 * @Description:获取被受理的需求列表
	 * @param @param pageVariable
	 * @param @param userid
	 * @param @param req
	 * @param @return
	 * @param @throws SQLException
	 * @return List<BizObject> 返回类型
	 * @throws
	 */
	public static List<BizObject> queryRequireAccept(PageVariable pageVariable,
			String userid, HttpServletRequest req) throws SQLException {
		// 获取开始被受理的需求项
		String sql = getBasicSql(userid, "14", req);
		sql += " order by rq.createdate desc ";
		System.out.println("sql:"+sql);
		List<BizObject> objList = QueryFactory.rawExecuteQuerySQL(sql
				.toString(), pageVariable);
		for (BizObject obj : objList) {
			obj.setFk("userid", "employee");
			obj.setFk("requireid", "require_rq");
			obj.setFk("pointid", "point_bu");
		}
		return objList;
	}
	/***
	 * 
	 * @Title: queryOneRequireAccept
	 * @Description:被受理的需求列表
	 * @param @param requireid
	 * @param @param userid
	 * @param @param type
	 * @param @param req
	 * @param @return
	 * @param @throws SQLException
	 * @return List<BizObject> 返回类型
	 * @throws
	 */
	public static List<BizObject> queryOneRequireAccept(String requireid,String userid,String type,HttpServletRequest req) throws SQLException {
		// 获取开始被受理的需求项
		String sql = getoneBasicSql(requireid,userid,type, req);
		sql += " order by rq.createdate desc ";
		List<BizObject> objList = QueryFactory.executeQuerySQL(sql.toString());
		for (BizObject obj : objList) {
			obj.setFk("userid", "employee");
			obj.setFk("requireid", "require_rq");
			obj.setFk("pointid", "point_bu");
		}
		return objList;
	}

	/***
	 * 
	 * @Title: queryRequireAccepted
	 * @Description:获取已经受理完的项
	 * @param @param userid
	 * @param @param type
	 * @param @param pageVariable
	 * @param @param req
	 * @param @return
	 * @param @throws SQLException
	 * @return List<BizObject> 返回类型
	 * @throws
	 */
	public static List<BizObject> queryRequireAccepted(String userid,String type,PageVariable pageVariable,HttpServletRequest req) throws SQLException {
		String sql = getBasicSql(userid, type, req);
		sql += " order by rq.createdate desc ";
		List<BizObject> objList = QueryFactory.rawExecuteQuerySQL(sql.toString(), pageVariable);
		for (BizObject obj : objList) {
			obj.setFk("userid", "employee");
			obj.setFk("requireid", "require_rq");
			obj.setFk("pointid", "point_bu");
		}
		return objList;
	}

	/***
	 * 
	 * @Title: queryRequireHubed
	 * @Description:需求池查询，用于搜索关联需求项
	 * @param @return
	 * @param @throws SQLException
	 * @return List<BizObject> 返回类型
	 * @throws
	 */
	public static List<BizObject> queryRequireHubed() throws SQLException {
		// 需求池查询，用于搜索关联需求项
		QueryFactory qf = new QueryFactory("requiredetail_rq");
		List<BizObject> detailList = qf.query();
		List<BizObject> objList = new ArrayList<BizObject>();
		for (BizObject requireDetail : detailList) {
			String detailid = requireDetail.getId();
			List<BizObject> reList = new QueryFactory("require_relate_bill")
					.query("requiredetailid", detailid);
			if (reList.size() > 0) {
				objList.add(requireDetail);
			}
		}
		return objList;
	}

	/***
	 * 
	 * @Title: checkProject
	 * @Description:检查项目是否存在
	 * @param @param projectid
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static void checkProject(String projectid) throws SQLException {
		QueryFactory qf = new QueryFactory("project_pj");
		BizObject project = qf.getByID(projectid);
		if (!project.equals(null) && !project.equals("")) {
			return;
		} else {
			throw new ControllableException("项目不存在，请核对！");
		}
	}

	/***
	 * 
	 * @Title: checkTask
	 * @Description:检查任务是否存在
	 * @param @param taskid
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static void checkTask(String taskid) throws SQLException {
		QueryFactory qf = new QueryFactory("task_ta");
		BizObject task = qf.getByID(taskid);
		if (!task.equals(null) && !task.equals("")) {
			return;
		} else {
			throw new ControllableException("任务不存在，请核对！");
		}
	}

	/***
	 * 
	 * @Title: checkCase
	 * @Description:检查测试用例是否存在
	 * @param @param caseid
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static void checkCase(String caseid) throws SQLException {
		QueryFactory qf = new QueryFactory("testcase_qa");
		BizObject casetask = qf.getByID(caseid);
		if (!casetask.equals(null) && !casetask.equals("")) {
			return;
		} else {
			throw new ControllableException("测试任务不存在，请核对！");
		}
	}

	/***
	 * 
	 * @Title: checkRequireRe
	 * @Description:检查需求是否有关联
	 * @param @param id
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static void checkRequireRe(String id) throws SQLException {
		QueryFactory qf = new QueryFactory("require_relate_bill");
		List<BizObject> objList = qf.query("billid", id);
		if (objList.size() <= 0) {
			throw new ControllableException("找不到需求项关联关系！");
		} else {
			return;
		}
	}

	/***
	 * 
	 * @Title: checkRequireReok
	 * @Description:检查需求是否有关联
	 * @param @param requireid
	 * @param @return
	 * @param @throws SQLException
	 * @return boolean 返回类型
	 * @throws
	 */

	public static boolean checkRequireReok(String requireid)
			throws SQLException {
		QueryFactory qf = new QueryFactory("require_relate_bill");
		List<BizObject> objList = qf.query("requiredetailid", requireid);
		if (objList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/***
	 * 
	 * @Title: updateDeleteRequire
	 * @Description:更新删除需求项
	 * @param @param requireid
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static void updateDeleteRequire(String requireid) throws SQLException {
		BizObject requiredetail = Require.showRequireDetail(requireid);
		requiredetail.set("valid", "1");
		ActionHandler.currentSession().beginTrans();
		ActionHandler.currentSession().delete(requiredetail);
		ActionHandler.currentSession().commit();
	}

	/***
	 * 
	 * @Title: queryProductRequiredetail
	 * @Description:查询产品的需求项
	 * @param @param productid
	 * @param @return
	 * @param @throws SQLException
	 * @return List<BizObject> 返回类型
	 * @throws
	 */
	public static List<BizObject> queryProductRequiredetail(String productid)
			throws SQLException {
		BizObject requiredetail = new BizObject("requiredetail_rq");
		QueryFactory qf = new QueryFactory(requiredetail);
		List<BizObject> detailList = qf.query("productid", productid);
		return detailList;
	}

	/***
	 * 
	 * @Title: changeStatus
	 * @Description:切换状态
	 * @param @param requiredetail
	 * @param @param nextPoint
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static <T extends Serializable> void changeStatus(T requiredetail,String nextPoint) throws SQLException {
		BizObject pp = (BizObject)requiredetail;
		pp.set("pointid", nextPoint);
		String attributeid = QueryFactory.getInstance("point_bu").getByID(
				nextPoint).getString("Attributeid");
		updateDetailState((BizObject) requiredetail, attributeid);
		ActionHandler.currentSession().addOrUpdate(pp);
		pp.refresh();
	}

	/***
	 * 
	 * @Title: getBasicSql
	 * @Description:获得sql
	 * @param @param userid
	 * @param @param type
	 * @param @param req
	 * @param @return
	 * @return String 返回类型
	 * @throws
	 */
	public static String getBasicSql(String userid, String type,
			HttpServletRequest req) {
		String billno = req.getParameter("billno");
		String serial = req.getParameter("serial");
		String pri = req.getParameter("pri");
		String title = req.getParameter("title");
		StringBuilder sql = new StringBuilder(
				"select rq.* from requirement.requiredetail_rq rq, requirement.require_rq r "
						+ " where rq.requireid=r.id and r.state='2' and rq.valid='1' ");
		if (StringUtils.isNotBlank(userid)) {
			sql.append(" and rq.userid = '").append(escapeLiteral(userid)).append("'");
		}
		if (StringUtils.isNotBlank(billno)) {
			sql.append(" and r.billno like '%").append(escapeLiteral(billno)).append("%'");
		}
		if (StringUtils.isNotBlank(serial)) {
			sql.append(" and rq.serial like '%").append(escapeLiteral(serial)).append("%'");
		}
		if (StringUtils.isNotBlank(pri)) {
			sql.append(" and rq.pri='").append(escapeLiteral(pri)).append("'");
		}
		if (StringUtils.isNotBlank(title)) {
			sql.append(" and r.title like '%").append(escapeLiteral(title)).append("%'");
		}
		sql
				.append(" and rq.pointid "
						+ " in "
						+ " ( select id "
						+ " from  business.point_bu  b where "
						+ " (b.billtype='require_rq' or b.billtype='all') and  b.attributeid in"
						+ " (select id from business.attribute_bu where type ='")
				.append(escapeLiteral(type)).append("'  ) ").append(")");
		req.setAttribute("billno", billno);
		req.setAttribute("serial", serial);
		req.setAttribute("pri", pri);
		req.setAttribute("title", title);
		return sql.toString();

	}
	/***
	 * 
	 * @Title: getoneBasicSql
	 * @Description:得到一个requireid的sql
	 * @param @param requireid
	 * @param @param userid
	 * @param @param type
	 * @param @param req
	 * @param @return
	 * @return String 返回类型
	 * @throws
	 */
	public static String getoneBasicSql(String requireid,String userid,String type, HttpServletRequest req) {
		String billno = req.getParameter("billno");
		String serial = req.getParameter("serial");
		String pri = req.getParameter("pri");
		String title = req.getParameter("title");
		StringBuilder sql = new StringBuilder(
		"select rq.* from requirement.requiredetail_rq rq, requirement.require_rq r "
				+ " where rq.requireid=r.id and r.state='2' and rq.valid='1' ");
		sql=sql.append(" and r.id='").append(escapeLiteral(requireid)).append("'");
		if (StringUtils.isNotBlank(userid)) {
			sql.append(" and rq.userid = '").append(escapeLiteral(userid)).append("'");
		}
		if (StringUtils.isNotBlank(billno)) {
			sql.append(" and r.billno like '%").append(escapeLiteral(billno)).append("%'");
		}
		if (StringUtils.isNotBlank(serial)) {
			sql.append(" and rq.serial like '%").append(escapeLiteral(serial)).append("%'");
		}
		if (StringUtils.isNotBlank(pri)) {
			sql.append(" and rq.pri='").append(escapeLiteral(pri)).append("'");
		}
		if (StringUtils.isNotBlank(title)) {
			sql.append(" and r.title like '%").append(escapeLiteral(title)).append("%'");
		}
		sql
				.append(" and rq.pointid "
						+ " in "
						+ " ( select id "
						+ " from  business.point_bu  b where "
						+ " (b.billtype='require_rq' or b.billtype='all') and  b.attributeid in"
						+ " (select id from business.attribute_bu where type ='")
				.append(escapeLiteral(type)).append("'  ) ").append(")");
		req.setAttribute("billno", billno);
		req.setAttribute("serial", serial);
		req.setAttribute("pri", pri);
		req.setAttribute("title", title);
		return sql.toString();

	}
	/***
	 * 
	 * @Title: updateDetailState
	 * @Description:更新需求项状态
	 * @param @param requiredetail
	 * @param @param attributeid
	 * @param @throws SQLException
	 * @return void 返回类型
	 * @throws
	 */
	public static void updateDetailState(BizObject requiredetail,
			String attributeid) throws SQLException {
		String type = QueryFactory.getInstance("attribute_bu").getByID(
				attributeid).getString("type");
		if (!type.equals("")) {
			if (type.equals("14")) {
				// 开始部门受理
				requiredetail.set("state", "0");// 将此项变为未受理
			}
			if (type.equals("15")) {
				// 新建需求项
				requiredetail.set("state", "1");// 将此项变为已提交
			}
			if (type.equals("16")) {
				// 关联需求项
				requiredetail.set("state", "2");// 将此项变为未分析
			}
			if (type.equals("17")) {
				// 分析需求项
				requiredetail.set("state", "3");// 将此项变为开始开发
			}
			if (type.equals("18")) {
				// 部分受理、部分不受理
				requiredetail.set("state", "0");// 将此项变为未受理
			}
		}
		ActionHandler.currentSession().update(requiredetail);
	}

	/**
	 * 版本号加0.1，空版本返回v1.0
	 * 
	 * @param version
	 * @return
	 * @throws SQLException
	 */
	public static String updateVersion(String version) throws SQLException {
		if (!version.equals("")) {
			double zer = 0.1;
			String ver = version.substring(1);
			double aa = Double.parseDouble(ver);
			aa = aa + zer;

			return "v" + aa;
		} else {
			return "v" + 1.0;
		}

	}
}

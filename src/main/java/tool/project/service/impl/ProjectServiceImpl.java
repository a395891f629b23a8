/*
 * Keeps the project table (project_pj) and the records tied to it in step. It creates, saves and
 * deletes projects, moves a project between business-flow points, and selects projects by id,
 * product or member. changeStatus is the hub. It saves the new point and sets up roles and members
 * the first time a project is saved. It then starts a workflow, a validation record or a default
 * phase and plan, depending on the point's attribute type, and moves linked requirement details
 * along. ProjectValidateServiceImpl calls back into it through updateValidateProject. Every write
 * uses the session held by ActionHandler.currentSession().
 */
package tool.project.service.impl;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import sand.actionhandler.basic.Whatyoudo;
import sand.actionhandler.system.ActionHandler;
import sand.depot.business.document.Document;
import sand.depot.business.require.Require;
import sand.depot.tool.system.BillNoGenerator;
import sand.depot.tool.system.ErrorException;
import sand.depot.tool.system.SystemKit;

import tool.basic.PublicUtils;
import tool.basic.service.BRoleFunService;
import tool.basic.service.BRoleService;
import tool.basic.service.BillFunService;
import tool.basic.service.FunService;
import tool.basic.service.RoleService;
import tool.basic.service.RoleUserService;
import tool.buflow.service.BuFlowEngineService;
import tool.dao.BizObject;
import tool.dao.PageVariable;
import tool.dao.QueryFactory;
import tool.project.service.ProjectBudgetService;
import tool.project.service.ProjectPhaseService;
import tool.project.service.ProjectPlanService;
import tool.project.service.ProjectRequiresService;
import tool.project.service.ProjectService;
import tool.project.service.ProjectUserService;
import tool.project.service.ProjectValidateService;
import tool.workflow.service.WorkFlowEngineService;

public class ProjectServiceImpl implements ProjectService {
	@Resource(
			name = "projectBudgetService"
	)
	private ProjectBudgetService projectBudgetService;

	@Resource(
			name = "projectRequiresService"
	)
	private ProjectRequiresService projectRequiresService;

	@Resource(
			name = "projectUserService"
	)
	private ProjectUserService projectUserService;

	@Resource(
			name = "roleUserService"
	)
	private RoleUserService roleUserService;

	@Resource(
			name = "roleService"
	)
	private RoleService roleService;

	@Resource(
			name = "bRoleService"
	)
	private BRoleService bRoleService;

	@Resource(
			name = "buFlowEngineService"
	)
	private BuFlowEngineService buFlowEngineService;

	@Resource(
			name = "workFlowEngineService"
	)
	private WorkFlowEngineService workFlowEngineService;

	@Resource(
			name = "projectValidateService"
	)
	private ProjectValidateService projectValidateService;

	@Resource(
			name = "projectPhaseService"
	)
	private ProjectPhaseService projectPhaseService;

	@Resource(
			name = "projectPlanService"
	)
	private ProjectPlanService projectPlanService;

	@Resource(
			name = "billFunService"
	)
	private BillFunService billFunService;

	@Resource(
			name = "funService"
	)
	private FunService funService;

	@Resource(
			name = "bRoleFunService"
	)
	private BRoleFunService bRoleFunService;

	/**
	 * Saves a project, tags it for bill functions, ties annexes to it and returns the project id.
	 */
	public String addOrUpdateProject(BizObject project, BizObject annex, List<File> files) throws SQLException {
		// A project number is generated only when none is given, so existing numbers are kept on
		// update.
		if(StringUtils.isBlank(project.getString("project_No")))
			project.set("project_No", BillNoGenerator.getYearFourBillNoByMySQL("PJ", "project.project_pj", "project_No", ActionHandler.currentSession().getCon()));

		// Blank area and audit fields are stored as 0 rather than left empty.
		if(StringUtils.isBlank(project.getString("require_area")))
			project.set("require_area", 0);

		if(StringUtils.isBlank(project.getString("budget_area")))
			project.set("budget_area", 0);

		if(StringUtils.isBlank(project.getString("talking_area")))
			project.set("talking_area", 0);

		if(StringUtils.isBlank(project.getString("audit")))
			project.set("audit", 0);

		ActionHandler.currentSession().addOrUpdate(project);
		// An is_open of "1" registers the project under the "project" bill function; any other
		// value removes that registration.
		if(project.getString("is_open").equals("1")) {
			this.billFunService.addBillFun(project.getId(), "project", "project_pj");
		} else {
			this.billFunService.deleteBillFun(project.getId(), "project");
		}

		// A missing annex is replaced by an empty "annex" object, so Document.updateAnnexs still
		// runs with the uploaded files.
		if(annex == null) {
			annex = new BizObject("annex");
		}

		annex.set("bizid", project.getId());
		Document.updateAnnexs(annex, files);
		return project.getId();
	}

	/**
	 * Removes budgets, requirement links and member rows first, then the project's roles, and the
	 * project row last.
	 */
	public void delProject(String projectId) throws SQLException {
		this.projectBudgetService.deleteProjectBudgetsByProjectId(projectId);
		this.projectRequiresService.deleteProjectRequireByProjectId(projectId);
		this.projectUserService.delPUserByProjectId(projectId);
		// The role ids must be read before the bill-role links are deleted, because those links
		// are how the roles are found.
		String[] roleIds = this.bRoleService.queryRoleIdsByBillId(projectId);
		this.bRoleService.deleteBillRolsByBillId(projectId);
		this.roleService.deleteRole(roleIds);
		BizObject biz = new BizObject("project_pj");
		biz.setID(projectId);
		ActionHandler.currentSession().delete(biz);
	}

	public BizObject getById(String id) throws SQLException {
		return QueryFactory.getInstance("project_pj").getByID(id);
	}

	/**
	 * True only when the status is neither the draft nor the auditing status.
	 */
	public boolean validateProject(String projectId) throws SQLException {
		BizObject project = this.getById(projectId);
		return !project.getString("status").equals(tool.project.ProjectContext.PROJECT_STATUS_DRAFT) && !project.getString("status").equals(tool.project.ProjectContext.PROJECT_STATUS_AUDITING)?true:false;
	}

	/**
	 * True when membership is "1" or "2"; any other value gives false.
	 */
	public boolean validateVoluntary(String projectId) throws SQLException {
		BizObject biz = this.getById(projectId);
		return !biz.getString("membership").equals("2") && !biz.getString("membership").equals("1")?false:true;
	}

	/**
	 * Returns the ids of the project_pj flow points whose attribute type is in the listed set, in
	 * the order the flow engine returns them.
	 */
	public String[] queryEnableProjectStatus() throws SQLException {
		String[] type = new String[]{"1", "2", "1", "4", "6", "7", "8", "10"};
				List<BizObject> list = this.buFlowEngineService.getAttributeTypePoint("project_pj", type);
				String[] status = new String[list.size()];
				for(int i = 0; i < list.size(); ++i) {
					status[i] = list.get(i).getString("id");
				}

				return status;
	}

	public List<BizObject> queryProjectsByProjectIds(String[] projectIds) throws SQLException {
		QueryFactory qf = new QueryFactory("project_pj");
		qf.setHardcoreFilter("id in " + PublicUtils.AssembleInConditions(projectIds));
		return qf.query();
	}

	/**
	 * Creates a new numbered project and links every given requirement to it. An empty list throws
	 * ErrorException and creates nothing.
	 */
	public String addProjectByRequires(List<BizObject> requires) throws SQLException {
		ErrorException requiress;
		if(requires.size() > 0) {
			BizObject project = new BizObject("project_pj");
			project.set("project_No", BillNoGenerator.getYearFourBillNoByMySQL("PJ", "project.project_pj", "project_No", ActionHandler.currentSession().getCon()));
			ActionHandler.currentSession().add(project);
			this.projectRequiresService.addOrUpdateProjectRequiresByRequires(requires, project.getId());
			return project.getId();
		} else {
			requiress = new ErrorException("需求项为空,不能创建项目!");
			throw requiress;
		}
	}

	/**
	 * Moves an existing project to nextPointId through changeStatus, using an object that carries
	 * only the id.
	 */
	public void updateValidateProject(String projectId, String nextPointId) throws SQLException {
		BizObject biz = new BizObject("project_pj");
		biz.setID(projectId);
		this.changeStatus(biz, nextPointId);
	}

	/**
	 * project must be a BizObject. Its id decides whether roles and members are set up, and
	 * nextPoint's attribute type decides what is started next.
	 */
	public <T extends Serializable> void changeStatus(T project, String nextPoint) throws SQLException {
		BizObject pp = (BizObject)project;
				pp.set("point_bu_id", nextPoint);
				// The id is read before saving, so a blank value marks a project that this call
				// inserts.
				String id = pp.getId();
				ActionHandler.currentSession().addOrUpdate(pp);
				// Reloads the saved row, so that manager, creator, project_name and flow_id come
				// from the database.
				pp.refresh();
				if(StringUtils.isBlank(id)) {
					this.addProjectGeneralRoleWithUsers(pp);
				}

				Whatyoudo.addPlmWyd(ActionHandler.currentUser().getEmployee().getId(), "", "", "", pp.getId(), ActionHandler.currentUser().getEmployee().getString("username") + "更新了项目:" + pp.getString("project_name") + "的状态", "project_pj");
				// Type "1" starts a workflow and "7" opens a validation record. Any type other
				// than 0, 1, 3 or 7 gets a default phase and plan, and types 0 and 3 start
				// nothing.
				String attributeType = this.buFlowEngineService.getPointAttributeType(nextPoint);
				if(attributeType.equals("1")) {
					this.workFlowEngineService.startWorkFlow(pp.getId(), pp.getString("project_name"), "project_pj", pp.getString("flow_id"), ActionHandler.currentUser().getEmployee().getId(), pp.getString("importance"));
				} else if(attributeType.equals("7")) {
					this.projectValidateService.addProjectValidateByProject(pp.getId());
				} else if(!attributeType.equals("0") && !attributeType.equals("1") && !attributeType.equals("3")) {
					this.projectPhaseService.addDefaultPhase(pp.getId());
					this.projectPlanService.addDefaultPlan(pp.getId());
				}

				// The first time a project reaches a non-zero point, the current employee is set
				// as its submitter along with the submit time.
				if(!attributeType.equals("0") && StringUtils.isBlank(pp.getString("user_id"))) {
					pp.set("user_id", ActionHandler.currentUser().getEmployee().getId());
					pp.set("sumbit_date", new Date());
				}

				// Clears the cached "project_ing" entry, so readers see the new status.
				SystemKit.removeCache("project_ing");
				this.updateOtherBillStatus(pp);
	}

	/**
	 * Asks the flow engine for the require_rq point that follows the project's point. If one
	 * exists, every linked requirement detail is moved to the first point returned.
	 */
	private void updateOtherBillStatus(BizObject project) throws SQLException {
		String point_bu_id = project.getString("point_bu_id");
				List<BizObject> rList = this.buFlowEngineService.getNextBillPoint("require_rq", point_bu_id);
				if(rList.size() > 0) {
					List<BizObject> list = this.projectRequiresService.queryAllProjectRequiresByProjectId(project.getId());
					for(BizObject biz : list) {
						biz.setFk("requiredetail_id", "requiredetail_rq");
						Require.changeStatus(biz.getBizObj("requiredetail_id"), rList.get(0).getId());
					}
				}

	}

	/**
	 * Lists projects the user belongs to that sit at an enabled point, newest first. Each row
	 * carries a cnt column with the project's member count.
	 */
	public List<BizObject> listMyJoinProjects(String user_id, BizObject project, PageVariable page) throws SQLException {
		StringBuilder sql = new StringBuilder("select p.*,(select count(*) from ");
				sql.append("project.re_project_user_pj").append(" where project_id=p.id) cnt from ");
				sql.append("project.project_pj").append(" p where p.point_bu_id in ");
				sql.append(PublicUtils.AssembleInConditions(this.queryEnableProjectStatus()));
				sql.append(" and p.id in (select project_id from project.re_project_user_pj where user_id='").append(StringEscapeUtils.escapeSql(user_id)).append("')");
				if(project != null) {
					// difficultys and types are checked as strings but read as String arrays for
					// the IN list.
					if(StringUtils.isNotBlank(project.getString("difficultys"))) {
						sql.append(" and difficulty in ").append(PublicUtils.AssembleInConditions((String[])project.get("difficultys")));
					}

					if(StringUtils.isNotBlank(project.getString("types"))) {
						sql.append(" and type in ").append(PublicUtils.AssembleInConditions((String[])project.get("types")));
					}

					// startdate and enddate each keep only projects whose planned range includes
					// that day; when both are given, the range must include both days.
					if(StringUtils.isNotBlank(project.getString("startdate"))) {
						String startdate = StringEscapeUtils.escapeSql(project.getString("startdate"));
						sql.append(" and DATE_FORMAT(p.plan_start_date,'%Y-%m-%d')<='").append(startdate).append("' and DATE_FORMAT(p.plan_end_date,'%Y-%m-%d')>='").append(startdate).append("'");
					}

					if(StringUtils.isNotBlank(project.getString("enddate"))) {
						String enddate = StringEscapeUtils.escapeSql(project.getString("enddate"));
						sql.append(" and DATE_FORMAT(p.plan_start_date,'%Y-%m-%d')<='").append(enddate).append("' and DATE_FORMAT(p.plan_end_date,'%Y-%m-%d')>='").append(enddate).append("'");
					}
				}

				sql.append(" order by p.createdate desc");
				return QueryFactory.executeQuerySQL(sql.toString(), page);
	}

	/**
	 * Projects for one product, newest first.
	 */
	public List<BizObject> queryProjectsByProductId(String product_id) throws SQLException {
		QueryFactory qf = new QueryFactory("project_pj");
		qf.setHardcoreFilter("product_id=\'" + StringEscapeUtils.escapeSql(product_id) + "\'");
		qf.setOrderBy("createdate desc");
		return qf.query();
	}

	/**
	 * Sets up roles for a newly inserted project and gives it two members: the manager and the
	 * creator.
	 */
	private void addProjectGeneralRoleWithUsers(BizObject pp) throws SQLException {
		// General roles for the project_pj bill type are created and each one is linked to this
		// project.
		List<BizObject> list = this.roleService.addGeneralRoleByBillType("project_pj");

		for(BizObject biz : list) {
			this.bRoleService.addOrUpdateBillRole("", pp.getId(), "project_pj", biz.getId());
		}

		// The manager role is looked up by the name held in the cached projectmanager parameter,
		// and created and linked only if it is not found.
		String roleId = this.bRoleService.queryRoleByBillTypeAndRoleName(pp.getId(), "project_pj", SystemKit.getCacheParamById("projectmanager", "0"));
		if(StringUtils.isBlank(roleId)) {
			roleId = this.roleService.addOrUpdateRole("", SystemKit.getCacheParamById("projectmanager", "0"), "0", "0");
			this.bRoleService.addOrUpdateBillRole("", pp.getId(), "project_pj", roleId);
		}

		if(StringUtils.isNotBlank(roleId)) {
			this.roleUserService.addOrUpdateRoleUser("", roleId, pp.getString("manager"));
		}

		// manager and creator must resolve through getBizObj, because their deptid is stored on
		// the member row.
		this.projectUserService.addOrUpdatePUser(pp.getString("manager"), pp.getBizObj("manager").getString("deptid"), pp.getId());
		// A second named role is linked to the project and given to the creator, and it is granted
		// every function id of the "project" module.
		roleId = this.roleService.addOrUpdateRole("", "默认角色", "0", "0");
		this.bRoleService.addOrUpdateBillRole("", pp.getId(), "project_pj", roleId);
		this.projectUserService.addOrUpdatePUser(pp.getString("creator"), pp.getBizObj("creator").getString("deptid"), pp.getId());
		this.roleUserService.addOrUpdateRoleUser("", roleId, pp.getString("creator"));
		this.bRoleFunService.addBRoleFun(roleId, this.funService.queryIdsByModuleId("project"));
	}

	/**
	 * Checks each linked requirement detail against the project's flow. Any exception from the
	 * check is printed and rethrown as an ErrorException about mismatched business flows.
	 */
	public void isUnifiedFlow(String project_id) throws SQLException {
		List<BizObject> list = this.projectRequiresService.queryAllProjectRequiresByProjectId(project_id);

		try {
			for(BizObject biz : list) {
				this.buFlowEngineService.isUnifiedFlow(project_id, biz.getString("requiredetail_id"), "project_pj", "requiredetail_rq", "point_bu_id", "pointid");
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new ErrorException("项目与需求项选择的业务流不同,请正确选择业务流！");
		}
	}
}

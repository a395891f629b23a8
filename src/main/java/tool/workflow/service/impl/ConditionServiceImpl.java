/*
 * Stores and evaluates workflow transition conditions, each a row in condition_fl with detail rows
 * in re_condition_detail_fl. To evaluate a condition, the code builds a raw SQL string from its
 * type code, its table and its details, runs it, and counts any returned row as a pass; a flow
 * link passes when every enabled, committed condition on it passes. Edits go through a prepare
 * flag: while the flow's enable field is set, new rows get prepare "1" and deletions get prepare
 * "2" instead of being removed, so readers that require an empty prepare see only committed rows
 * until disposePrepare settles the flags. The remaining public methods return small JSON objects
 * that map option codes to labels.
 */
package tool.workflow.service.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;
import sand.depot.tool.system.ErrorException;
import sand.depot.tool.system.SystemKit;

import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.workflow.service.ConditionService;
import tool.workflow.service.FlowService;

/**
 * 条件service，负责与条件相关的业务
 */
public class ConditionServiceImpl implements ConditionService {
	/**
	 * Used only by the between builder, to log the offending details before it throws.
	 */
	private Logger logger = Logger.getLogger(ConditionServiceImpl.class);
	/**
	 * Loads the flow whose enable field decides whether an edit is applied at once or staged
	 * through prepare.
	 */
	@Resource(name = "flowService")
	private FlowService flowService;

	/**
	 * Returns only enabled conditions whose prepare is null or empty, so rows staged as new ("1")
	 * or for deletion ("2") are ignored during evaluation.
	 */
	@Override
	public List<BizObject> getAllConditonsByFlowLinkId(String flowLinkId) throws SQLException {
		QueryFactory qf = new QueryFactory("condition_fl");
		qf.setHardcoreFilter(new StringBuilder().append("flow_link_id='").append(flowLinkId).append("' ")
				.append("and (enable='").append("1").append("') ").append("and (prepare is null or prepare='')")
				.toString());
		return qf.query();
	}

	@Override
	public List<BizObject> getAvailableConditionsByFlowLinkId(String flowLinkId, String billId) throws SQLException {
		// get all conditions by flow link id
		List<BizObject> list = getAllConditonsByFlowLinkId(flowLinkId);
		// Removes failing conditions in place; the i-- makes the loop check the element that
		// shifted into slot i. Example: for [A,B,C] where B fails at i=1, C moves to index 1, i
		// drops to 0 and is incremented back to 1.
		for (int i = 0; i < list.size(); i++) {
			if (!validateCondition(list.get(i), billId)) {
				list.remove(i);
				i--;
			}
		}
		return list;
	}

	/**
	 * Stops at the first failing condition. An empty list returns true, so a link with no
	 * committed conditions passes. validateCondition may also throw ErrorException.
	 */
	@Override
	public boolean validateConditionsByFlowLinkId(String flowLinkId, String billId) throws SQLException {
		List<BizObject> list = getAllConditonsByFlowLinkId(flowLinkId);
		for (int i = 0; i < list.size(); i++) {
			if (!validateCondition(list.get(i), billId)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断条件是否满足
	 * @param conditions
	 * @param billId
	 * @return
	 * @throws SQLException
	 */
	private boolean validateCondition(BizObject conditions, String billId) throws SQLException {
		// A null condition counts as satisfied.
		if (conditions == null) {
			return true;
		}
		// Only committed details are used, ordered by condition_value.
		List<BizObject> list = getConditionDetailsByConditionId(conditions.getId());
		// if condition details are empty then throws error to user
		if (list.size() <= 0) {
			// A condition with no committed details is treated as a setup error and aborts
			// evaluation, rather than passing or failing.
			throw new ErrorException(new StringBuilder().append("\u6761\u4ef6\u8bbe\u7f6e\u9519\u8bef,\u8bf7\u68c0\u67e5\u662f\u5426\u6dfb\u52a0\u6761\u4ef6\u540e,\u6709\u6ca1\u6709\u70b9\u5b8c\u6210\u8bbe\u7f6e?").toString());
		}
		StringBuilder sql = new StringBuilder().append("select ");
		// 当前对应业务表的名称是否存在级联?如果存在将计算合计和数量,将会选择子表的合计和数量
		switch (conditions.getInt("conditions", 0)) {
		case 0:
			// Sums the param column as sum1, restricts the rows to the bill, and puts the detail
			// comparisons in a having clause. An aggregate without group by yields one row, so the
			// having clause alone decides whether any row comes back.
			sql.append(" sum(").append(conditions.getString("param")).append(") sum1 ").append("from ").append(
					getSchemaTableName(conditions.getString("table_name")));
			if (StringUtils.isNotBlank(getCascadeWhereConditions(conditions, billId))) {
				sql.append(" where ").append(getCascadeWhereConditions(conditions, billId));
			}
			sql.append(" having ")
					.append(getSumOrCountWhereConditions("sum1", conditions.getString("s_condition"), list));
			break;
		case 1:
			// Same shape as the sum case, but counts the bill's rows as cnt.
			sql.append(" count(*) cnt ").append("from ").append(getSchemaTableName(conditions.getString("table_name")));
			if (StringUtils.isNotBlank(getCascadeWhereConditions(conditions, billId))) {
				sql.append(" where ").append(getCascadeWhereConditions(conditions, billId));
			}
			sql.append(" having ").append(
					getSumOrCountWhereConditions("cnt", conditions.getString("s_condition"), list));
			break;
		case 2:
			// Selects the bill's rows that match the joined detail comparisons. The bill
			// restriction is appended with "and" because a where clause is already open.
			sql.append(" * from ").append(getSchemaTableName(conditions.getString("table_name"))).append(" where ")
					.append(
							getOrOrAndWhereConditioins(conditions.getString("param"), conditions.getString("conditions"),
									conditions.getString("data_type"), list));
			if (StringUtils.isNotBlank(getCascadeWhereConditions(conditions, billId))) {
				sql.append(" and ").append(getCascadeWhereConditions(conditions, billId));
			}
			break;
		case 3:
			sql.append(" * from ").append(getSchemaTableName(conditions.getString("table_name"))).append(" where ")
					.append(
							getOrOrAndWhereConditioins(conditions.getString("param"), conditions.getString("conditions"),
									conditions.getString("data_type"), list));
			if (StringUtils.isNotBlank(getCascadeWhereConditions(conditions, billId))) {
				sql.append(" and ").append(getCascadeWhereConditions(conditions, billId));
			}
			break;
		case 4:
			// Builds its where clause from the detail list through the in/not-in builder.
			sql.append(" * from ").append(getSchemaTableName(conditions.getString("table_name"))).append(" where ")
					.append(
							getInOrNotinWhereConditions(conditions.getString("param"), conditions.getString("conditions"),
									list));
			if (StringUtils.isNotBlank(getCascadeWhereConditions(conditions, billId))) {
				sql.append(" and ").append(getCascadeWhereConditions(conditions, billId));
			}
			break;
		case 5:
			sql.append(" * from ").append(getSchemaTableName(conditions.getString("table_name"))).append(" where ")
					.append(
							getInOrNotinWhereConditions(conditions.getString("param"), conditions.getString("conditions"),
									list));
			if (StringUtils.isNotBlank(getCascadeWhereConditions(conditions, billId))) {
				sql.append(" and ").append(getCascadeWhereConditions(conditions, billId));
			}
			break;
		case 6:
			// The between builder reads the first two details in the order returned by
			// getConditionDetailsByConditionId.
			sql.append(" * from ").append(getSchemaTableName(conditions.getString("table_name"))).append(" where ")
					.append(getBetweenWhereConditions(conditions.getString("param"), list));
			if (StringUtils.isNotBlank(getCascadeWhereConditions(conditions, billId))) {
				sql.append(" and ").append(getCascadeWhereConditions(conditions, billId));
			}
			break;

		default:
			break;
		}
		// Writes the generated SQL to standard output.
		System.out.println(new StringBuilder().append("\u6761\u4ef6sql\u4e3a:").append(sql).toString());
		// A condition is met when the query returns at least one row.
		List<BizObject> ll = QueryFactory.rawExecuteQuerySQL(sql.toString(), null);
		if (ll.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取级联表条件
	 * @param condition
	 * @param billId
	 * @return
	 */
	private String getCascadeWhereConditions(BizObject condition, String billId) {
		// When cascade_table_name is set, the evaluated table is linked to the bill's table, and
		// cascade_param (filled in by add_condition) is compared with billId. Otherwise the
		// table's own primary key column is compared. Example: cascade_param order_id with bill 42
		// gives "order_id ='42' ".
		StringBuilder sql = new StringBuilder();
		if (StringUtils.isNotBlank(condition.getString("cascade_table_name"))) {
			sql.append(condition.getString("cascade_param")).append(" ='").append(billId).append("' ");
		} else {
			BizObject biz = new BizObject();
			sql.append(biz.getPKColumn(condition.getString("table_name"))).append("='").append(billId).append("' ");
		}
		return sql.toString();
	}

	/**
	 * 获取加上schema的table名
	 * @param tableName
	 * @return
	 */
	private String getSchemaTableName(String tableName) {
		// The table name comes back from BizObject.getTableName, so the SQL uses that form instead
		// of the raw name.
		BizObject biz = new BizObject(tableName);
		return biz.getTableName();
	}

	/**
	 * 获取sum和count的where条件
	 * @param mparam
	 * @param scondition
	 * @param conditionDetails
	 * @return
	 */
	private String getSumOrCountWhereConditions(String mparam, String scondition, List<BizObject> conditionDetails) {
		// Each detail adds mparam followed directly by its operator and value, so operators must
		// be symbolic. scondition is written once, before the first detail. Example: mparam cnt
		// with the detail (">=","10") yields "cnt>=10 " after the scondition prefix.
		StringBuilder sql = new StringBuilder();
		int i = 0;
		for (BizObject condition : conditionDetails) {
			if (i == 0) {
				sql.append(scondition).append(" ");
			}
			sql.append(mparam).append(condition.getString("conditions")).append(condition.getString("condition_value"))
					.append(" ");
			i++;
		}
		return sql.toString();
	}

	/**
	 * 获取in和notin类型的条件语句
	 * @param param
	 * @param mcondition
	 * @param conditionsDetails
	 * @return
	 */
	private String getInOrNotinWhereConditions(String param, String mcondition, List<BizObject> conditionsDetails) {
		StringBuilder sql = new StringBuilder();
		int i = 0;
		for (BizObject condition : conditionsDetails) {
			if (i == 0) {
				sql.append(param).append(" ").append(mcondition).append(" ('").append(condition.getString("conditions"))
						.append(condition.getString("condition_value"));
			} else {
				sql.append("'").append(condition.getString("conditions")).append(",'").append(
						condition.getString("conditions")).append(condition.getString("condition_value"));
			}
			if (i == conditionsDetails.size() - 1) {
				sql.append("'").append(condition.getString("conditions")).append(")");
			}
		}
		return sql.toString();
	}

	/**
	 * 获取or和and类的条件语句
	 * @param param
	 * @param mcondition
	 * @param data_type
	 * @param conditionsDetails
	 * @return
	 */
	private String getOrOrAndWhereConditioins(String param, String mcondition, String data_type,
			List<BizObject> conditionsDetails) {
		// Every detail after the first is prefixed with mcondition. Data types "1" and "2" append
		// the operator and value unquoted. For "0", operator code "4" becomes like '%v%', code "5"
		// becomes not like '%v%', and any other operator takes a quoted value. Any other data type
		// adds nothing. Example: param name, mcondition and, details ("4","ab") then ("5","cd")
		// gives "name like '%ab%' and name not like '%cd%' ".
		StringBuilder sql = new StringBuilder();
		int i = 0;
		for (BizObject condition : conditionsDetails) {
			if (data_type.equals("1")) {
				if (i == 0) {
					sql.append(param).append(condition.getString("conditions")).append(
							condition.getString("condition_value")).append(" ");
				} else {
					sql.append(mcondition).append(" ").append(param).append(condition.getString("conditions"))
							.append(condition.getString("condition_value")).append(" ");
				}
			} else if (data_type.equals("2")) {
				if (i == 0) {
					sql.append(param).append(condition.getString("conditions")).append(
							condition.getString("condition_value")).append(" ");
				} else {
					sql.append(mcondition).append(" ").append(param).append(condition.getString("conditions"))
							.append(condition.getString("condition_value")).append(" ");
				}
			} else if (data_type.equals("0")) {
				if (condition.getString("conditions").equals("4")) {
					if (i == 0) {
						sql.append(param).append(" like '%").append(condition.getString("condition_value")).append(
								"%'");
					} else {
						sql.append(" ").append(mcondition).append(" ").append(param).append(" like '%").append(
								condition.getString("condition_value")).append("%' ");
					}
				} else if (condition.getString("conditions").equals("5")) {
					if (i == 0) {
						sql.append(param).append(" not like '%").append(condition.getString("condition_value")).append(
								"%'");
					} else {
						sql.append(" ").append(mcondition).append(" ").append(param).append(" not like '%").append(
								condition.getString("condition_value")).append("%' ");
					}
				} else {
					if (i == 0) {
						sql.append(param).append(condition.getString("conditions")).append("'").append(
								condition.getString("condition_value")).append("' ");
					} else {
						sql.append(mcondition).append(" ").append(param).append(condition.getString("conditions"))
								.append("'").append(condition.getString("condition_value")).append("' ");
					}
				}
			}
			i++;
		}
		return sql.toString();
	}

	/**
	 * 获取between and语句
	 * @param param
	 * @param conditionsDetails
	 * @return
	 */
	private String getBetweenWhereConditions(String param, List<BizObject> conditionsDetails) {
		StringBuilder sql = new StringBuilder();
		// More than two details means the range is ambiguous, so they are logged and an
		// ErrorException is raised.
		if (conditionsDetails.size() > 2) {
			logger.info(new StringBuilder().append("\u9519\u8bef\u7684\u6761\u4ef6\u660e\u7ec6:").append(conditionsDetails).toString());
			throw new ErrorException("bwtween and \u7684\u6761\u4ef6\u8bbe\u7f6e\u6709\u95ee\u9898,\u8bf7\u91cd\u65b0\u64cd\u4f5c!");
		}
		// The first detail's value is the lower bound and the second is the upper bound. Both are
		// inserted as-is, without quotes.
		sql.append(param).append(" between ").append(conditionsDetails.get(0).getString("condition_value")).append(
				" and ").append(conditionsDetails.get(1).getString("condition_value"));
		return sql.toString();
	}

	/**
	 * 公用方法,根据条件id获取该条件下所有的明细.<br>
	 * 该方法获取的明细不包括prepare为1和2的记录,因此不能用来编辑条件详细数据.
	 *
	 * @param conditionId
	 *            条件id
	 * @return
	 * @throws SQLException
	 */
	private List<BizObject> getConditionDetailsByConditionId(String conditionId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_condition_detail_fl");
		qf.setHardcoreFilter(new StringBuilder().append("condition_id='").append(conditionId).append("' and ").append(
				"enable='").append("1").append("' ").append("and (prepare is null or prepare='')")
				.toString());
		// The sort by condition_value fixes the order the between builder depends on.
		qf.setOrderBy("condition_value");
		return qf.query();
	}

	/**
	 * 根据条件id获取该条件下prepare为空或1的明细
	 * @param conditionId
	 * @return
	 * @throws SQLException
	 */
	private List<BizObject> getConditionDetailsWithPrepareByConditionId(String conditionId) throws SQLException {
		// Unlike the committed-only query, this one includes staged additions (prepare "1") but
		// excludes staged deletions ("2"). It is used for display and to tell whether a condition
		// still has live details.
		QueryFactory qf = new QueryFactory("re_condition_detail_fl");
		qf.setHardcoreFilter(new StringBuilder().append("condition_id='").append(conditionId).append("' and ").append(
				"enable='").append("1").append("' ").append("and (prepare is null or prepare='' or ")
				.append("prepare='").append("1").append("')")
				.toString());
		qf.setOrderBy("condition_value");
		return qf.query();
	}

	@Override
	public String getMainConditions(String dataType) throws SQLException {
		// Always starts with the "" to "--" placeholder; "undefined" returns only that. Example:
		// dataType "1" gives {"":"--","6":"between","2":"and","3":"or","1":"count"}. Count is
		// offered for every other type, and sum only for "2".
		StringBuilder json = new StringBuilder();
		json.append("{\"\":\"--\"");
		if (dataType.equals("undefined")) {
			json.append("}");
			return json.toString();
		}
		if (dataType.equals("2")) {
			json.append(",\"").append(0).append("\":\"sum\",\"").append(
					6).append("\":\"between\",\"").append(2).append(
					"\":\"and\",\"").append(3).append("\":\"or\"");
		} else if (dataType.equals("1")) {
			json.append(",\"").append(6).append("\":\"between\",\"").append(
					2).append("\":\"and\",\"").append(3).append(
					"\":\"or\"");
		} else {
			json.append(",\"").append(2).append("\":\"and\",\"").append(
					3).append("\":\"or\"");
		}
		json.append(",\"").append(1).append("\":\"count\"}");
		return json.toString();
	}

	@Override
	public String getMinorConditions(String mainCondition) {
		// 只有主条件为合计或数量时才有and/or可选
		StringBuilder json = new StringBuilder();
		// Any main condition other than sum ("0") or count ("1") returns only the placeholder.
		if (!mainCondition.equals("1") && !mainCondition.equals("0")) {
			return new StringBuilder().append("{\"\":\"--\"}").toString();
		}
		json.append("{\"\":\"--\",").append("\"").append(2).append("\":\"and\",\"").append(
				3).append("\":\"or\"").append("}");
		return json.toString();
	}

	/**
	 * 根据数据类型和主条件返回可选的明细条件:<br>
	 * 数字和日期类型在主条件不为区间时为比较运算符;字符串类型在主条件为数量时为比较运算符,否则为包含,不包含,等于<br>
	 */
	@Override
	public String getDetailCondition(String dataType, String mainCondition) {
		// For types "1" and "2", the comparison operators are offered unless the main condition is
		// between ("6"), where only bound values are entered. Strings get comparisons under count;
		// otherwise they get codes "4", "5" and "=". The codes "4" and "5" become like and not
		// like in the where builder.
		StringBuilder json = new StringBuilder();
		json.append("{").append("\"\":\"--\"");
		if (dataType.equals("undefined")) {
			json.append("}");
			return json.toString();
		}
		if (dataType.equals("2")) {
			// 类型为数字并且合计类型不为区间时 将使用默认条件
			if (!mainCondition.equals("6")) {
				json.append(",").append(collectAndWithOrDCondition());
			}
		} else if (dataType.equals("1")) {
			if (!mainCondition.equals("6")) {
				json.append(",").append(collectAndWithOrDCondition());
			}
		} else { // string
			if (mainCondition.equals("1")) {
				json.append(",").append(collectAndWithOrDCondition());
			} else {
				json.append(",\"").append(4).append("\":\"\u5305\u542b\",\"").append(
						5).append("\":\"\u4e0d\u5305\u542b\",\"").append("=").append("\":\"=\"");
			}
		}
		json.append("}");
		return json.toString();
	}

	@Override
	public String getView(String view_name) throws SQLException {
		// Turns the cached pick list into a JSON id-to-name map after the placeholder. The values
		// are inserted without escaping.
		List<BizObject> list = SystemKit.getCachePickList(view_name);
		StringBuilder json = new StringBuilder().append("{").append("\"\":\"--\"");
		for (BizObject biz : list) {
			json.append(",\"").append(biz.getString("id")).append("\":\"").append(biz.getString("name")).append("\"");
		}
		json.append("}");
		return json.toString();
	}

	@Override
	public boolean add_condition(String type, BizObject condition, String conditions, String[] condition_value,
			String optiontype, String flowId) throws SQLException {
		// Looks for an enabled condition on the same flow link whose prepare is empty or "1",
		// passing the incoming object to query as well. If one is found, it is reused and the
		// incoming fields are dropped.
		List<BizObject> list = queryConditions(condition);
		BizObject flow = flowService.getById(flowId);
		if (list != null && list.size() > 0) {
			condition = list.get(0);
		} else {
			condition.set("enable", "1");
			// A type different from table_name marks the condition's table as linked to the type's
			// table. The foreign key column from type to table_name becomes cascade_param, which
			// getCascadeWhereConditions later compares with the bill id.
			if (!type.equals(condition.getString("table_name"))) {
				if (flow.getString("enable").equals("1")) {
					condition.set("prepare", "1");
				}
				condition.set("cascade_table_name", type);
				BizObject biz = new BizObject();
				condition.set("cascade_param", biz.getFKColumn(type, condition.getString("table_name")));
				condition.set("cascade_id", biz.getPKColumn(type));
			}
			ActionHandler.currentSession().addOrUpdate(condition);
		}

		// 当选择的合计类型为区间时,如果明细记录存在时,将返回false,不能添加
		if (condition.getInt("conditions", 0) == 6) {
			QueryFactory qf = new QueryFactory("re_condition_detail_fl");
			qf.setHardcoreFilter(new StringBuilder().append("condition_id='").append(condition.getId()).append("' ")
					.append("and enable='").append("1").append("' ").append(
							"and (prepare is null or prepare='' or prepare='").append("1").append(
							"')").toString());
			if (qf.query().size() > 0) {
				return false;
			}
		}
		// 用于验证条件明细记录是否已存在,当相同的条件明细存在时,将返回false,不能添加
		if (validateExistConditionDetail(condition.getId(), conditions, condition_value[0])) {
			return false;
		}
		BizObject dcondition = new BizObject("re_condition_detail_fl");
		dcondition.set("enable", "1");
		dcondition.set("condition_id", condition.getId());
		dcondition.set("conditions", conditions);
		dcondition.set("condition_value", condition_value[0]);
		// 如果以视图的id作为值时,将会记录视图名称
		if (!"undefined".equals(optiontype) && StringUtils.isNotBlank(optiontype)) {
			dcondition.set("view_name", optiontype);
		}
		// With the flow's enable at "1", the detail is staged as prepare "1" and stays out of
		// evaluation until disposePrepare clears it.
		if (flow.getString("enable").equals("1")) {
			dcondition.set("prepare", "1");
		}
		ActionHandler.currentSession().add(dcondition);
		// 当为between and 添加条件时,将会有两个条件值
		if (condition_value.length > 1) {
			dcondition = new BizObject("re_condition_detail_fl");
			dcondition.set("enable", "1");
			dcondition.set("condition_id", condition.getId());
			dcondition.set("conditions", conditions);
			dcondition.set("condition_value", condition_value[1]);
			// 如果以视图的id作为值时,将会记录视图名称
			if (!"undefined".equals(optiontype) && StringUtils.isNotBlank(optiontype)) {
				dcondition.set("view_name", optiontype);
			}
			if (flow.getString("enable").equals("1")) {
				dcondition.set("prepare", "1");
			}
			ActionHandler.currentSession().add(dcondition);
		}
		return true;
	}

	@Override
	public void deleteConditionDetail(String detailId, String flowId) throws SQLException {
		QueryFactory qf = new QueryFactory("re_condition_detail_fl");
		BizObject biz = qf.getByID(detailId);
		BizObject condition = biz.getBizObj("condition_id");
		BizObject flow = flowService.getById(flowId);
		// ==================为删除或更新条件明细数据================
		if (StringUtils.isBlank(flow.getString("enable"))) {
			ActionHandler.currentSession().delete(biz);
		} else {
			biz.set("prepare", "2");
			ActionHandler.currentSession().update(biz);
		}
		// ===================为删除与更新主条件数据================
		List<BizObject> list = getConditionDetailsWithPrepareByConditionId(condition.getId());
		if (StringUtils.isBlank(flow.getString("enable"))) {
			if (list.size() <= 0) {
				ActionHandler.currentSession().delete(condition);
			}
		} else {
			if (list.size() <= 0) {
				condition.set("prepare", "2");
				ActionHandler.currentSession().update(condition);
			}
		}
	}

	@Override
	public List<BizObject> queryConditionWithDetailByLinkId(String flowLinkId) throws SQLException {
		// prepare为空或1的条件记录需要显示
		QueryFactory qf = new QueryFactory("condition_fl");
		// Returns conditions with prepare empty or "1", each carrying its matching details under
		// "cdetails" for display.
		qf.setHardcoreFilter(new StringBuilder().append("flow_link_id='").append(flowLinkId).append("' and ").append(
				"enable='").append("1").append("' ").append("and (prepare is null or prepare='' or ")
				.append("prepare='").append("1").append("')")
				.toString());
		List<BizObject> list = qf.query();
		for (BizObject biz : list) {
			biz.set("cdetails", getConditionDetailsWithPrepareByConditionId(biz.getId()));
		}
		return list;
	}

	/**
	 * Returns a fragment without braces that maps each of the five comparison operators to itself.
	 * Callers add the leading comma and the closing brace.
	 */
	private String collectAndWithOrDCondition() {
		StringBuilder json = new StringBuilder();
		json.append("\"").append(">").append("\":\">\",\"").append("<")
				.append("\":\"<\",\"").append(">=").append("\":\">=\",\"").append(
						"<=").append("\":\"<=\",\"").append("=").append("\":\"=\"");
		return json.toString();
	}

	/**
	 * Finds enabled conditions on the incoming object's flow link with prepare empty or "1". The
	 * object itself is also handed to query.
	 */
	private List<BizObject> queryConditions(BizObject conditions) throws SQLException {
		QueryFactory qf = new QueryFactory("condition_fl");
		qf.setHardcoreFilter(new StringBuilder().append("enable='").append("1").append("' ").append(
				"and flow_link_id='").append(conditions.getString("flow_link_id")).append("' ").append(
				"and (prepare='' or prepare is null or prepare='").append("1").append("')")
				.toString());
		return qf.query(conditions);
	}

	private boolean validateExistConditionDetail(String conditionId, String conditions, String condition_value)
			throws SQLException {
		// A match needs the same condition, operator and value among enabled details with prepare
		// empty or "1".
		QueryFactory qf = new QueryFactory("re_condition_detail_fl");
		qf.setHardcoreFilter(new StringBuilder().append("condition_id='").append(conditionId).append("' and ").append(
				"conditions='").append(conditions).append("' and ").append("condition_value='").append(condition_value)
				.append("' ").append(" and enable='").append("1").append("' ").append(
						"and (prepare='' or prepare is null or prepare='").append("1").append("')")
				.toString());
		List<BizObject> list = qf.query();
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 处理前端无刷新加载数据中,prepare=1或2的数据,<br>
	 * 该方法主要更新以下两点:<br>
	 * 1.将条件与条件明细表中prepare的值置为空<br>
	 * 2.将条件与条件明细表中prepare=2的记录的enable置为0.<br>
	 *
	 * @param flowLinkId
	 *            防止影响其它流程,传入流程条件ID,取相应的条件
	 * @throws SQLException
	 */
	@Override
	public void disposePrepare(String flowLinkId) throws SQLException {
		// retrieve all conditions with prepare set from table
		List<BizObject> list = getPrepareConditionsByFlowLinkId(flowLinkId);
		List<BizObject> list2 = new ArrayList<BizObject>();
		for (BizObject biz : list) {
			// 准备删除的记录置为不可用
			if (biz.getString("prepare").equals("2")) {
				biz.set("enable", "0");
			}
			biz.set("prepare", "");
			ActionHandler.currentSession().update(biz);
		}
		// 取出所有条件(包括已停用的),再处理其明细
		list = getAllConditonsWithDeleteByFlowLinkId(flowLinkId);
		for (BizObject biz : list) {
			list2 = getPrepareConditionDetailsByFlowLinkId(biz.getId());
			for (BizObject detail : list2) {
				// A detail marked "2" is disabled rather than deleted, and every flag is cleared,
				// so the committed-only queries see the result.
				if (detail.getString("prepare").equals("2")) {
					detail.set("enable", "0");
				}
				detail.set("prepare", "");
				ActionHandler.currentSession().update(detail);
			}
		}
	}

	/**
	 * 通过流程条件id获取所有prepare不为空的条件(主要为1和2两种类型).<br>
	 * 如果值为空代表条件已提交.<br>
	 * 1代表添加后尚未提交的条件.<br>
	 * 2代表准备删除但尚未提交的条件.<br>
	 *
	 * @param flowLinkId
	 *            为防止影响其它条件,传入当前的流程ID
	 * @return BizObject list
	 * @throws SQLException
	 */
	private List<BizObject> getPrepareConditionsByFlowLinkId(String flowLinkId) throws SQLException {
		// Only enabled rows are returned, so conditions disabled in an earlier pass are not
		// touched again.
		QueryFactory qf = new QueryFactory("condition_fl");
		qf.setHardcoreFilter(new StringBuilder().append("flow_link_id='").append(flowLinkId).append("' ").append(
				"and enable='").append("1").append("' ").append(
				"and prepare is not null and prepare!=''").toString());
		return qf.query();
	}

	/**
	 * 通过条件id获取所有prepare不为空的条件明细记录(主要为1和2两种类型).<br>
	 * 如果值为空代表条件已提交.<br>
	 * 1代表添加后尚未提交的条件明细.<br>
	 * 2代表准备删除但尚未提交的条件明细.<br>
	 *
	 * @param conditionId
	 *            为防止影响其它条件,传入当前的条件ID
	 * @return List<BizObject> from re_condition_detail_fl
	 * @throws SQLException
	 */
	private List<BizObject> getPrepareConditionDetailsByFlowLinkId(String conditionId) throws SQLException {
		// Takes a condition id and returns its enabled details that carry any non-empty prepare
		// value.
		QueryFactory qf = new QueryFactory("re_condition_detail_fl");
		qf.setHardcoreFilter(new StringBuilder().append("condition_id='").append(conditionId).append("' ").append(
				"and enable='").append("1").append("' ").append(
				"and prepare is not null and prepare!=''").toString());
		return qf.query();
	}

	/**
	 * 该条件获取所有的相关条件,包括enable=1或enable=0,主要用来在提交之后处理数据使用.
	 * 
	 * @param flowLinkId
	 * @return List<BizObject> from condition table
	 * @throws SQLException
	 */
	private List<BizObject> getAllConditonsWithDeleteByFlowLinkId(String flowLinkId) throws SQLException {
		QueryFactory qf = new QueryFactory("condition_fl");
		// No enable or prepare filter is applied, so disabled conditions are included.
		qf.setHardcoreFilter(new StringBuilder().append("flow_link_id='").append(flowLinkId).append("'").toString());
		return qf.query();
	}
}

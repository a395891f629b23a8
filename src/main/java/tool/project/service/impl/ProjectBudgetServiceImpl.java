/*
 * Stores and reads project budget rows in the re_project_budget_pj table, where the type column
 * separates top-level budgets ("0"), plan budgets ("1") and real budgets ("2"). Saves and deletes
 * of single objects go through the current ActionHandler session. Filters and bulk SQL are built
 * as strings, with each value passed through escapeSql, which doubles single quotes, and then
 * wrapped in quotes. For budgets whose budget_class is "1", plan and real lists come from
 * TaskExecutant, using the users of the budget's grade rate, instead of from the table. The tree,
 * count and sum methods therefore merge stored rows with computed results.
 */
package tool.project.service.impl;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import sand.actionhandler.system.ActionHandler;
import sand.actionhandler.taskta.tool.TaskExecutant;
import sand.depot.tool.system.ControllableException;

import tool.basic.service.UserService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;
import tool.project.service.ProjectBudgetService;

public class ProjectBudgetServiceImpl implements ProjectBudgetService{

    /**
     * Supplies the computed plan and real lists, counts and totals that are merged with stored
     * rows. It is injected by bean name.
     */
    @Resource(name = "taskExecutant")
    private TaskExecutant taskExecutant;

    /**
     * Resolves the user ids attached to one or more grade rates; TaskExecutant needs these ids for
     * its computations.
     */
    @Resource(name = "userService")
    private UserService userService ;

    @Override
    public String addOrUpdateProjectBudget(BizObject projectBudget) throws SQLException {
        // Every object saved through this overload is stored as a real budget, whatever type it
        // carried before. The id is read only after addOrUpdate has run.
        projectBudget.set("type", "2");
        ActionHandler.currentSession().addOrUpdate(projectBudget);
        return projectBudget.getId();
    }

    @Override
    public void addOrUpdateProjectBudget(BizObject projectBudget,String projectId) throws SQLException {
        // A blank project id is rejected with a ControllableException before anything is saved.
        // Unlike the single-argument overload, this one leaves the type field as given.
        if(StringUtils.isBlank(projectId)){
            throw new ControllableException("\u6dfb\u52a0\u9879\u76ee\u9884\u7b97\u65f6\uff0c\u9879\u76ee\u4e0d\u5b58\u5728\u6216\u8005\u5df2\u5220\u9664\uff01");
        }
        // A project_id already on the object wins, and the argument only fills a blank one. A row
        // tied to another project therefore keeps that link.
        if(StringUtils.isBlank(projectBudget.getString("project_id"))) {
            projectBudget.set("project_id", projectId);
        }
        ActionHandler.currentSession().addOrUpdate(projectBudget);
    }

    @Override
    public void addOrUpdateProjectBudgets(List<BizObject> projectBudgets,String projectId) throws SQLException {
        // Items are saved one at a time in list order. With an empty list nothing runs, so a blank
        // projectId is not rejected, because the check sits in the per-item method.
        for(BizObject projectBudget : projectBudgets){
            addOrUpdateProjectBudget(projectBudget, projectId);
        }
    }

    @Override
    public void deleteProjectBudget(String projectBudgetId) throws SQLException {
        BizObject biz = new BizObject("re_project_budget_pj");
        biz.setID(projectBudgetId);
        // Referencing rows are updated before the row itself is deleted.
        this.deleteCascadeProjectBudget(projectBudgetId);
        ActionHandler.currentSession().delete(biz);
    }

    private void deleteCascadeProjectBudget(String budgetId) throws SQLException {
        //将引用该预算的budget_id、plan_budget_id置空，防止被一并删除。
        StringBuilder sql = new StringBuilder("update ");
        // The update is not limited by project or type, and it nulls both columns on any row where
        // either one matches. For example, a row with budget_id equal to the deleted id and
        // plan_budget_id pointing elsewhere loses both links.
        sql.append("project").append(".").append("re_project_budget_pj").append(" set budget_id=null,plan_budget_id=null where budget_id=");
        sql.append("'").append(StringEscapeUtils.escapeSql(budgetId)).append("'").append(" or plan_budget_id="+"'").append(StringEscapeUtils.escapeSql(budgetId)).append("'");
        QueryFactory.executeUpdateSQL(sql.toString());
    }

    @Override
    public void deleteProjectBudgetsByProjectId(String projectId) throws SQLException {
        // Removes every row of the project in one statement, whatever its type, so budgets, plans
        // and reals all go.
        StringBuilder sql = new StringBuilder("delete from ");
        sql.append("project").append(".").append("re_project_budget_pj");
        sql.append(" where ").append("project_id").append("=");
        sql.append("'").append(StringEscapeUtils.escapeSql(projectId)).append("'");
        QueryFactory.executeUpdateSQL(sql.toString());
    }

    @Override
    public BizObject getById(String id) throws SQLException {
        QueryFactory qf = new QueryFactory("re_project_budget_pj");
        return qf.getByID(id);
    }

    @Override
    public List<BizObject> queryAllBudgetsByProjectId(String projectId) throws SQLException {
        // 按预算分级返回：每个预算下挂"plan_budget_list"，每个子预下挂"real_budget_list"；
        // 预算或子预ID为空的实预归入"emptys"节点，最后追加一个不属于任何预算的"emptys"预算。

        List<BizObject> budgetList = this.queryBudgetByProjectId(projectId);
        List<BizObject> plan_budget_list = new ArrayList<>();
        List<BizObject> real_budget_list = new ArrayList<>();
        int rows=0;
        for(BizObject budget : budgetList){
            plan_budget_list = new ArrayList<>();

            // Class "1" budgets get their plans from TaskExecutant, driven by the users of the
            // budget's grade_rate_id and by the rate on the referenced grade rate record (0.0 when
            // absent). Other budgets read stored type "1" rows carrying this budget_id.
            if(budget.getString("budget_class").equals("1")){
                plan_budget_list = taskExecutant
                        .computePlanBudgets(projectId, userService.queryUserIdsByGradeRateId(budget.getString("grade_rate_id")),
                                budget.getBizObj("grade_rate_id").getDouble("rate", 0.0));
            }else {
                plan_budget_list = this.queryPlanBudgetByProjectIdWithBugdeId(projectId,budget.getId());
            }
            // rows counts the display lines of this budget. Each plan adds its real count, but at
            // least 1, and then budget-level reals add their count. For example, plans with 3 and
            // 0 reals plus 2 unlinked reals give 3 + 1 + 2 = 6. A budget with nothing under it
            // gives 0, which is stored as 1.
            rows=0;
            for(BizObject plan_budget : plan_budget_list){
                real_budget_list = new ArrayList<>();

                // The real list follows the budget's class, not the plan's, so computed plans get
                // computed reals keyed by the plan id.
                if(budget.getString("budget_class").equals("1")){
                    real_budget_list = taskExecutant
                            .computeRealBudgets(projectId, plan_budget.getId(),userService.queryUserIdsByGradeRateId(budget.getString("grade_rate_id")),
                                    budget.getBizObj("grade_rate_id").getDouble("rate", 0.0));
                }else {
                    real_budget_list = this.queryRealBudgetByProjectIdWithBudgeId(projectId,budget.getId(),plan_budget.getId());
                }

                rows = rows + (real_budget_list.size()<=0 ? 1 : real_budget_list.size());
                plan_budget.set("real_budget_list",real_budget_list);
            }

            //查询budget层级实预列表
            real_budget_list = new ArrayList<>();
            // An empty plan id selects reals of this budget whose plan_budget_id is null. They are
            // grouped under a synthetic "emptys" node only when at least one exists.
            real_budget_list = this.queryRealBudgetByProjectIdWithBudgeId(projectId,budget.getId(),"");
            rows = rows + real_budget_list.size();
            if(real_budget_list != null && real_budget_list.size() > 0){
                BizObject plan_budget_biz = new BizObject();
                plan_budget_biz.set("emptys", "1");
                plan_budget_biz.set("real_budget_list",real_budget_list);
                plan_budget_list.add(plan_budget_biz);
            }
            budget.set("plan_budget_list",plan_budget_list);
            budget.set("rows", (rows<=0 ? 1 : rows));
        }

        // This synthetic trailing budget collects plans and reals that carry no budget_id.
        BizObject budget = new BizObject();
        budget.set("emptys", "1");
        rows=0;
        plan_budget_list = new ArrayList<>();
        plan_budget_list = this.queryPlanBudgetByProjectIdWithBugdeId(projectId,"");
        // Computed plans are appended after the stored plans that have a null budget_id.
        // TaskExecutant receives the users of every grade rate held by the project's class "1"
        // budgets.
        plan_budget_list.addAll(taskExecutant
                .computePlanBudgetsNotInExecutants(
                        projectId, userService.queryUserIdsByGradeRateIds(this.queryGradeRateIds(projectId)))) ;
        for(BizObject plan_budget : plan_budget_list){
            real_budget_list = new ArrayList<>();

            // When view_status is "1", reals are computed from the plan user's grade rate and
            // rate. Otherwise the stored reals that point at this plan and carry no budget_id are
            // read.
            if(plan_budget.getString("view_status").equals("1")){
                real_budget_list = taskExecutant
                        .computeRealBudgets(projectId, plan_budget.getId(),userService.queryUserIdsByGradeRateId(plan_budget.getBizObj("user_id").getString("grade_rate_id")),
                                plan_budget.getBizObj("user_id").getBizObj("grade_rate_id").getDouble("rate", 0.0));
            }else {
                real_budget_list = this.queryRealBudgetByProjectIdWithBudgeId(projectId,"",plan_budget.getId());
            }

            rows = rows + (real_budget_list.size()<=0 ? 1 : real_budget_list.size());
            plan_budget.set("real_budget_list",real_budget_list);
        }

        BizObject plan_budget_biz = new BizObject();
        //查询剩余的未分配实预。
        real_budget_list = this.queryRealBudgetByProjectIdWithBudgeId(projectId,"","");
        rows = rows + real_budget_list.size();
        plan_budget_biz.set("emptys", "1");
        budget.set("plan_budget_list", plan_budget_list);
        budget.set("rows", (rows <= 0 ? 1 : rows));
        if(real_budget_list != null && real_budget_list.size() > 0){
            plan_budget_biz.set("real_budget_list",real_budget_list);
            plan_budget_list.add(plan_budget_biz);
        }
        // The trailing budget is appended only when it holds at least one plan or unlinked-real
        // node. A project with nothing unlinked returns just its stored budgets.
        if(plan_budget_list != null && plan_budget_list.size() > 0){
            budgetList.add(budget);
        }

        return budgetList;
    }
    private List<BizObject> queryBudgetByProjectId(String project_id) throws SQLException{
        QueryFactory qf = new QueryFactory("re_project_budget_pj");
        qf.setHardcoreFilter(new StringBuilder().append("project_id").append("=").append("'").append(StringEscapeUtils.escapeSql(project_id)).
                append("' and ").append("type").append("=").
                append("'").append("0").append("'").toString());
        // Sorting by budget_class fixes the order of the tree's top level.
        qf.setOrderBy("budget_class");
        return qf.query();
    }
    /**
     * budget_id为空时查询budget_id为空的实预，否则按budget_id查询；
     * plan_budget_id同理。
     * @param project_id
     * @return
     * @throws SQLException
     */
    private List<BizObject> queryRealBudgetByProjectIdWithBudgeId(String project_id,String budget_id,String plan_budget_id) throws SQLException{
        QueryFactory qf = new QueryFactory("re_project_budget_pj");
        StringBuilder sql = new StringBuilder();
        sql.append("project_id").append("=").append("'").
                append(StringEscapeUtils.escapeSql(project_id)).append("'");
        sql.append(" and ").append("type").append("=")
                .append("'").append("2").append("'");
        // Blank ids become IS NULL tests rather than being dropped from the filter. Passing "" for
        // both ids therefore returns only reals linked to neither, and this method cannot match
        // any value.
        if(StringUtils.isNotBlank(budget_id)){
            sql.append(" and ").append("budget_id").append("=")
                    .append("'").append(StringEscapeUtils.escapeSql(budget_id)).append("'");
        }else {
            sql.append(" and ").append("budget_id").append(" is null");
        }

        if(StringUtils.isNotBlank(plan_budget_id)){
            sql.append(" and ").append("plan_budget_id").append("=")
                    .append("'").append(StringEscapeUtils.escapeSql(plan_budget_id)).append("'");
        }else {
            sql.append(" and ").append("plan_budget_id").append(" is null");
        }

        qf.setHardcoreFilter(sql.toString());
        return qf.query();
    }

    @Override
    public int getCntRealBudget(String project_id) throws SQLException{
        QueryFactory qf = new QueryFactory("re_project_budget_pj");
        qf.setHardcoreFilter(new StringBuilder().append("project_id").append("=").append("'").append(StringEscapeUtils.escapeSql(project_id)).
                append("' and ").append("type").append("=").
                append("'").append("2").append("'").toString());

        List<BizObject> list = qf.query();

        // Adds the size of TaskExecutant's computed real list to the number of stored type "2"
        // rows.
        return list.size() + taskExecutant.cntRealBudgets(project_id).size();
    }

    private List<BizObject> queryPlanBudgetByProjectIdWithBugdeId(String project_id,String budget_id) throws SQLException{
        QueryFactory qf = new QueryFactory("re_project_budget_pj");
        // A blank budget id selects plans with a null budget_id, mirroring the real-budget query.
        if(StringUtils.isNotBlank(budget_id)){
            qf.setHardcoreFilter(new StringBuilder().append("project_id").
                    append("=").append("'").append(StringEscapeUtils.escapeSql(project_id)).append("'").
                    append(" and ").append("budget_id").
                    append("=").append("'").append(StringEscapeUtils.escapeSql(budget_id)).append("'").
                    append(" and ").append("type").append("=").
                    append("'").append("1").append("'").toString());
        }else {
            qf.setHardcoreFilter(new StringBuilder().append("project_id").
                    append("=").append("'").append(StringEscapeUtils.escapeSql(project_id)).append("'").
                    append(" and ").append("budget_id").
                    append(" is null").append(" and ").append("type").append("=").
                    append("'").append("1").append("'").toString());
        }

        return qf.query();
    }

    private String[] queryGradeRateIds(String project_id) throws SQLException{
        QueryFactory qf = new QueryFactory("re_project_budget_pj");
        qf.setHardcoreFilter(new StringBuilder().append("project_id").
                append("=").append("'").append(StringEscapeUtils.escapeSql(project_id)).append("'").
                append(" and ").append("type").append("=").
                append("'").append("0").append("'").
                append(" and ").append("budget_class").append("=").
                append("'").append("1").append("'").toString());

        List<BizObject> list = qf.query();
        // The array is sized to the result, with one grade_rate_id per class "1" budget in query
        // order. It is empty when the project has no such budgets.
        String[] gradeRateIds = new String[list.size()];

        for(int i=0;i<list.size();i++){
            gradeRateIds[i] =  list.get(i).getString("grade_rate_id");
        }
        return gradeRateIds;
    }

    @Override
    public BigDecimal sumBudgetByProjectId(String project_id) throws SQLException{
        // SQL SUM gives one row with a null total when nothing matches, and the 0.0 passed to
        // getBigDecimal is the fallback for that case. Unlike the plan and real sums, no computed
        // total is added here.
        StringBuilder sql = new StringBuilder("select sum(total) total from ");
        sql.append("project").append(".").append("re_project_budget_pj").append(" where ").append("project_id").append("='");
        sql.append(StringEscapeUtils.escapeSql(project_id)).append("'");
        sql.append(" and ").append("type").append("='").append("0").append("'");
        List<BizObject> list = QueryFactory.executeQuerySQL(sql.toString());
        if(list != null && list.size() > 0){
            return list.get(0).getBigDecimal("total", 0.0);
        }
        return new BigDecimal("0");
    }

    @Override
    public BigDecimal sumPlanBudgetByProjectId(String project_id) throws SQLException {
        StringBuilder sql = new StringBuilder("select sum(total) total from ");
        sql.append("project").append(".").append("re_project_budget_pj").append(" where ").append("project_id").append("='");
        sql.append(StringEscapeUtils.escapeSql(project_id)).append("'");
        sql.append(" and ").append("type").append("='").append("1").append("'");
        List<BizObject> list = QueryFactory.executeQuerySQL(sql.toString());
        if(list != null && list.size() > 0){
            // Returns the stored plan total plus TaskExecutant's computed plan total. The computed
            // total is still returned alone if the query yields no row.
            return list.get(0).getBigDecimal("total", 0.0).add(taskExecutant.sumPlanTotalByProjectId(project_id));
        }
        return taskExecutant.sumPlanTotalByProjectId(project_id);
    }

    @Override
    public BigDecimal sumRealBudgetByProjectId(String project_id) throws SQLException {
        StringBuilder sql = new StringBuilder("select sum(total) total from ");
        sql.append("project").append(".").append("re_project_budget_pj").append(" where ").append("project_id").append("='");
        sql.append(StringEscapeUtils.escapeSql(project_id)).append("'");
        sql.append(" and ").append("type").append("='").append("2").append("'");
        List<BizObject> list = QueryFactory.executeQuerySQL(sql.toString());
        if(list != null && list.size() > 0){
            // Computed real totals from TaskExecutant are added to the stored type "2" sum in the
            // same way as for plans.
            return list.get(0).getBigDecimal("total", 0.0).add(taskExecutant.sumRealTotalByProjectId(project_id));
        }
        return taskExecutant.sumRealTotalByProjectId(project_id);
    }

    @Override
    public List<BizObject> queryBudgetsByAccountingId(String accounting_id) throws SQLException {
        QueryFactory qf = new QueryFactory("re_project_budget_pj");
        // Matches on accounting_id alone, so rows of every type and project come back.
        qf.setHardcoreFilter(new StringBuilder().append("accounting_id").append("=").append("'").append(StringEscapeUtils.escapeSql(accounting_id)).
                append("'").toString());
        return qf.query();
    }
}

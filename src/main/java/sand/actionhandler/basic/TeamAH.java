/*
 * Drives team pages: showing a team with its members and the task-class tree, creating and saving
 * teams, inviting members, applying to join and the leader's approval or refusal. Membership lives
 * in re_team_user rows whose state is set to 0 for a user's own application, 2 for an invitation,
 * 1 for an accepted member or the leader, and -1 for a refused application. Most actions end by
 * calling showOne, search or listTeamApplys, which reload the view data and set _nextUrl, so the
 * last call picks the page. Events are posted through Whatyoudo as HTML link messages, and
 * canModifyTeam and isTeamMember stop an action by throwing ControllableException.
 */
package sand.actionhandler.basic;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import sand.actionhandler.oa.DocumentAH;
import sand.actionhandler.system.ActionHandler;
import sand.annotation.AccessControl;
import sand.annotation.CandoCheck;
import sand.depot.business.document.Document;
import sand.depot.tool.system.ControllableException;
import sand.depot.tool.system.SystemKit;

import tool.dao.BizObject;

/**
 * 显示团队信息
 * 
 */

@AccessControl("no")
public class TeamAH extends ActionHandler {

    public TeamAH(HttpServletRequest req, HttpServletResponse res) {
        super(req, res);
        this._objType = "MODULE";
        this._moduleId = "utility";
    }

    static Logger logger = Logger.getLogger(TeamAH.class);


    /**
     * Lists re_team_user rows for the current user in any state; this reads _curuser's id, so it
     * needs a logged-in user.
     */
    public void showTeam() throws SQLException {

        BizObject rete = new BizObject("re_team_user");
        rete.set("userid", this._curuser.getId());

        List<BizObject> teamusers = rete.getQF().query(rete);
        this.setAttribute("users", teamusers);
        this._nextUrl = "/team/team_index.jsp";
    }

    /**
     * No "obj" attribute is set at this point, so getMyTaskClass marks no child class as checked.
     */
    @CandoCheck("session")
    public void createTeam() throws SQLException {
        // 获取个人爱好分类
        List<BizObject> taskClasses = getMyTaskClass();
        // 显示
        logger.info("显示数量为：" + taskClasses.size());
        // 设置
        this._request.setAttribute("classes", taskClasses);
        this._nextUrl = "/team/team_reg.jsp";
    }

    public void showOne() throws SQLException {
        showOne(this.getParameter("teamid"));
    }

    /**
     * Passes when the teamid does not match a team, which is how a new team in saveTeam gets
     * through, or when the current user is its leader.
     */
    private void canModifyTeam() throws SQLException {
        String teamid = this.getParameter("teamid");
        BizObject team = new BizObject("team");
        team = team.getQF().getByID(teamid);
        if (this._curuser == null) {
            throw new ControllableException("请先登录！", "EXPIRED");
        }
        // If the team exists, the user is not the leader and the leader id does not resolve to a
        // record, the method returns without throwing.
        if ((team == null || team.getString("leader").equals(this._curuser.getId()))) {
            return;
        } else if (team != null && team.getBizObj("leader") != null) {
            logger.info("team leader is " + team.getString("leader"));
            throw new ControllableException("只有团长" + team.getBizObj("leader").getString("username")
                    + "才有这个权利");
        }
    }

    /**
     * A result of -1 from hasTeamMember is treated as not a member.
     */
    private void isTeamMember(String userid) throws SQLException {
        String teamid = this.getParameter("teamid");
        Team t = new Team(teamid);
        if (t.hasTeamMember(userid) == -1)
            throw new ControllableException("你不是团队成员");
    }

    @CandoCheck("session")
    public void editOne() throws SQLException {
        // The leader check runs before any data is loaded, so a non-leader gets the exception and
        // not the edit page.
        canModifyTeam();
        this.showOne();
        this._nextUrl = "/team/team_benmodify.jsp";
    }

    /**
     * The member list and team record are loaded through Team, and the team name becomes a
     * breadcrumb that links back to this action.
     */
    public void showOne(String teamid) throws SQLException {
        // 将团队成员显示出来
        Team team = new Team(teamid);
        List v = team.getTeamMembers();
        this.setAttribute("memberList", v);

        BizObject t = team.getTeamBiz();
        // 将团队分类显示出来
        this.pushLocation(t.getString("teamname"), "/basic.TeamAH.showOne?teamid=" + t.getId());

        this.setAttribute("obj", t);
        // Must come after "obj" is set on the line above, because getMyTaskClass reads that
        // attribute to mark the team's concerns as checked.
        List<BizObject> taskClasses = getMyTaskClass();
        // These defaults change only the object shown on the page; nothing is saved here.
        if (t.getString("photoid").equals(""))
            t.set("photoid", "ANNE14514412");
        if (t.getString("signature").equals(""))
            t.set("signature", "还没写...");
        // 显示
        logger.info("显示数量为：" + taskClasses.size());
        // 设置
        this._request.setAttribute("classes", taskClasses);
        // 设置essay flg
        if (this.getParameter("essayflg").equals("1")) {
            this.setAttribute("essaymsg", "给[" + t.getString("teamname") + "]团队留言成功");
        }
        this._nextUrl = "/team/team_bencandy.jsp";
    }

    public void showTeamPic() throws SQLException {
        String pid = this.getParameter("photoid");
        showTeamPic(pid);
    }

    /**
     * Sets _dispatched and streams the annex into the response through DocumentAH.download, so no
     * _nextUrl is set; a null or empty pid falls back to a fixed default id.
     */
    public void showTeamPic(String pid) throws SQLException {

        this._dispatched = true;
        logger.info("pid" + pid);
        if (pid == null || pid.equals(""))
            pid = "ANNE14514412";
        DocumentAH.download(pid, this._response);

    }

    public void search() throws SQLException {
        // For a logged-in user each team gets a "joined" field holding hasTeamMember's result;
        // anonymous visitors get no such field.
        List<BizObject> v = super.listObj("team");
        if (this._curuser != null)
            for (BizObject b : v) {
                Team t = new Team(b.getId());
                b.set("joined", t.hasTeamMember(this._curuser.getId()));
            }
        this._nextUrl = "/team/team_search.jsp";
    }

    @CandoCheck("session")
    public void invite() throws SQLException {
        // Only a current member may invite, and _curuser must be set here.
        this.isTeamMember(this._curuser.getId());
        BizObject re = getBizObjectFromMap("re_team_user");
        re.set("teamid", this.getParameter("teamid"));
        // The userid comes from the submitted form and teamid from the request parameter.
        BizObject team = re.getBizObj("teamid");
        // 插入这条数据
        if (re.getQF().query(re).size() == 0) {
            re.set("state", 2);
            getJdo().addOrUpdate(re);
            Whatyoudo.addUserWyd(
                    re.getBizObj("userid").getId(),
                    "<a href=/basic.TeamAH.showOne?teamid="
                            + team.getId() + "> " + team.getString("teamname") + "</a> 团队邀请你加入",
                    "myself");
        }

        // The employee query is narrowed to the invited user, so the following search shows just
        // that person and their joined status.
        BizObject fparam = new BizObject("employee");
        fparam.set("userid", re.getBizObj("userid").getId());
        this.setQueryParam(fparam);

        this.searchInvite();
    }

    public void searchInvite() throws SQLException {
        // showOne loads the team and sets "obj"; _nextUrl is then replaced with the invite search
        // page.
        this.showOne();

        BizObject employee = getBizObjectFromMap("employee");
        logger.info("search friend param " + employee);

        Team Team1 = new Team(this.getParameter("teamid"));

        List<BizObject> v = super.listObj("employee");
        for (BizObject b : v) {
            b.set("joined", Team1.hasTeamMember(b.getId()));
        }

        this._nextUrl = "/team/team_search_invite.jsp";
    }

    @CandoCheck("session")
    public void saveTeam() throws ServletException, SQLException {
        // For a new team the id is empty, so canModifyTeam lets the save through.
        canModifyTeam();
        BizObject team = getBizObjectFromMap("team");

        /* 如果有上传文件，那么处理 */
        List<File> files = this.getUploadFiles();
        File file = null;

        // Only the first uploaded file is used; an existing annex with this team's id as bizid is
        // reused when the id is not empty, otherwise a new annex record is filled in.
        if (files.size() > 0) {
            BizObject annex = new BizObject("annex");
            // 查询出来
            List<BizObject> v = (List<BizObject>) annex.getQF().query("bizid", team.getId());
            if (v.size() > 0 && !team.getId().equals(""))
                annex = v.get(0);
            file = files.get(0);
            annex.set("bizid", team.getId());
            annex.set("type", "teampic");
            Document.updateAnnex(annex, file, 1);

            team.set("photoid", annex.getId());// 核心在这里
        }
        // 为空的情况下，将initteam值赋上
        if (team.getString("photoid").equals(""))
            team.set("photoid", "ANNE14514412");
        if (team.getString("signature").equals(""))
            team.set("signature", "还没写...");
        // A team saved with no leader gets the current user as leader, and that user gets a state
        // 1 membership row below.
        if (team.getString("leader").equals(""))
            team.set("leader", _curuser.getId());
        // 将团长插入到团队中
        BizObject re = new BizObject("re_team_user");
        re.set("userid", _curuser.getId());
        re.set("state", 1);
        // A change is detected by comparing purpose and signature with the form's oldpurpose and
        // oldsignature values; each change posts a team event.
        if (!team.getString("purpose").equals(team.getString("oldpurpose"))) {
            Whatyoudo.addTeamWyd(
                    team.getId(),
                    " <a href=/basic.TeamAH.showOne?teamid="
                            + team.getId()
                            + "> "
                            + team.getString("teamname")
                            + "</a> 的团队宗旨改为" + team.getString("purpose"),
                    "team");
        }
        if (!team.getString("signature").equals(team.getString("oldsignature"))) {
            Whatyoudo.addTeamWyd(
                    team.getId(),
                    " <a href=/basic.TeamAH.showOne?teamid="
                            + team.getId()
                            + "> "
                            + team.getString("teamname")
                            + "</a> 的团队描述改为" + team.getString("signature"),
                    "team");
        }
        // Only a new team, one with an empty id, gets its counters zeroed and a member count of 1.
        if (team.getId().equals("")) {
            // 插入
            team.set("TEAMSCORE", 0);
            team.set("TOTALTASK", 0);
            team.set("SUCCESSTASK", 0);
            team.set("TOTALSUM", 0);
            team.set("TEAMUSERSUM", 1);
        }
        getJdo().addOrUpdate(team);

        // The team id is read after the save, and the leader's membership row is added only when
        // no matching row exists.
        re.set("teamid", team.getId());
        if (re.getQF().getOne(re) == null) {
            getJdo().addOrUpdate(re);
        }

        // 设置团队关注点
        List<BizObject> v = getBizObjectWithType("concern");
        // When the form carries concerns, every concern row for this team is deleted and the
        // submitted set is inserted, so the stored set is replaced; with no concerns in the form
        // the stored ones stay.
        if (v != null) {
            // 删除这个团队相关的所有数据
            this.getJdo().resetObjType("concern");

            int i = getJdo().delete("teamid", team.getId());
            logger.info("delete " + i);
        }
        logger.info("v size is " + (v == null ? 0 : v.size()));
        if (v != null)
            for (BizObject concern : v) {
                concern.set("teamid", team.getId());// 将团队id放上
                getJdo().addOrUpdate(concern);
            }

        showOne(team.getId());
    }

    /**
     * Returns the cached top-level "parenttclass" list, with each entry's cached children attached
     * as "children".
     */
    public List<BizObject> getMyTaskClass() throws SQLException {
        // 获取到分类

        // 所有分类的数据
        List<BizObject> v = (List<BizObject>) SystemKit.getCachePickList("parenttclass");

        // 团队的数据
        BizObject team = (BizObject) _request.getAttribute("obj");
        List<BizObject> concerns = new ArrayList<BizObject>();
        // Without an "obj" attribute the concern list stays empty and every child gets an empty
        // "checked".
        if (team != null)
            concerns = team.getList("concern");// 获取到团队的关注点
        List strconcerns = new ArrayList<String>();
        Map<String, String> map = new HashMap();
        for (final BizObject concern : concerns) {
            strconcerns.add(concern.getString("taskclassid"));
        }
        logger.info("get my list concern " + strconcerns.size());
        for (final BizObject b : v) {
            final List<BizObject> children = (List<BizObject>) SystemKit
                    .getCachePickList(b.getString("id"));

            for (final BizObject bb : children) {
                // A child is marked by its own id: if the team has a concern with taskclassid
                // "T5", the child with id "T5" gets checked="T5".
                if (strconcerns.contains(bb.getID())) {
                    bb.set("checked", bb.getId());
                    logger.info("set checked " + bb.getId());
                } else
                    bb.set("checked", "");
            }
            b.set("children", children);
        }

        return v;
    }

    @CandoCheck("session")
    public void joinTeam() throws SQLException {
        BizObject re = getBizObjectFromMap("re_team_user");
        re.set("userid", this._curuser.getId());
        BizObject team = re.getBizObj("teamid");
        // 插入这条数据
        if (re.getQF().query(re).size() == 0) {
            re.set("state", 0);
            getJdo().addOrUpdate(re);
            Whatyoudo.addUserWyd(
                    this._curuser.getId(),
                    "申请加入团队 " + " <a href=/basic.TeamAH.showOne?teamid="
                            + team.getId() + "> " + team.getString("teamname") + "</a>",
                    "team");
            // The leader's message carries a link to listTeamApplys for this team and applicant.
            if (team.getBizObj("leader") != null) {
                Whatyoudo.addUserWyd(
                        team.getBizObj("leader").getId(),
                        this._curuser.getString("username")
                                + "希望加入团队 "
                                + " <a href=/basic.TeamAH.showOne?teamid="
                                + team.getId() + "> " + team.getString("teamname") + "</a> "
                                + "<a href=/basic.TeamAH.listTeamApplys?teamid="
                                + team.getId() + "&userid=" + this._curuser.getId()
                                + "> 处理 </a>  ",
                        "myself");
            }
        }

        // The search that follows is narrowed to the joined team.
        BizObject fparam = new BizObject("team");
        fparam.set("id", team.getId());
        this.setQueryParam(fparam);

        this.search();
    }

    /**
     * Reads the "obj" attribute, so showOne must have run first.
     */
    public void checkIsLeader() {
        BizObject team = (BizObject) this._request.getAttribute("obj");
        if (!this._curuser.getId().equals(team.getString("leader"))) {
            throw new ControllableException("只有团长才能审核");
        }
    }

    /**
     * The leader check runs first, and the audit page replaces the _nextUrl set by showOne.
     */
    public void listTeamApplys() throws SQLException {
        canModifyTeam();
        this.showOne();
        String teamid = this.getParameter("teamid");
        // 获取到团队的申请成员
        List<BizObject> v = new Team(teamid).getTeamApplyMembers();
        logger.info(" applys size " + v.size() + "  ");
        this.setAttribute("applyList", v);
        this._nextUrl = "/team/team_join_audit.jsp";
    }

    @CandoCheck("session")
    public void acceptUser() throws SQLException {
        canModifyTeam();
        this.showOne();
        String teamid = this.getParameter("teamid");
        String userid = this.getParameter("userid");
        BizObject ref = new BizObject("re_team_user");
        ref.set("userid", userid);
        ref.set("teamid", teamid);

        // With no application row nothing is changed or posted, but the member count below is
        // still recomputed.
        ref = ref.getQF().getOne(ref);
        logger.info("ref is " + ref);
        if (ref != null) {
            ref.set("state", 1);
            getJdo().update(ref);
            Whatyoudo.addUserWyd(
                    userid,
                    "<a href=/basic.TeamAH.showOne?teamid="
                            + teamid + "> "
                            + ref.getBizObj("teamid").getString("teamname") + "</a>" + " 同意接收你作为团队成员",
                    "myself");
            Whatyoudo.addUserWyd(
                    userid,
                    "加入了 <a href=/basic.TeamAH.showOne?teamid="
                            + teamid + "> "
                            + ref.getBizObj("teamid").getString("teamname") + "</a> 团队",
                    "team");
        }
        // 更新团队人数
        Team team = new Team(teamid);
        BizObject t = team.getTeamBiz();
        // The count is taken from the current member list rather than incremented, so it matches
        // the stored rows.
        t.set("TEAMUSERSUM", team.getTeamMembers().size());
        this.getJdo().update(t);
        logger.info("update team number " + t);
        _employee.refreshUserInfo("myteams");
        // listTeamApplys repeats the leader check and showOne, then selects the audit page.
        this.listTeamApplys();
    }

    @CandoCheck("session")
    public void refuseUser() throws SQLException {
        canModifyTeam();
        this.showOne();
        String userid = this.getParameter("userid");
        String teamid = this.getParameter("teamid");
        BizObject ref = new BizObject("re_team_user");
        ref.set("teamid", teamid);
        ref.set("userid", userid);
        ref = ref.getQF().getOne(ref);
        if (ref != null) {
            // A refused application keeps its row with state -1, and the member count is left
            // unchanged.
            ref.set("state", -1);
            getJdo().update(ref);
            Whatyoudo.addUserWyd(
                    userid,
                    "<a href=/basic.TeamAH.showOne?teamid="
                            + teamid + "> "
                            + ref.getBizObj("teamid").getString("teamname") + "</a>" + " 拒绝了你的加入申请",
                    "myself");
        }
        this.listTeamApplys();
    }

}

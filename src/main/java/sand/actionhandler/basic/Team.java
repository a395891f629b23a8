/*
 * Wraps one team row, loaded by id in the constructor, and answers membership questions by
 * querying re_team_user. Queries use an example object whose set fields (teamid plus userid or
 * state) act as conditions. Each call queries again; member lists are not kept.
 */
package sand.actionhandler.basic;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

import tool.dao.BizObject;
import tool.dao.QueryFactory;

/**
 * 团队: team 表的一行及其成员(re_team_user, state 0 申请 1 成员 2 邀请 -1 拒绝)
 */
public class Team {

	static Logger logger = Logger.getLogger(Team.class);

	private String teamId;

	private BizObject team;

	public Team(String teamId) throws SQLException {
		this.teamId = teamId;
		this.team = new QueryFactory("team").getByID(teamId);
	}

	/** 用户在团队中的状态, -1 表示不在团队中 */
	public int hasTeamMember(String userId) throws SQLException {
		BizObject re = new BizObject("re_team_user");
		re.set("teamid", teamId);
		re.set("userid", userId);
		re = re.getQF().getOne(re);
		// A missing link row and a link row without a state value both give -1.
		return re == null ? -1 : re.getInt("state", -1);
	}

	/** 团队成员 */
	public List<BizObject> getTeamMembers() throws SQLException {
		return getTeamUsers(1);
	}

	/** 申请加入团队的用户 */
	public List<BizObject> getTeamApplyMembers() throws SQLException {
		return getTeamUsers(0);
	}

	/**
	 * Both public lists come through here: state 1 gives members and 0 gives applicants. Invited
	 * (2) and refused (-1) rows are reachable only through hasTeamMember.
	 */
	private List<BizObject> getTeamUsers(int state) throws SQLException {
		BizObject re = new BizObject("re_team_user");
		re.set("teamid", teamId);
		re.set("state", state);
		return re.getQF().query(re);
	}

	public BizObject getTeamBiz() {
		return team;
	}
}

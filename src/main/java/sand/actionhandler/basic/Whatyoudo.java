/*
 * Writes activity records to the whatyoudo table. Each public entry point fills its own columns
 * and leaves the others as empty strings. Every insert goes through the current thread's JDO, so
 * the record shares the commit or rollback that ActionHandler.run applies to the rest of the
 * request.
 */
package sand.actionhandler.basic;

import java.sql.SQLException;

import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;

import tool.dao.BizObject;

/**
 * 动态(what you do): 用户、团队、项目的动态记录, 表 whatyoudo
 */
public class Whatyoudo {

	static Logger logger = Logger.getLogger(Whatyoudo.class);

	/** 用户动态, scope: myself 只给本人看的通知, team 团队可见 */
	public static void addUserWyd(String userId, String html, String scope) throws SQLException {
		// A user record has empty teamid, bizid and billtype.
		add(userId, "", "", "", html, scope);
	}

	/** 团队动态 */
	public static void addTeamWyd(String teamId, String html, String scope) throws SQLException {
		add("", teamId, "", "", html, scope);
	}

	/** 项目(PLM)动态: bizId 单据id, billType 单据类型 */
	public static void addPlmWyd(String userId, String a2, String a3, String a4, String bizId, String html,
			String billType) throws SQLException {
		// Here scope is fixed to "plm", and the last argument is stored in billtype rather than
		// scope.
		add(userId, "", bizId, billType, html, "plm");
	}

	private static void add(String userId, String teamId, String bizId, String billType, String html,
			String scope) throws SQLException {
		BizObject wyd = new BizObject("whatyoudo");
		wyd.set("userid", userId);
		wyd.set("teamid", teamId);
		wyd.set("bizid", bizId);
		wyd.set("billtype", billType);
		wyd.set("scope", scope);
		wyd.set("content", html);
		ActionHandler.currentSession().add(wyd);
		logger.info("wyd " + wyd);
	}
}

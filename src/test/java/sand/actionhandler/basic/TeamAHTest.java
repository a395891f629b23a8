/*
 * Exercises the team workflow of basic.TeamAH. A one-time setup creates three plain users, logs in
 * the leader and two of them, and registers one team through a hand-built multipart post. That
 * post carries a timestamped name, a concern and a picture. Every test works on that same team
 * through the static team, teamid and sessions. The join, refuse and invite tests each use a
 * different user, so their membership rows stay apart. After the class, the uploaded picture file
 * and its emptied parent directories are removed.
 */
package sand.actionhandler.basic;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import sand.AppTestBase;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

/** 团长 admin 带图片注册团队; tmb、tmc、tmd 为普通用户(密码 pw) */
public class TeamAHTest extends AppTestBase {
	static MockHttpSession leader, b, c;
	/**
	 * The timestamp makes the name differ between runs, so the search test finds exactly one team.
	 */
	static String name = "team" + System.currentTimeMillis(), teamid;
	static BizObject team;
	/**
	 * The original image bytes, compared later with what showTeamPic serves back.
	 */
	static byte[] pic;

	@BeforeClass
	public static void register() throws Exception {
		// tmd never logs in; it is only invited.
		for (String u : new String[] { "tmb", "tmc", "tmd" })
			user(u, "pw");
		leader = login("admin", "admin");
		b = login("tmb", "pw");
		c = login("tmc", "pw");
		pic = Files.readAllBytes(Paths.get("src/main/webapp/erp.upload/default/team.png"));
		// 手工拼 multipart 请求体: 团队字段、一个关注点和图片
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Name/value pairs for the form. An empty teamid registers a new team.
		String[] fields = { "reqType", "basic.TeamAH.saveTeam", "teamid", "", "team$teamname", name, "team$purpose", "宗旨",
				"c1$concern$taskclassid", "java" };
		// Steps by two over the name/value pairs.
		for (int i = 0; i < fields.length; i += 2)
			body.write(("--XB\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
		body.write("--XB\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"pic.png\"\r\nContent-Type: image/png\r\n\r\n".getBytes());
		body.write(pic);
		body.write("\r\n--XB--\r\n".getBytes());
		MockHttpServletRequest req = new MockHttpServletRequest(servletContext, "POST", "/depot/GeneralHandleSvt");
		req.setContentType("multipart/form-data; charset=UTF-8; boundary=XB"); // charset first: the mock adds it to the header that COS reads
		req.setContent(body.toByteArray());
		assertEquals("/team/team_bencandy.jsp", call(leader, req).getForwardedUrl());
		// The saved team, taken from request attribute obj, supplies the id used by every later
		// test.
		team = (BizObject) lastRequest.getAttribute("obj");
		teamid = team.getId();
	}

	@AfterClass
	public static void removePicture() throws Exception {
		BizObject annex = new QueryFactory("annex").getByID(team.getString("photoid"));
		// Deletes the picture file, then walks up through its parent directories, deleting each in
		// turn. The loop stops at the first delete that fails, such as on a directory that still
		// holds files, or when no parent is left.
		for (File f = new File(servletContext.getRealPath("/") + "erp.upload/" + annex.getString("annexurl") + annex.getString("annexname")); f != null && f.delete(); f = f.getParentFile())
			;
	}

	/**
	 * Looks up the membership row for this team and the given user; the tests read its state
	 * column.
	 */
	static BizObject re(String userid) throws Exception {
		BizObject re = new BizObject("re_team_user");
		re.set("teamid", teamid);
		re.set("userid", userid);
		return new QueryFactory("re_team_user").getOne(re);
	}

	@SuppressWarnings("unchecked")
	static List<BizObject> list(String attr) {
		return (List<BizObject>) lastRequest.getAttribute(attr);
	}

	@Test
	public void registerKeepsLeaderConcernAndPicture() throws Exception {
		assertEquals(name, team.getString("teamname"));
		assertEquals("admin", team.getString("leader"));
		// -9 is a fallback passed to getInt that matches none of the states the tests expect, so a
		// missing value fails.
		assertEquals(1, re("admin").getInt("state", -9));
		assertEquals("java", ((BizObject) team.getList("concern").get(0)).getString("taskclassid"));
		// Called with no session, and the picture is still served with its content type and the
		// original bytes.
		MockHttpServletResponse res = call(null, "basic.TeamAH.showTeamPic", "photoid", team.getString("photoid"));
		assertEquals("image/png", res.getContentType());
		assertArrayEquals(pic, res.getContentAsByteArray());
	}

	@Test
	public void searchMarksMyTeams() throws Exception {
		assertEquals("/team/team_search.jsp", call(leader, "basic.TeamAH.search", "team$teamname", name).getForwardedUrl());
		// Expects exactly one match for the unique name, flagged joined 1 for the leader.
		assertEquals(1, list("objList").size());
		assertEquals("1", list("objList").get(0).getString("joined"));
	}

	@Test
	public void leaderAcceptsAnApplication() throws Exception {
		call(b, "basic.TeamAH.joinTeam", "re_team_user$teamid", teamid);
		// Applying alone does not make tmb a member: hasTeamMember gives 0 until the leader
		// accepts, then 1.
		assertEquals(0, new Team(teamid).hasTeamMember("tmb"));
		call(leader, "basic.TeamAH.listTeamApplys", "teamid", teamid);
		assertEquals("tmb", list("applyList").get(0).getString("userid"));
		assertEquals("/team/team_join_audit.jsp", call(leader, "basic.TeamAH.acceptUser", "teamid", teamid, "userid", "tmb").getForwardedUrl());
		assertEquals(1, new Team(teamid).hasTeamMember("tmb"));
		// After acceptance teamusersum is 2, the leader plus tmb.
		assertEquals(2, new QueryFactory("team").getByID(teamid).getInt("teamusersum", 0));
		BizObject wyd = new BizObject("whatyoudo");
		wyd.set("userid", "tmb");
		wyd.set("scope", "myself");
		// Acceptance also leaves a whatyoudo entry in tmb's own scope that carries the acceptance
		// text.
		assertTrue(new QueryFactory("whatyoudo").query(wyd).toString().contains("同意接收你作为团队成员"));
	}

	@Test
	public void leaderRefusesAnApplication() throws Exception {
		call(c, "basic.TeamAH.joinTeam", "re_team_user$teamid", teamid);
		call(leader, "basic.TeamAH.refuseUser", "teamid", teamid, "userid", "tmc");
		// A refused application remains as a row with state -1.
		assertEquals(-1, re("tmc").getInt("state", -9));
	}

	@Test
	public void memberInvitesAUser() throws Exception {
		// The invitation writes a row with state 2, and the returned list marks tmd with joined 2.
		assertEquals("/team/team_search_invite.jsp", call(leader, "basic.TeamAH.invite", "teamid", teamid, "re_team_user$userid", "tmd").getForwardedUrl());
		assertEquals(2, re("tmd").getInt("state", -9));
		assertEquals("2", list("objList").get(0).getString("joined"));
	}

	@Test
	public void onlyTheLeaderEdits() throws Exception {
		assertEquals("/team/team_benmodify.jsp", call(leader, "basic.TeamAH.editOne", "teamid", teamid).getForwardedUrl());
		// oldpurpose, photoid and the concern are sent alongside the new purpose; the stored
		// purpose must change.
		call(leader, "basic.TeamAH.saveTeam", "teamid", teamid, "team$id", teamid, "team$purpose", "新宗旨", "team$oldpurpose", "宗旨",
				"team$photoid", team.getString("photoid"), "c1$concern$taskclassid", "java");
		assertEquals("新宗旨", new QueryFactory("team").getByID(teamid).getString("purpose"));
		// A plain member opening the editor is sent to the message page, whose tip starts with the
		// leader-only text.
		assertEquals("/template/basic/msg.jsp", call(b, "basic.TeamAH.editOne", "teamid", teamid).getForwardedUrl());
		assertTrue(lastRequest.getAttribute("tipInfo").toString().startsWith("只有团长"));
	}
}

/*
 * Builds the organisation tree from the database, starting from a root whose value is TOP.
 * prepareTree queries each team's children recursively, so one query runs per node. Each child
 * shows its team name and links to url?id=childid.
 */
package tool.util.tree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import tool.dao.DBPool;

/**
 *组织结构树
 */
public class TeamTree extends AbstractFolderTree {
	
	public TeamTree(){
		
	}
	
	public TreeItem prepareRoot(){

		TreeItem root = new TreeItem("TOP","");
		root.setToFolder();
		root.setText("所有组织");
		return root;
	}
	
	public void prepareTree(TreeItem node){
		String teamid = node.getStringValue();	
		// Hashtable keys come back in no defined order, so siblings may appear in any order.
		Hashtable subs = lookupSubordinate(teamid);
		if(subs.size()!=0){
			node.setToFolder();
			Enumeration e = subs.keys();
			while(e.hasMoreElements()){
				String newroot = (String)e.nextElement();	
				// With url "team.jsp" and child id "T1", the link is "team.jsp?id=T1"; url is set
				// through the inherited setUrl.
				TreeItem subnode = new TreeItem(newroot,url+"?id="+newroot);
				subnode.setText((String)subs.get(newroot));
				// The child's subtree is filled before it is attached, and recursion stops only at
				// teams with no child rows.
				prepareTree(subnode);
				node.addSubItem(subnode);
			}
		}
		else{
			// A team without children becomes a leaf, and any children it held are cleaned away.
			node.setToNode();
		}
	}
	
	
	/**
	 * Maps child team id to team name. A duplicate childid keeps the last row read. Hashtable
	 * rejects nulls, so a null id or name throws NullPointerException. On a query error it prints
	 * a message and returns the rows read so far, possibly none.
	 */
	public Hashtable lookupSubordinate(String rootid){
		// 根据teamid 查找子分支
		String sql ="select A.childid,B.teamname from bow_teamrelation A,bow_team B " + 
		            " where A.parentid = ? and A.childid = B.teamid";
		Hashtable subTeams = new Hashtable();
		try {
			Connection conn = DBPool.getInstance().getConnection();
			try {
				PreparedStatement pst = conn.prepareStatement(sql);
				pst.setString(1,rootid);
				ResultSet set = pst.executeQuery();
				while (set.next()){
					subTeams.put(set.getString(1),set.getString(2));
				}
			} catch (SQLException e) {
				System.out.println("Error when getting sub teams for "+rootid);
			}finally{
				// Runs even when the query fails; an error from close itself is caught and printed
				// by the outer handler.
				if (conn != null) conn.close();
			}
		}catch (SQLException e1) {
				System.out.println("Error here: "+e1);
		}
		return subTeams;
	}
}

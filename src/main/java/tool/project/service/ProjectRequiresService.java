package tool.project.service;

import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface ProjectRequiresService {
	final static String TABLE_NAME="re_project_requiredetail_pj";
	final static String TABLE_FULL_NAME="project."+TABLE_NAME;
	
	public BizObject getById(String id) throws SQLException;
	/**
	 * 添加或更新关联的要求清单
	 * @param require
	 * @param project_id
	 */
	public void addOrUpdateProjectRequire(BizObject require,String project_id) throws SQLException;
	/**
	 * 增加项目关联的要求清单
	 * @param requires
	 * @param project_id
	 */
	public void addOrUpdateProjectRequires(List<BizObject> requires, String project_id) throws SQLException;
	/**
	 * 此方法与上层添加项目关联的requires
	 * @param requires
	 * @param project_id
	 */
	public void addOrUpdateProjectRequiresByRequires(List<BizObject> requires, String project_id) throws SQLException;
	
	public void addOrUpdateProjectRequireByRequire(BizObject require,String project_id) throws SQLException;
	/**
	 * 删除关联要求清单
	 * @param id
	 */
	public void deleteProjectRequire(String id) throws SQLException;
	/**
	 * 删除指定项目全部要求清单（删除项目是用的）
	 * @param project_id
	 * @throws SQLException
	 */
	public void deleteProjectRequireByProjectId(String project_id) throws SQLException;
	
		/**
		 * 查询项目相关的要求清单
		 * @param project_id
		 * @throws SQLException
		 */
		public List<BizObject> queryAllProjectRequiresByProjectId(String project_id) throws SQLException;
}

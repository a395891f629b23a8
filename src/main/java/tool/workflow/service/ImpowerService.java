package tool.workflow.service;

import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface ImpowerService {  

	static final String TABLE_NAME="impower_fl";
	
	/**
	 * 增加授权
	 * @param impower
	 * @throws SQLException 
	 */
	void addImpower(BizObject impower) throws SQLException;
	
	/**
	 * 撤销授权
	 * @param impowerId
	 * @throws SQLException
	 */
	void revokeImpower(String impowerId) throws SQLException;
	
	BizObject getById(String impowerId) throws SQLException;
	
	/**
	 * 查询所有被授权人名单
	 * @param flow_Id
	 * @param authorized_user_id
	 * @return user_id的列表
	 * @throws SQLException
	 */
	List<BizObject> queryImpowerUsersByAuthorizedUserId(String flow_Id,String authorized_user_id)throws SQLException;
	
	/**
	 * 查询所有被授权人user_id
	 * @param flow_Id
	 * @param authorized_user_id
	 * @return
	 * @throws SQLException
	 */
	String[] queryImpowerUseridsByAuthorizedUserId(String flow_Id,String authorized_user_id) throws SQLException;
}

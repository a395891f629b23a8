/*
 * Declares structural checks on a flow's points and links, implemented by CheckImpl, which report
 * problems through a return value or an exception.
 */
package tool.buflow.service;

import java.sql.SQLException;

public interface CheckService {
    //验证流程的所有节点都能从起始节点出发到达
    public boolean checkFlowLink(String flowId) throws SQLException  ;
    
    //用于验证 节点属性之前的关系或者同层节点之间的关系 
    public String checkJoinLink(String prePointId) throws SQLException;
    
    //用于验证节点之间的关系  验证每种下级单据最多只有一个下级节点
    public boolean checkNextBillLink(String prePointId) throws SQLException;
 
    //查询流程中每种单据的起始节点
    public void checkBillStart(String flowId) throws SQLException;
}

/*
 * Declares the flow engine's read queries over flow, point, link and attribute records.
 * BuFlowEngineImpl answers most of them by delegating to PointBuService and LinkBuService and a
 * few by querying tables directly. In that implementation getDailyPoint's flag '0' selects the
 * in-progress point, '1' the completion point, and any other flag gives an empty string.
 */
package tool.buflow.service;

import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface BuFlowEngineService {
    //查询流程中某单据的起始节点
    public BizObject getBillStartPoint(String flowId,String billtype) throws SQLException;
    
    //输入节点ID，查询其下级节点ID们
    public List getNextPoints(String prePointId) throws SQLException;
    
    //输入节点ID,查询其下级节点，可以加属性进行过滤
    public List getNextBillAttributePoint(String billtype,String prePointId, String type) throws SQLException;
    
    //获得单据下一级所有节点
    public List getNextBillPoint(String billtype,String prePointId) throws SQLException;
    
    //主要用于判断业务流程是否存在 某些必须的节点区间
    public boolean isHaveAttribute(String billtype,String flowId,String type) throws SQLException;
  
    //当前节点的节点属性类别
    public String getPointAttributeType(String pointId) throws SQLException;
    
    // 查询某些区间和 单据指定的节点
    public List<BizObject> getAttributeTypePoint(String billtype,String[] type) throws SQLException;

    //判断是不是统一流程：两个单据ID,其对应的实例表，再加上两个单据上的节点字段，比较节点所属的业务流程
    public boolean isUnifiedFlow(String id1,String id2,String table1, String table2,String point1,String point2) throws SQLException;
  
    //按类别取节点上配置的进行中节点或完成节点
    public String getDailyPoint(String proPointId,String flag) throws SQLException;
    
}

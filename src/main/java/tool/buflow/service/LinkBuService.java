/*
 * Declares queries and deletions over link_bu records, which join a previous point to a next point
 * within a flow. The engine and CheckImpl build their traversals on getNextPoints and
 * getNextBillPoint.
 */
package tool.buflow.service;

import java.sql.SQLException;
import java.util.List;

import tool.dao.BizObject;

public interface LinkBuService {

    public static final String TABLE_NAME = "link_bu";

    public BizObject getById(String id) throws SQLException;

    /**
     * The returned records carry symbol, name and attributeid values, which CheckImpl reads as
     * point fields.
     */
    public List<BizObject> getNextPoints(String pointId) throws SQLException;

    public List<BizObject> getPrePoints(String pointId) throws SQLException;

    public List<BizObject> getFlowLinksByPrePointId(String pointId) throws SQLException;

    public List<BizObject> getFlowLinksByNextPointId(String pointId) throws SQLException;

    public void deleteLink(String id) throws SQLException;

    public void deletePointLink(String pointId) throws SQLException;

    public List<BizObject> getAllFlowLink(String flowId) throws SQLException;

    public List<BizObject> getNextBillAttributePoint(String billtype, String prePointId, String type)
            throws SQLException;

    public boolean isSingleLine(String linkId) throws SQLException;

    // 获取单据下一级所有节点
    public List<BizObject> getNextBillPoint(String billtype, String pointId) throws SQLException;

    public BizObject getLink(String pointId, String prepointId) throws SQLException;

}

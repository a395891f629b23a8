/*
 * Validates a flow definition before it is saved. checkFlowLink walks the graph from the start
 * points through findPoint, which appends reachable point ids to one shared list and recurses
 * through middle points. The other checks compare a point's next points against attribute_join
 * rows or nextBillMap. Failures come back as false, as a message string, or as a
 * ControllableException thrown from findPoint.
 */
package tool.buflow.service.impl;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import sand.depot.tool.system.ControllableException;

import tool.buflow.FlowBuContext;
import tool.buflow.service.CheckService;
import tool.buflow.service.FlowBuService;
import tool.buflow.service.LinkBuService;
import tool.buflow.service.PointBuService;
import tool.dao.BizObject;
import tool.dao.QueryFactory;

/**
 * 对保存动作进行数据的流程规范合法性
 * 
 * 
 */
public class CheckImpl implements CheckService {
    @Resource(name = "flowBuService")
    private FlowBuService                       flowBuService;
    @Resource(name = "pointBuService")
    private PointBuService                      pointBuService;
    @Resource(name = "linkBuService")
    private LinkBuService                       linkBuService;
   
    /**
     * 必须在起始或者终结节点之间扣住所有节点
     */
    @Override 
    public boolean checkFlowLink(String flowId) throws SQLException {
    	//业务流程内所有节点
    	List pList = pointBuService.getAllFlowPoint(flowId);
    	//新数组
    	List newList = new ArrayList();
    	//起始点
    	List<BizObject> sList = pointBuService.getStartPointByFlowId(flowId);
    	for(BizObject biz:sList){
    		newList.add(biz.getID());
    	}
    	
        // The loop bound is re-read on each pass, so ids that findPoint appends are themselves
        // expanded later in the same loop.
        for(int i = 0;i<newList.size();i++){
        	newList = findPoint((String) newList.get(i),newList); 
        }
        // Reachability is judged by count only, e.g. five flow points with three reached ids gives
        // false.
        if(pList.size()==newList.size()){
        	return true;
        }else{
        	return false;
        }

    }
    
    /**
     * 
     * @param prePointid 上级id
     * @return
     * @throws SQLException
     */
    public List <BizObject> findPoint(String prePointid,List newList) throws SQLException{
    	List<BizObject> findList = linkBuService.getNextPoints(prePointid);
    	//附加条件
    	BizObject point = pointBuService.getById(prePointid);
    	String planflag = point.getString("planflag");
    	// A point with planflag '1' must have exactly one next point of task bill type; otherwise
    	// the whole check aborts with an exception.
    	if(planflag.equals(FlowBuContext.PLAN_SURE)){
    		List list = linkBuService.getNextBillPoint(FlowBuContext.BILL_TYPE_TASK, prePointid);
    		if(list.size()!=1){
    			throw new ControllableException("有可以计划标志位限制的节点的下级链路中有且只有一条到任务的链路");
    		}
    	}
		for (int i = 0; i < findList.size(); i++) {
				BizObject obj = findList.get(i);
				// 节点ID
				String pointId = obj.getId();
				obj.getString("name");
				//列表里没有才加入
				if(!newList.contains(pointId)){
					// The contains check keeps each id once and stops the recursion from looping
					// on cycles. Only middle points are descended into here; start and end points
					// are added without descending.
					newList.add(pointId);
					//中间节点继续向下查找
					String symbol = obj.getString("symbol");
					if (symbol.equals(FlowBuContext.POINT_SYMBOL_MIDDLE)) {
						findPoint(pointId,newList);
					} 
				}
			}
		 return newList;
    	}
    
    /**
     * 验证下级链路节点包含上级节点属性关联的所有属性，且每个属性只有一个节点
     */
    @Override
    public String checkJoinLink(String prePointId) throws SQLException {
        List<BizObject> list =  linkBuService.getNextPoints(prePointId);
        BizObject prePoint = pointBuService.getById(prePointId);
        String attributeid = prePoint.getString("attributeid");
        QueryFactory qf = new QueryFactory("attribute_join");
        qf.setHardcoreFilter("parent_id='"+attributeid+"'");
        List<BizObject> arrList = qf.query();
        String returnstr = "";
        if(arrList.size()>0){
        	List compareList = new ArrayList();
        	for(int i=0;i<arrList.size();i++){
        		BizObject attr = arrList.get(i).getBizObj("attr_id");
        		String id = attr.getId();
        		for(int j=0;j<list.size();j++){
        			String str =list.get(j).getString("attributeid");
        			if(str.equals(id)){
        				compareList.add(str);
        				break;
        			}
        		}
        		returnstr = returnstr + attr.getString("name")+" ";
        	}
        	// Passes only when every required attribute found a matching next point and the number
        	// of next points equals the number required, e.g. required audit and pass with next
        	// points audit, pass and test gives 2, 2 and 3, so the message is returned.
        	if(compareList.size()==arrList.size()&&arrList.size()==list.size()){
        		returnstr = "";
        	}else{
        		returnstr = prePoint.getString("name")+"   节点的下级链路节点必须包含 "+returnstr+" 属性，且每个属性只有一个节点";
        	}
        }
        // An empty string means the check passed, including when the point's attribute has no
        // attribute_join rows.
        return returnstr;
    }

    
    /**
     * 验证 每种后续单据最多只有一个下级节点
     */
    @Override
    public boolean checkNextBillLink(String prePointId) throws SQLException {
    	BizObject prePoint = pointBuService.getById(prePointId);
        String billtype = prePoint.getString("billtype");
        String[] nexttype =FlowBuContext.nextBillMap.get(billtype);
        // Fails as soon as one allowed successor bill type has two or more next points; a
        // testtask_qa point has no successor types and always passes.
        for(int i=0;i<nexttype.length;i++){
        	List nlist = linkBuService.getNextBillPoint(nexttype[i],prePointId);
        	if(nlist.size()>1){
        		return false;
        	}
        }
      return true;
    }

    @Override
    public void checkBillStart(String flowId) throws SQLException {
    	List<String> billtypes = pointBuService.getAllBilltypeByflowId(flowId);
    	for(String billtype:billtypes){
    		// Each returned start point is discarded, so this method can fail only through an
    		// exception raised by getBillStartPoints.
    		pointBuService.getBillStartPoints(flowId,billtype);
    	}
    }

	
}

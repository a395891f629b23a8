/*
 * Static lookups that read products and their versions through QueryFactory. A product's child
 * products are the product_pt rows whose bomid equals that product's id. The version lookups for
 * one product, for its direct children, and for the whole subtree all reuse showVersionDetail for
 * each product. Blank ids skip the query and yield an empty list or a fresh, empty version_pt
 * object. The persistence overrides do nothing.
 */
package sand.depot.business.product;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

import sand.depot.business.BusinessModel;
import sand.depot.tool.system.ControllableException;

import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.QueryFactory;

public class ProductVersion extends BusinessModel{

	public ProductVersion(BizObject user, JDO jdo) {
		super(user,jdo);
	}

	/**
	 * Backslashes are doubled first, then escapeSql doubles single quotes, so a'b\ becomes a''b\\.
	 * A null input stays null, and string concatenation later writes it as the text null.
	 */
	private static String escapeLiteral(String value) {
		return StringEscapeUtils.escapeSql(StringUtils.replace(value, "\\", "\\\\"));
	}
	public ProductVersion(){
		
	}
	/**
	 * refreshById, save and delete are empty, so calling them on an instance has no effect.
	 */
	@Override
	public void refreshById(String id) throws SQLException {
		
	}

	@Override
	public void save() throws SQLException {
	}

	@Override
	public void delete() throws SQLException {
	}
	
	
	
	
	/**
	 * 根据版本ID查找版本
	 * 
	 * @return
	 * @throws SQLException 
	 */
	public static BizObject showVersion(String objId) throws SQLException {
		QueryFactory qf = new QueryFactory("version_pt");
		// Returned unchanged when objId is blank, so the caller gets an empty version_pt object
		// instead of a lookup result.
		BizObject version = new BizObject("version_pt");
			
		if(StringUtils.isNotBlank(objId)){
			version = qf.getByID(objId);
		}
		
		return version;
	}
	/**
	 * 根据版ID查找版本树
	 * 
	 * @return
	 * @throws SQLException
	 */
	public static List<BizObject> showListVersion(String objId) throws SQLException {
		QueryFactory qf = new QueryFactory("versiontree_pt");
		List<BizObject> versionList = new ArrayList<BizObject>();
		
		if(StringUtils.isNotBlank(objId)){
			versionList = qf.query("bomid",objId);
		}
		System.out.println("versionList:"+versionList);
		return versionList;
	}
	
	/**
	 * 根据产品查找版本
	 * 
	 * @return
	 * @throws SQLException
	 */
	public static List<BizObject> showVersionDetail(String objId) throws SQLException {
		QueryFactory qf = new QueryFactory("version_pt");
		List<BizObject> versionList = new ArrayList<BizObject>();
		
		if(StringUtils.isNotBlank(objId)){
			versionList = qf.query("productid",objId);
		}
		
		
		return versionList;
	}
	/**
	 * 得到此产品下级产品的所有版本
	 * @param bomid
	 * @return
	 * @throws SQLException
	 */
	public static List listNextVersion(String bomid) throws SQLException {
		QueryFactory qf = new QueryFactory("product_pt");
		List<BizObject> detailList = new ArrayList<BizObject>();
		List<BizObject> versionsList = new ArrayList<BizObject>();
			
		if(StringUtils.isNotBlank(bomid)){
			
			detailList = qf.query("bomid",bomid);
			if(detailList.size()>0){
				for(BizObject biz:detailList){
					List<BizObject> versionList = new ArrayList<BizObject>();
					// Versions of every direct child are merged into one flat list. Grandchildren
					// are not visited, unlike in listmoudleDetail.
					versionList = showVersionDetail(biz.getId());
					for(BizObject bi:versionList){
						versionsList.add(bi);
					}
				}
				return versionsList;
			}
		}
		return versionsList;
	}
	/**
	 * 递归得到此产品所有下级产品的版本
	 * @param bomid
	 * @return
	 * @throws SQLException
	 */
	public static HashMap<BizObject,List<BizObject>> listmoudleDetail(String bomid,HashMap<BizObject,List<BizObject>> mapMap) throws SQLException {
		// Depth-first walk that fills the caller-supplied map in place and also returns it. Each
		// product in the subtree maps to its versions.
		QueryFactory qf = new QueryFactory("product_pt");
		List<BizObject> detailList = new ArrayList<BizObject>();
			
		if(StringUtils.isNotBlank(bomid)){
			
			detailList = qf.query("bomid",bomid);
			System.out.println("bomid:"+bomid);
			System.out.println("detailList.size:"+detailList.size());
			System.out.println("detailList:"+detailList);
			if(detailList.size()>0){
				for(BizObject biz:detailList){
					List<BizObject> versionList = new ArrayList<BizObject>();
					versionList = showVersionDetail(biz.getId());
					if(versionList.size()>0){
						// A child with no versions gets no entry, but its own children are still
						// walked in the next step.
						mapMap.put(biz, versionList);
					}
						listmoudleDetail(biz.getId(),mapMap);
				}
				return mapMap;
			}
		}

		return mapMap;
	}
	
	/**
	 * 得到此产品及其下级产品的版本
	 * @param bomid
	 * @return
	 * @throws SQLException
	 */
	public static LinkedHashMap<BizObject,List<BizObject>> listonemoudleDetail(String bomid) throws SQLException {
		// A LinkedHashMap keeps insertion order: the root product comes first, then its direct
		// children in query order. Only one level below the root is read.
		QueryFactory qf = new QueryFactory("product_pt");
		List<BizObject> detailList = new ArrayList<BizObject>();
		LinkedHashMap<BizObject,List<BizObject>> mapMap = new LinkedHashMap<BizObject,List<BizObject>>();
			
		if(StringUtils.isNotBlank(bomid)){
			
			detailList = qf.query("bomid",bomid);
			BizObject bom = qf.getByID(bomid);

			List<BizObject> versionList1 = new ArrayList<BizObject>();
			versionList1 = showVersionDetail(bomid);
			// The root is added even when its version list is empty. Direct children are also
			// added with empty lists, unlike listmoudleDetail, which leaves them out.
			mapMap.put(bom, versionList1);

			
			if(detailList.size()>0){
				for(BizObject biz:detailList){
					List<BizObject> versionList = new ArrayList<BizObject>();
					versionList = showVersionDetail(biz.getId());
						mapMap.put(biz, versionList);
				}
				return mapMap;
			}
		}

		return mapMap;
	}
	
	
	
	/**
	 * 根据产品得到版本的年份
	 * @param bomid
	 * @return
	 * @throws SQLException 
	 */
	public static List queryProYear(String bomid) throws SQLException{
		new QueryFactory("version_pt");
		List<BizObject> detailList = new ArrayList<BizObject>();
	    // Distinct version years for the product itself or any of its direct children, sorted
	    // ascending. Both copies of bomid are escaped before being placed inside the quoted
	    // literals.
	    String sql = "select DISTINCT v.year from product.version_pt v where v.productid in" +
	    		"(SELECT p.id from product.product_pt p where p.bomid='"+escapeLiteral(bomid)+"' ) or v.productid='"+escapeLiteral(bomid)+"' order by v.`year` ASC";
		detailList = QueryFactory.executeQuerySQL(sql);
		
		return detailList;
	}
	
	/**
	 * 根据月份得到季度
	 * @param month
	 * @return
	 * @throws SQLException
	 */
	public static int queryQuar(int month) throws SQLException{
		
			// Maps months 1–12 to quarters three at a time, so 8 gives 3 and 10 gives 4.
			switch(month){
			case 1:
				return 1;
			case 2:
				return 1;
			case 3:
				return 1;
			case 4:
				return 2;
			case 5:
				return 2;
			case 6:
				return 2;
			case 7:
				return 3;
			case 8:
				return 3;
			case 9:
				return 3;
			case 10:
				return 4;
			case 11:
				return 4;
			case 12:
				return 4;
			// Any value outside 1–12, such as 0 or 13, returns 0 instead of throwing.
			default:
				return 0;
				
		}
		
	}
	
	/**
	 * 根据user得到与之相关的产品
	 * @param userid
	 * @return
	 * @throws SQLException
	 */
	public static List queryProduct(String userid) throws SQLException{
		QueryFactory qf = new QueryFactory("product_pt");
		List<BizObject> detailList = new ArrayList<BizObject>();

		// There is no blank check here, so a blank userid still runs the query.
		detailList = qf.query("userid",userid);
		return detailList;
	}
	
	
	/**
	 * 
	 * @Title: checkRequireDetail
	 * @Description:通过生命周期阶段ID查找是否有产品使用，有则不能直接删除
	 * @param 
	 * @return void    返回类型
	 * @throws
	 */
	public static void checkRequireDetail(String phaseid) throws SQLException{
		QueryFactory qf = new QueryFactory("product_pt");
		// Finds products whose lifecycle field equals the phase id. A blank id is queried as is.
		List<BizObject> ptList = qf.query("lifecycle",phaseid);

		// Any match throws a ControllableException; with no match the method returns normally and
		// the caller may go on with the delete.
		if (ptList.size() > 0) {
			throw new ControllableException("数据已经被产品应用不能直接删除！");
		}
	}
	
}

/*
 * Stores knowledge entries for a module and searches them by keyword. addKens first makes sure a
 * kenks relation row exists for the module. When checkSort finds none, saveSort creates the
 * category, category-detail and relation rows; otherwise queryRelate reads the existing one.
 * addKens then writes a ken row carrying the two category ids, a kens row with the content and
 * author, and a kenrela row linking them, all through ActionHandler.currentSession(). queryKeyword
 * and queryKeywordCount run a three-table join as raw SQL, with the keyword text passed through
 * escapeSql.
 */
package sand.depot.business.ken;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import javax.servlet.ServletException;

import sand.actionhandler.system.ActionHandler;
import sand.depot.business.BusinessModel;

import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.QueryFactory;

/**
 * 知识库
 */
public class Ken extends BusinessModel{

	public Ken(BizObject user, JDO jdo) {
		super(user, jdo);
	}
	public Ken(){
		
	}

	/**
	 * The persistence overrides are empty; Ken has no fields, and the work is done by the static
	 * methods.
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
	
	//根据模块编号--存入kenks表关联查询
	public static void addKens(String module,String title,String content,String keywords) throws SQLException{
		BizObject rela = new BizObject();
		// Either branch yields a kenks-shaped object whose kensortid and kensortdetailid are
		// copied onto ken below.
		if(!checkSort(module)){
			rela = saveSort(module);
		}else{//重新获取---新的的id
			rela = queryRelate(module);
		}
		//保存知识分类明细
		BizObject ken = new BizObject("ken");
		ken.set("topic",title);//主题
		ken.set("keywords", keywords);//关键字
		ken.set("kensortid",rela.getString("kensortid"));
		ken.set("kensortdetailid",rela.getString("kensortdetailid"));
		//保存实际内容
		BizObject kens = new BizObject("kens");
		kens.set("title",title);//标题
		kens.set("EXPERIENCE", content);//经验
		// Author and department are taken from the employee of ActionHandler.currentUser().
		kens.set("userid", ActionHandler.currentUser().getEmployee().getId());
		kens.set("deptid", ActionHandler.currentUser().getEmployee().getString("deptid"));
		kens.set("indate", new Timestamp(System.currentTimeMillis()));//添加时间
		kens.set("state", "3");//状态
		ActionHandler.currentSession().add(ken);
		ActionHandler.currentSession().add(kens);
		//存储知识明细记录的id
		BizObject kenrelaObj = new BizObject("kenrela");
		// The link uses the ids read from ken and kens after both were added to the session, so
		// those adds have to come first.
		kenrelaObj.set("kenid", ken.getId());
		kenrelaObj.set("kensid", kens.getId());
		ActionHandler.currentSession().addOrUpdate(kenrelaObj);
	}
	public static BizObject saveSort(String module) throws SQLException{
		BizObject sort = new BizObject("kensort");//知识库分类一级
		BizObject sorts = new BizObject("kensortdetail");//知识库分类二级
		//存入关系表
		BizObject kenrelaObj = new BizObject("kenks");//保存知识分类id
		// saveSort opens and commits its own transaction around the three inserts. A module value
		// outside the six KenParam codes still inserts the rows, only without names.
		ActionHandler.currentSession().beginTrans();//开启事务
		if(module.equals(KenParam.product)){
			sort.set("name","产品模块");//分类
			sorts.set("name", "产品类知识");//分类明细
		}else if(module.equals(KenParam.require)){
			sort.set("name", "需求模块");
			sorts.set("name", "需求类知识");
		}else if(module.equals(KenParam.project)){
			sort.set("name", "项目模块");
			sorts.set("name", "项目类知识");
		}else if(module.equals(KenParam.task)){
			sort.set("name", "任务模块");
			sorts.set("name", "任务类知识");
		}else if(module.equals(KenParam.test)){
			sort.set("name", "测试任务模块");
			sorts.set("name", "测试任务类知识");
		}else if(module.equals(KenParam.meeting)){
			sort.set("name", "会议模块");
			sorts.set("name", "会议类知识");
		}
		ActionHandler.currentSession().add(sort);
		ActionHandler.currentSession().add(sorts);
		kenrelaObj.set("kensortid", sort.getId());
		kenrelaObj.set("kensortdetailid", sorts.getId());
		kenrelaObj.set("module", module);
		ActionHandler.currentSession().add(kenrelaObj);
		ActionHandler.currentSession().commit();
		// The returned relation row is where addKens reads the two category ids from.
		return kenrelaObj;
	}
	//根据模块编号---查询知识详情
	public static boolean checkModule(String module) throws SQLException{
		QueryFactory qf = new QueryFactory("kens");
		List kensList = qf.query("module",module);
		if(kensList.size()>0){
			return true;
		}
		return false;
	}
	//根据模块编号--存入kenks表关联查询
	public static boolean checkSort(String module) throws SQLException{
		QueryFactory qf = new QueryFactory("kenks");
		List kensList = qf.query("module",module);
		if(kensList.size()>0){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the first kenks row for the module, or a new empty kenks object when none exists.
	 */
	public static BizObject queryRelate(String module) throws SQLException{
		BizObject relat = new BizObject("kenks");
		QueryFactory qf = new QueryFactory("kenks");
		List ksList = qf.query("module",module);
		if(ksList.size()>0){
			relat = (BizObject) ksList.get(0);
		}
		return relat;
	}
	
	//转义SQL字符串字面量中的反斜杠和单引号
	private static String escapeSql(String value){
		if(value == null){
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	//根据关键字查询
	public static List queryKeyword(String keywords) throws SQLException, ServletException{
		// The keyword matches anywhere in ken.keywords through LIKE '%...%'; ken and kens rows are
		// paired only through kenrela.
		String kenSql = "select ks.creator user,k.topic,k.keywords,k.experience ex,k.class,k.`function`,k.interproduct,"
						+"ks.title,ks.advice,ks.analyse,ks.indate,ks.describe1,ks.experience,ks.method,ks.result,ks.userid "
						+"from knowledge.ken k ,knowledge.kens ks,knowledge.kenrela ka where ka.kenid=k.kenid and ka.kensid=ks.id "
						+"and k.keywords like '%"+escapeSql(keywords)+"%'";
		List<BizObject> kenList = QueryFactory.executeQuerySQL(kenSql);
		return kenList;
	}
	
	//根据关键字查询--搜索知识库
	public static int queryKeywordCount(String keywords) throws SQLException, ServletException{
		String kenSql = "select k.topic,k.keywords,k.experience ex,k.class,k.`function`,k.interproduct,"
						+"ks.title,ks.advice,ks.analyse,ks.indate,ks.describe1,ks.experience,ks.method,ks.result,ks.userid "
						+"from knowledge.ken k ,knowledge.kens ks,knowledge.kenrela ka where ka.kenid=k.kenid and ka.kensid=ks.id "
						+"and k.keywords like '%11"+escapeSql(keywords)+"%'";
		System.out.println("sql:"+kenSql);
		List<BizObject> kenList = QueryFactory.executeQuerySQL(kenSql);
		return kenList.size();
	}
}

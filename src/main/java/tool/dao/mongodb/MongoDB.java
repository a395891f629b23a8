/*
 * Wraps one MongoDB collection, chosen by name, for inserts, saves, removals and lookups. Searches
 * with criteria or paging go to a MongoQuery bound to the same collection. The m-prefixed methods
 * ask it for case-insensitive prefix matching on string fields instead of exact values. The static
 * test methods time a paged read of the log collection through Mongo against the same read through
 * the BizObject query factory.
 */
package tool.dao.mongodb;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.bson.types.ObjectId;

import tool.dao.BizObject;
import tool.dao.DBPool;
import tool.dao.PageVariable;

public class MongoDB {
	private static Logger logger = Logger.getLogger(MongoDB.class);
	private String type ;
	private DBCollection col ;
	private MongoQuery mongoQry ;
	
	public static final String T_LOG = "erplog";
	public static final String T_MAIL= "email";
	public MongoDB(String type){
		this.type = type ;
		// The pool instance is requested before the static DBPool._db is read, and its return
		// value is not kept.
		DBPool.getInstance();
		col  = DBPool._db.getCollection(type);
		mongoQry = new MongoQuery(col);
	}
	
	public void remove(DBObject dbo){
		col.remove(dbo);
	}
	public void removeAll(){
		col.remove(new BasicDBObject());
	}
	public void insert(DBObject dbo){
		col.insert(dbo);
	}
	public void save(DBObject dbo){
		// A document with no _id, or with an empty-string _id, is inserted so the driver assigns a
		// new id. Otherwise save replaces the document with that id, or inserts it.
		if( dbo.get("_id")==null || dbo.get("_id").equals("") ){
        	col.insert(dbo); 
		}else{
			col.save(dbo);
		}
	}
	public List<DBObject> findAll(){
		// Passing null means an empty filter, no sort and no paging, so every document is
		// returned.
		return mongoQry.find(null, true, null) ;
	}
	public DBObject findOne(String id){
		DBObject param = new BasicDBObject();
		// id must be a valid hexadecimal ObjectId string, otherwise the ObjectId constructor
		// throws.
		param.put("_id", new ObjectId(id));
		return col.findOne(param);
	}
	public DBObject findOne(BizObject obj){
		return mongoQry.findOne(obj, false);
	}
	public DBObject mfindOne(BizObject obj){
		return mongoQry.findOne(obj, true);
	}
	public List<DBObject> find(BizObject dbobj){
		return mongoQry.find(dbobj, false,null);
	}
	
	public List<DBObject> mfind(BizObject dbobj){
		return mfind(dbobj,null);
	}
	
	public List<DBObject> mfind(BizObject dbobj,PageVariable pv){
		return mongoQry.find(dbobj, true,pv);
	}
	public static void testMongo(){
		BizObject erplog = new BizObject("erplog");
		MongoDB mqf = new MongoDB(T_LOG);		
		System.out.print(erplog);
		PageVariable pv = new PageVariable(15) ;
		// Both tests request pages of 15 and read back rowcount. The Mongo run sorts by _id and
		// the relational run sorts by id.
		erplog.setOrderBy("_id");
		List<DBObject> v = (mqf.mfind(erplog,pv)) ;
		System.out.println(v.size()+"   "+pv.rowcount);	
	}
	public static void testOracle() throws SQLException{
		BizObject erplog = new BizObject("erplog");
		PageVariable pv = new PageVariable(15) ;
		erplog.setOrderBy("id");
		List<DBObject> v = (erplog.getQF().mquery(erplog, pv));
		System.out.println(v.size()+"   "+pv.rowcount);	
	}
	public static void main(String[] args) throws SQLException{
		long start = System.currentTimeMillis();
		
		testMongo();
		System.out.println(" mongo use "+(System.currentTimeMillis()-start));
		
		start = System.currentTimeMillis();
		testOracle();
		System.out.println(" oracle use "+(System.currentTimeMillis()-start));

	}
}

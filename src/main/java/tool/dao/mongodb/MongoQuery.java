/*
 * Turns a BizObject sample into a MongoDB filter, sort and page, then reads the matching documents
 * into a list. find calls createSort and builds the filter either exactly or as case-insensitive
 * prefixes. It then applies sort, skip and limit, and passes the cursor to toList. toList also
 * fills the caller's PageVariable with counts and page flags. findOne builds the same filter but
 * uses no sort or paging.
 */
package tool.dao.mongodb;

import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import tool.dao.BizObject;
import tool.dao.PageVariable;

public class MongoQuery {
	private static Logger logger = Logger.getLogger(MongoQuery.class);
	DBCollection _col; 
	public MongoQuery(DBCollection col){
		this._col = col ;
	}
	/**
	 * Parses a comma-separated order string; for example, "name desc, _id" gives {name: -1, _id:
	 * 1}. Only a lowercase desc sorts descending. An entry with more than one space, such as "name
	 * desc", keeps the whole text as the field name and sorts ascending.
	 */
	private DBObject createSort(BizObject dbobj){
		String orderby = dbobj.getOrderBy() ;
		if( orderby == null || orderby.equals("")) {
			return null;
		}
		
		DBObject sort = new BasicDBObject();
		for( String s : orderby.split(",") ){
			int order = 1 ;
			String field = s.trim();
			String[] os = field.split(" ");
			if( os.length==1) {
				field =  os[0];
			}
			if( os.length==2) {
				field =  os[0];
				if( os[1].trim().equals("desc") ){
					order = -1 ;
				} 
			}
			logger.info(field+" "+order);
			sort.put(field, order);
		}
		
		return sort ;
	}
	
	public DBObject findOne(BizObject dbobj,boolean mohu){
		DBObject param = new BasicDBObject();
		if (dbobj!=null){
			Iterator i = dbobj.keySet().iterator() ;
			while(i.hasNext()){				
				String key = i.next().toString() ;
				if (dbobj.containsField(key)){
					// In fuzzy mode every value is cast to String, so a non-string value throws
					// ClassCastException. find instead leaves such fields out.
					if( mohu ){
						String keyWord = (String) dbobj.get(key);
						if(keyWord!=null && !keyWord.equals(""))
						{
							Pattern pattern = Pattern.compile("^"+Pattern.quote(keyWord)+".*$", Pattern.CASE_INSENSITIVE);
							param.put(key, pattern);
						}						
					}else{
						param.put(key, dbobj.get(key));
					}
				}
			}
		}
		System.out.println( param);	
		DBObject obj = _col.findOne(param);
		return obj;
	}	
	
	public List<DBObject> find(BizObject dbobj,boolean mohu,PageVariable pv ){
		
		DBObject param = new BasicDBObject();
		DBObject sort = null ;
		if (dbobj!=null){
			sort = createSort(dbobj);
			Iterator i = dbobj.keySet().iterator() ;
			while(i.hasNext()){				
				String key = i.next().toString() ;
				if (dbobj.containsField(key)){
					if( mohu ){
						Object o = dbobj.get(key);
						// In fuzzy mode, non-string values are dropped from the filter rather than
						// matched exactly.
						if(o instanceof String){
							String keyWord = (String) dbobj.get(key);
							if(keyWord!=null && !keyWord.equals(""))
							{
								Pattern pattern = Pattern.compile("^"+Pattern.quote(keyWord)+".*$", Pattern.CASE_INSENSITIVE);
								param.put(key, pattern);
							}
						}
					}else{
						param.put(key, dbobj.get(key));
					}
				}
			}
		}
		logger.info("param is "+param);
		logger.info("pv is "+pv);
		System.out.println( param);
		DBCursor cur = _col.find(param);
		
		if( sort!= null)
			cur = cur.sort(sort);
		if( pv!=null){
			// Skips whole pages; for example, npage 2 with page size 15 skips 30 documents. The
			// checks in toList run after the query, so they only adjust the numbers reported back.
			cur = cur.skip(pv.getNpage()*pv.getPagesize()).limit(pv.getPagesize());
		}
		return toList(cur,pv);
	}	
	/**
	 * Reads the cursor and fills pv in place as output. rowcount comes from count(), which in this
	 * driver ignores skip and limit and so gives the full number of matches. When pv is null, only
	 * the list is returned.
	 */
	private List<DBObject> toList(DBCursor cur,PageVariable pv){
		List<DBObject> v = new ArrayList();
		if( cur!=null){
			while( cur.hasNext()){
				v.add(cur.next());
			}
		}
		PageVariable page = pv ;
		if(page==null){
			return v;
		}
		PageVariable pageinfo =page;
		pageinfo.rowcount = cur.count();
		if(pageinfo.npage<0){
			pageinfo.npage = 0;
		}
		if(pageinfo.getPsize()<0 ){
			pageinfo.setPsize( 100000);
		}
		// A page past the data is pulled back, so with 47 matches and psize 15, npage 5 becomes
		// 47/15 = 3. With npage 1, totalpage is (47+14)/15 = 4 and startrecord is 16. endrecord is
		// 15 plus the rows returned, and both previous and next are true.
		if(pageinfo.rowcount<pageinfo.npage*pageinfo.getPsize()){
			pageinfo.npage=pageinfo.rowcount/pageinfo.getPsize();
		}
		pageinfo.totalpage=((pageinfo.rowcount+pageinfo.getPsize()-1)/pageinfo.getPsize());
		pageinfo.startrecord=pageinfo.getPsize()*pageinfo.npage+1;
		pageinfo.endrecord=pageinfo.getPsize()*pageinfo.npage+v.size();
		if(pageinfo.npage>0){
			pageinfo.hasPreviousPage=true;
		}
		else{
			pageinfo.hasPreviousPage=false;
		}
		if(pageinfo.npage<pageinfo.totalpage-1){
			pageinfo.hasNextPage=true;
		}
		else{
			pageinfo.hasNextPage=false;
		}
		return v ;
	}
}

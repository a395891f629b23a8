/*
 * Handles document application records (FILEAPPLY) and their attachment records (annex), together
 * with the files behind them, using the connection _jdo and the user _user held by the base model.
 * Deletion runs deleteMain → deleteMain2 → deleteAnnexs, with deleteMain wrapping the chain in one
 * transaction, while delAnnex removes a single attachment after an ownership check. saveTestMain
 * stores a draft and applyMain submits it; both regenerate the lastcontent archive when the status
 * ends in 2. STATUS "1" marks a document already in circulation, which saveTestMain, applyMain and
 * isState reject.
 */
package sand.depot.business.oa;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;

import sand.depot.business.BusinessModel;
import sand.depot.tool.system.ControllableException;

import tool.dao.BizObject;
import tool.dao.JDO;
import tool.dao.QueryFactory;
import tool.util.Instrument;

public class Job extends BusinessModel{
	
	private static Logger logger = Logger.getLogger(Job.class);
	
	public Job(BizObject curuser, JDO jdo) {
		super(curuser, jdo);
	}
	public static final String  MainFilePath="Main.depot";
	public static final String qualityCFilePath="qualityC.depot";
	public static final String qualityPFilePath="qualityP.depot";
	public static final String applyFilePath="document.depot";
	public static final String buyApplyFilePath="buyapply.depot";
	public static final String receiveFilePath="receive.depot";
	public static final String priceFilePath="price.depot";
	public static final String orderFormPath="orderform.depot";
	public static final String qualManagePath="qualManage.depot";
	
	public static final String SystemFilePath="SystemFile.depot";

	
	

	@Override
	public void delete() throws SQLException {		
	}

	@Override
	public void refreshById(String id) throws SQLException {	

	}

	@Override
	public void save() throws SQLException {

	}
	/*
	 * 1.删除文件 2.删除表信息
	 */
	public void delAnnex(String id,String strPath) throws SQLException
	{
		QueryFactory anQF=new QueryFactory("annex");
		BizObject annex=anQF.getByID(id,_jdo.getCon());
//		判断权限
		String userStr=_user.getID()+"/";

		// Only the uploader may delete. annexurl must equal the user's id plus a slash, so user 42
		// may delete only annexes whose annexurl is "42/".
		if(!userStr.equals(annex.getString("annexurl")))
		{
			throw new ControllableException("只有该文件的上传者才有权删除该文件");

		}
		// The stored file is removed from disk before the annex row is deleted.
		String pathStr=Instrument.getDownPath(strPath, annex.getString("annexurl"));
		Instrument.deleteOldFile((String)annex.getString("annexname"), pathStr);
		_jdo.delete(annex);	
	}
	/*
	 * 1.删除表信息 2.删除文件
	 */ 
	public String deleteAnnexs(List<BizObject> ans,String strPath) throws SQLException
	{
		// All rows are deleted before any file is touched. A failing row delete rolls back and
		// rethrows, so no file is removed in that case.
		for(int i=0;i<ans.size();i++){
			try {
				_jdo.delete(ans.get(i));
			} catch (SQLException e) {
				e.printStackTrace();
				_jdo.rollback();
				throw e;
			}
			
		}
		String anUrl="";
		String pathStr="";
		for(int i=0;i<ans.size();i++){
			anUrl=(String) ans.get(i).getString("annexurl");
			pathStr=Instrument.getDownPath(strPath, anUrl);
			Instrument.deleteOldFile((String)ans.get(i).getString("annexname"), pathStr);
		}
		// Returns the directory of the last annex processed, or an empty string for an empty list;
		// deleteMain2 uses it to locate the lastcontent file.
		return pathStr;
	}
	/*
	 * 删除文件主信息和文件的附件信息
	 */
	public void deleteMain(String _objId,String strPath) throws SQLException,ServletException
	{
		// deleteMain2 manages no transaction itself, so any other caller has to supply one.
		_jdo.beginTrans();
		deleteMain2(_objId, strPath);
		_jdo.commit();
		
	}
	public void deleteMain2(String _objId,String strPath) throws SQLException
	{
		String pathStr="";
		QueryFactory QF=new QueryFactory("FILEAPPLY");
		BizObject f=QF.getByID(_objId,_jdo.getCon());
		
		// Only records still at status "0" may be deleted; any other status aborts before anything
		// is removed.
		if(!f.getString("status").equals("0"))
		{

			throw new ControllableException("已开始系统流转，不可删除");
		}
		String bizId=f.getID();
		String lastcontent=f.getString("lastcontent");
		
		_jdo.delete(f);
		QueryFactory anQF=new QueryFactory("Annex");
		List<BizObject> ans=anQF.query("BIZID",bizId);
		// The lastcontent file is deleted from the directory of the last annex, not from the
		// user's upload path.
		pathStr=deleteAnnexs(ans,strPath);
		if(lastcontent!=null &&!lastcontent.equals(""))
				Instrument.deleteOldFile(lastcontent, pathStr);
	}

	/*
	 * 新增的时候，保存方法
	 * 如果STATUS为2，删除oldcontent，生成lastcontent
	 */
	public void saveTestMain(BizObject fileapply,String strPath) throws SQLException,IOException
	{
		// Draft files live in the current user's upload directory, which is derived from the user
		// id.
		String pathStr=Instrument.getUpPath(_user.getID());
		if(fileapply.getString("STATUS").equals("1"))
		{
			throw new ControllableException("公文已为流通状态，不可再作为草稿保存");
		}
		else if(fileapply.getString("STATUS").equals(""))
		{
			fileapply.set("STATUS", "0");
		}

		// endsWith matches any status ending in 2, such as "2" or "12". The old archive file is
		// deleted, and a new one is built from the record as stored in the database rather than
		// from the incoming fileapply.
		if(fileapply.getString("STATUS").endsWith("2"))
		{
			String oldcontent=fileapply.getString("lastcontent");
			if(oldcontent!=null && !oldcontent.equals("") && !oldcontent.equals("/"))
			{
				
				Instrument.deleteOldFile(oldcontent, pathStr);
			}
			QueryFactory fileQF=new QueryFactory("FILEAPPLY");
			BizObject olffile=null;
			try {
				olffile=fileQF.getByID(fileapply.getID(),_jdo.getCon());
			} catch (SQLException e) {
				e.printStackTrace();
				_jdo.rollback();
			}
			String lastname="";
			try {
				lastname=Instrument.createLastArchives(olffile, pathStr);
			} catch (IOException e) {
				e.printStackTrace();
				_jdo.rollback();
				throw e;
			}
			fileapply.set("lastcontent",lastname );
		}
		
		// A failed save rolls back the connection and rethrows the exception.
		try {
			_jdo.addOrUpdate(fileapply,_user);
		} catch (SQLException e) {
			e.printStackTrace();
			_jdo.rollback();
			throw e;
		}
	
	}
	public void isState(String fileApplyId) throws ServletException, SQLException
	{
		QueryFactory qf = new QueryFactory("FILEAPPLY");
		// A missing record passes the check; only a stored status of "1" throws.
		BizObject biz = qf.getByID(fileApplyId);
		if(biz != null && biz.getString("STATUS").equals("1"))
			throw new ControllableException("公文已为流通状态，不可再作为草稿保存");
	}
	/*
	 * 修改时的方法
	 * 1，设置申请时间，状态置为1
	 * 2，更新文件
	 * 	如果STATUS为2，删除oldcontent，生成lastcontent
	 */
	public void applyMain(BizObject f,String strPath) throws ServletException,SQLException,IOException
	{
			if(f.getString("STATUS").equals("1"))
			{

				throw new ControllableException("公文已为正式状态");
			}
			String pathStr=Instrument.getUpPath(_user.getID());
			if(f.getString("STATUS").endsWith("2"))
			{
				String oldcontent=f.getString("lastcontent");
				if(oldcontent!=null && !oldcontent.equals("") && !oldcontent.equals("/"))
				{
					
					Instrument.deleteOldFile(oldcontent, pathStr);
				}
				// Unlike saveTestMain, this builds the archive from the incoming object f.
				String lastname=Instrument.createLastArchives(f,pathStr);
				f.set("lastcontent", lastname);
			}
			// Submission moves the record to status "1" and stamps applydate with the current
			// time.
			f.set("STATUS", "1");
			f.set("applydate", new Timestamp(System.currentTimeMillis()));
			_jdo.addOrUpdate(f, _user);
		
	}
	public List <BizObject> queryAnnex(String BizId) throws SQLException
	{
		QueryFactory anQF=new QueryFactory("annex");
		BizObject annex=new BizObject("annex");
		annex.set("BizID",BizId);
		annex.set("history","1");
		// Query by example: returns annex rows whose BizID matches and whose history field is "1".
		List <BizObject> ans=anQF.query(annex,_jdo.getCon());
		return ans;
	}

}

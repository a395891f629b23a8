/*
 * Serves pages for browsing a Subversion repository: each public method reads request parameters,
 * asks the shared SvnKit instance to list paths, search the log, show a file or diff two
 * revisions, then stores the result as request attributes and names the JSP in _nextUrl.
 * searchPath instead returns a JSON-like array string for an Ajax caller, and file contents and
 * diffs are HTML-escaped before reaching the view.
 */
package sand.actionhandler.basic;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.tmatesoft.svn.core.SVNException;

import sand.actionhandler.system.ActionHandler;
import sand.annotation.Ajax;
import sand.depot.tool.system.InfoException;
import sand.depot.tool.system.SystemKit;
import sand.svn.SvnKit;

import tool.dao.BizObject;

public class SvnAH extends ActionHandler{
    public SvnAH(HttpServletRequest req,HttpServletResponse res){
        super(req,res);
		_moduleId="system";
	}
	private static Logger logger=Logger.getLogger(SvnAH.class);
	SvnKit _svnkit;
	/**
	 * Every action method dereferences _svnkit, which is only assigned here.
	 */
	protected void initial(){
		_svnkit=SvnKit.getInstance();
		pushLocation("svn管理","/basic.SvnAH.list");
	}

    public void listPath(){
        // An empty path skips the listing, so the page renders with no objList.
        if(!getParameter("path").equals("")){
            this.setAttribute("path",getParameter("path"));
            List<BizObject> v=_svnkit.listPath(getParameter("path"));
            System.out.println("v:"+v);
            this.setAttribute("objList",v);
        }
        _nextUrl="/template/basic/svn/svnPathList.jsp";
    }
	public void list()throws SVNException{
		// The issueid and committer filters are echoed back so the form keeps them, and the result
		// is cut into one page by SystemKit.page using preparePageVar.
		List v=_svnkit.search("",getParameter("issueid"),getParameter("committer"));
		this.setAttribute("issueid",getParameter("issueid"));
		this.setAttribute("committer",getParameter("committer"));
		this.setAttribute("objList",SystemKit.page(v,preparePageVar()));
		_nextUrl="/template/basic/svn/svnList.jsp";
	}
	public void viewlog()throws SVNException{
		pushLocation("查看历史","/basic.SvnAH.viewlog");
		String path=getParameter("path");
		logger.info("path is " + path);
		// The first two characters of the path parameter are dropped before searching, so the
		// parameter must have at least two characters.
		List v=_svnkit.search(path.substring(2),"","");
		this.setAttribute("objList",v);
		_nextUrl="/template/basic/svn/logList.jsp";
	}
	
	public void view(){
		pushLocation("查看内容","#");
		String path=getParameter("path");
		this.setAttribute("content",StringEscapeUtils.escapeHtml(_svnkit.view(path.substring(2))));
		_nextUrl="/template/basic/svn/svnView.jsp";
	}
	/**
	 * Unlike view and viewlog, this passes the path to SvnKit without trimming its first two
	 * characters.
	 */
	public void compare()throws Exception{
		pushLocation("比较","#");
		String path=getParameter("path");
		String[] revisions=getParameters("revision");
			// Exactly two revision values are needed: revision=10&revision=15 gives rev1=10 and
			// rev2=15, while one or three values raise InfoException.
			if(revisions.length!=2)
			throw new InfoException("只能选择两条进行比较");
		long rev1=Long.parseLong(revisions[0]);
		long rev2=Long.parseLong(revisions[1]);
		this.setAttribute("content",StringEscapeUtils.escapeHtml(_svnkit.compare(path,rev1,rev2)));
		_nextUrl="/template/basic/svn/diffView.jsp";
	}

    @Ajax
    public String searchPath()throws SQLException{
        List<BizObject> v =  new ArrayList<BizObject>();
        // With an empty id the loop is skipped and the result is "[]".
        String ret = "[";
        if(!getParameter("id").equals("")){
            this.setAttribute("id",getParameter("id"));
			v=_svnkit.listPath(getParameter("id"));
			System.out.println("v:"+v);
            for (BizObject biz_: v) {
                boolean kind=true;
                if(!biz_.getString("kind").equals("1")) kind=false;
                // A comma goes before every element except the first, since ret is just "["
                // (length 1) until the first element is appended.
                if(ret.length()>1) ret+= ",";
                // Entries whose kind is not "1" use path alone; for kind "1" the name is appended,
                // so path "/trunk" with name "src" yields "/trunk/src".
                if(!biz_.getString("kind").equals("1"))
                    ret += "{ pid: '"+biz_.getString("revision")+"', path: '"+biz_.getString("path")+"', value: '"+biz_.getString("path")+"' }";
                else
                    ret += "{ pid: '"+biz_.getString("revision")+"', path: '"+biz_.getString("path")+"/"+biz_.getString("name")+"', value: '"+biz_.getString("path")+"/"+biz_.getString("name")+"' }";
            }
		}
        ret += "]";

        return ret;
    }

}

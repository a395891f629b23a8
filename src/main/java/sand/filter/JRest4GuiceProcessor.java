/*
 * Routes a request by its path rather than by a parameter. The context path and an optional prefix
 * set through setUrlPrefix are stripped, the rest is split into a class path and a method under
 * sand.actionhandler, and the handler is built by reflection and run. A multipart body is parsed
 * first and passed on as BINARY data. Any exception is logged and the request is forwarded to the
 * message page.
 */
package sand.filter;

import com.oreilly.servlet.MultipartRequest;
import com.oreilly.servlet.multipart.DefaultFileRenamePolicy;

import java.lang.reflect.Constructor;
import java.util.Calendar;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import sand.actionhandler.system.ActionHandler;

/**
 * Jrest for guice
 *
 */
public class JRest4GuiceProcessor {

	/**
	 * Holds the encoding of the latest request processed, or UTF-8 if that request had none.
	 */
	private String charset;
	
	private String urlPrefix;
	
	static Logger logger = Logger.getLogger(JRest4GuiceProcessor.class);
	
	public JRest4GuiceProcessor setUrlPrefix(String urlPrefix){
		this.urlPrefix = urlPrefix;
		return this;
	}
	
	/**
	 * Routes the request URI to an action handler and runs it; on failure
	 * forwards to the message page.
	 * @throws Throwable 
	 */
	public void process(ServletRequest servletReqest, ServletResponse servletResponse) throws Throwable{
		
		HttpServletRequest request = (HttpServletRequest) servletReqest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
	
		// Only a missing or blank encoding is replaced; a failure to set it is ignored and
		// processing goes on.
		charset = request.getCharacterEncoding();
		if(charset == null || charset.trim().equals("")){
			charset="UTF-8";
			try {
				request.setCharacterEncoding(charset);
			}catch(Exception e){
				
			}
		}
		
		String uri = request.getRequestURI();
		
		String original_url = uri;
		
		String contextPath = request.getContextPath(); //only need this when the contextPath is not '/'
		
		// For example, with context "/app" the path "/app/basic/LoginAH/login" becomes
		// "/basic/LoginAH/login".
		if(!contextPath.trim().equals("/")){  //the following is necessary when the context is not "/" but "/app"
			if( uri.startsWith(contextPath) ) {
				uri = uri.substring(contextPath.length());
			}
		}
		
		if(urlPrefix != null) {
			// replace removes every occurrence of the prefix, not only a leading one.
			uri = uri.replace(urlPrefix, "");
		}
			
		String method = request.getMethod();

		try {
			processNormalCall(request, servletResponse, uri);
		} catch (Exception e) {
			e.printStackTrace();
			if(ActionHandler.currentUser()!=null) {
				logger.error(ActionHandler.currentUser().getEmployee());
			}
			logger.error("error",e);
			logger.error("$ERROR$: when locating target object and method: " + e);
			System.out.println("$ERROR$: when locating target object and method: " + e);

			String nextUrl = "/template/basic/msg.jsp?tipInfo=" + e.getMessage();
			// The forward goes through the request dispatcher, so it happens even when no handler
			// was built.
			request.getRequestDispatcher(nextUrl).forward(request, response);
		}
		
	}

	private void processNormalCall(HttpServletRequest request, ServletResponse response, String uri) throws Throwable {
		long millinow = Calendar.getInstance().getTimeInMillis();
		MultipartRequest multiReq = null;
		// 20971520 bytes is 20 MiB; uploads go into ".", and duplicate file names are renamed.
		if ((request.getContentType() != null) && (request.getContentType().indexOf("multipart") >= 0)) {
			logger.info("is multipart");
			multiReq = new MultipartRequest(request, ".", 20971520,
					"UTF-8", new DefaultFileRenamePolicy());
		}
		// Drops the leading "/". "basic/LoginAH/login" splits into ["basic","LoginAH","login"]. A
		// single segment such as "basic.LoginAH.login" is split on dots instead and gives the same
		// result.
		uri = uri.substring(1);
		String[] routePath = uri.split("/");
		int len = routePath.length;
		if(len == 1) {
			routePath = uri.split("\\.");
		}

		String className="";
		String methodName="";
		// Only three or four parts are handled. For any other count className stays empty,
		// Class.forName fails, and process sends the request to the message page.
		if(routePath.length==3){
			className = routePath[0]+"."+routePath[1] ;
			methodName = routePath[2];  
		}
		
		if(routePath.length==4){
			className =routePath[0]+"."+routePath[1]+"."+routePath[2] ;
			methodName = routePath[3];
		}
		
		// Cuts the method name at its last ";", so "login;x=1" becomes "login".
		int index2 = methodName.lastIndexOf(";");
		if(index2!=-1){
			methodName = methodName.substring(0,index2);
			logger.info("methodName "+methodName);
		}
		
		Class[] reqClass = { HttpServletRequest.class, HttpServletResponse.class };
		Class targetClass = Class.forName("sand.actionhandler."+className);
		// The handler class needs a public (HttpServletRequest, HttpServletResponse) constructor.
		Constructor cst = targetClass.getConstructor(reqClass);
		cst.setAccessible(true);
		Object[] initials = { request, response };
		ActionHandler targetObj = (ActionHandler) cst.newInstance(initials);
		
		targetObj.setMillinow(millinow);
		
		// Only multipart requests set the post type; others keep the handler's default.
		if(multiReq != null){
			targetObj.setPostType("BINARY");
			targetObj.setMultipartRequest(multiReq);	
		}
		targetObj.run(methodName);
		
	}
	
	
}

/*
 * Servlet filter that passes handler-style request paths to JRest4GuiceProcessor and lets every
 * other request continue down the chain unchanged.
 */
package sand.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Hands the handler paths (/basic.TeamAH.showOne, /basic/TeamAH/showOne) to JRest4GuiceProcessor; every other path goes on.
 */
public class JRestFilter implements Filter {

	public void init(FilterConfig config) {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		// The pattern takes an optional lowercase package segment, then a capitalized class, then
		// a method, separated by dots or slashes; "/basic/TeamAH/showOne" matches, "/index.jsp"
		// does not.
		if (!((HttpServletRequest) req).getServletPath().matches("/[a-z]\\w*[./]([a-z]\\w*[./])?[A-Z]\\w*[./]\\w+")) {
			chain.doFilter(req, res);
			return;
		}
		try {
			new JRest4GuiceProcessor().process(req, res);
		} catch (Throwable e) {
			throw new ServletException(e);
		}
	}

	public void destroy() {
	}
}

/*
 * init installs the fixed-account authenticator and routes HTTP through a proxy by setting
 * JVM-wide system properties, which affects every later connection in the process.
 */
package tool.ntlm;

import java.net.Authenticator;
import java.util.Properties;

public class NTLM {

	
	public static void init(){
		Authenticator.setDefault(new DefaultAuthenticator());
		
		 Properties prop=System.getProperties();
		      prop.put("proxySet","true");
		      prop.setProperty("http.proxyHost", "172.16.1.4");
		      prop.setProperty("http.proxyPort","8080");

	}
	
	public static void disconnect(){
		 Properties prop=System.getProperties();
	      // Only proxySet is reset; http.proxyHost, http.proxyPort and the default Authenticator
	      // stay in place.
	      prop.put("proxySet","false");

		
	}
}

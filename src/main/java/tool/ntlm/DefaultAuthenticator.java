/*
 * Answers every Java networking password request with one fixed account, sending the name as
 * domain, a backslash, then user, along with the fixed password.
 */
package tool.ntlm;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class DefaultAuthenticator extends Authenticator {
    private static String username="";
    private static String domain = "";
    private static String password = "";
    static{
   	 
   	 username = "jdoe";
   	 domain = "EXAMPLE"; 
	 password = "PASSWORD";
   	 }
    public PasswordAuthentication getPasswordAuthentication() {


    String usernamewithdomain=domain+"\\"+username; 




    return(new PasswordAuthentication(usernamewithdomain, password.toCharArray()));
    }
}

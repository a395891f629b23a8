/*
 * Runs NTLM.init, then checks whether one host answers within 3000 ms and prints true or false.
 */
package tool.ntlm;

import java.net.InetAddress;

public class TestNTLM {

	public static void main(String args[]) throws Exception{
		
		NTLM.init();
        String host="203.0.113.10";
        int timeOut =  3000 ;
        
            boolean status = InetAddress.getByName(host).isReachable(timeOut);
            System.out.println("status is "+status);

	}
}

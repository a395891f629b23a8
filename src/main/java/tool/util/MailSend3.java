/*
 * Sends one plain-text email over SMTP with authentication and STARTTLS. The message goes from a
 * fixed sender address to the address the caller passes in. It carries a fixed subject, and the
 * caller's text follows a fixed prefix. main sends a sample message to the sender's own address
 * and prints any exception.
 */
package tool.util;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import sand.mail.MyAuthenticator;

//发送邮件
public class MailSend3 {

	public MailSend3(){}
	
	/**
	 * The SMTP settings go into the JVM-wide Properties returned by System.getProperties, so they
	 * stay set after this call. getDefaultInstance creates the shared default Session on the first
	 * call, and later calls get that same Session back.
	 */
	public static void SndMsg(String mail,String  msg )throws AddressException, MessagingException{
		String host = "172.16.1.1" ;
		String from = "sender@mail.example" ;
		String to= mail;
		Properties props = System.getProperties();
		props.put("mail.smtp.host",host);
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		MyAuthenticator myauth = new MyAuthenticator("sender@mail.example","PASSWORD");
		Session session = Session.getDefaultInstance(props, myauth);
		MimeMessage message = new MimeMessage(session); 
		message.setFrom(new InternetAddress(from)); 
		message.addRecipient(Message.RecipientType.TO, new InternetAddress (to)); 
		message.setSubject("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f5\u0373-\ufffd\ufffd\u03e2\ufffd\ufffd\u02be");
		message.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd--"+msg);
		// Transport.send connects, sends and closes the connection; an address or delivery failure
		// reaches the caller as a MessagingException.
		Transport.send(message);
	}
	
	public static void main(String args[]){
		MailSend3 con = new MailSend3();
		String name = "sender";
		String mail = "sender@mail.example";
		String mssg = "aaa";
		try {
			con.SndMsg(mail,mssg);
		} catch (AddressException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		};
	}
}

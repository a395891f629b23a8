/*
 * Sends a plain-text mail to a single recipient through a fixed SMTP host, with authentication and
 * STARTTLS enabled. The body is a fixed prefix followed by the caller's message.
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

public class MailSend {
	public  static void SndMsg(String mail,String msg) throws AddressException, MessagingException {
		String host="172.16.1.1";
		String from="sender@mail.example";
		String to=mail;
		// System.getProperties() is the JVM-wide property set, so the SMTP settings put here
		// remain visible to the whole process after the call.
		Properties props = System.getProperties();
		//连接设置
	    props.put("mail.smtp.host", host);
	    props.put("mail.smtp.auth", "true"); 
	    props.put("mail.smtp.starttls.enable", "true");
	    //密码认证
	    MyAuthenticator myauth=new MyAuthenticator("sender@mail.example", "PASSWORD");
	    // getDefaultInstance returns the JVM's shared default session, created on the first call;
	    // later calls receive that same session.
	    Session session = Session.getDefaultInstance(props,myauth);

		//邮件类型设置   
		MimeMessage message = new MimeMessage(session);   
		message.setFrom(new InternetAddress(from));   
		message.addRecipient(Message.RecipientType.TO, new InternetAddress(to)); 
		//邮件主题设置
		message.setSubject("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f5\u0373-\ufffd\ufffd\u03e2\ufffd\ufffd\u02be");    
		//邮件内容设置
		message.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd--"+msg);
		// Transport.send connects, sends and closes in one call, and throws MessagingException on
		// failure.
		Transport.send(message);// 发送   
	}
	public static void main(String[] args) {
		// SndMsg is static, so calling it through the instance mail1 works exactly like
		// MailSend.SndMsg.
		MailSend mail1=new MailSend();
        String name="sender";
        String mail="sender@mail.example";
        String mssg = "aaa";
        try {
			mail1.SndMsg(mail, mssg);
		} catch (AddressException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}

	}
     
     }

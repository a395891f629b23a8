/*
 * Holds one user name and password and hands them to JavaMail, whose Session calls
 * getPasswordAuthentication when a mail server asks for a login.
 */
package sand.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MyAuthenticator extends Authenticator
{
    private String strUser;		//定义变量strUser，存放用户名
    private String strPwd;		//定义变量strPwd，存放密码

	//构造函数
	public MyAuthenticator(String user, String password)
	{
		strUser = user;
		strPwd = password;
	}

	//覆盖getPasswordAuthentication方法
	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication(strUser, strPwd);
	}

	//返回"用户名,密码"形式的字符串
	@Override
	public String toString() 
	{
		return strUser + "," + strPwd;
	}

}

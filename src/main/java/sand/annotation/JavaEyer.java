/*
 * Sample class applying Description to itself and Name to two getters that return fixed values.
 */
package sand.annotation;

@Description("javaeye,做最棒的软件开发交流社区")
public class JavaEyer {

	@Name(originate = "创始人:zhangsan", community = "javaEye")
	public String getName() {
		return null;
	}

	@Name(originate = "创始人:lisi", community = "springside")
	public String getName2() {
		return "借用两位的id一用,写这一个例子,请见谅!";
	}
}

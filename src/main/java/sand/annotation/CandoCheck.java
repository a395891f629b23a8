/*
 * Runtime method annotation carrying one required permission id; TaskActionHandler marks
 * listDeptProblem with editDept.
 */
package sand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 限制某一权限操作的注解 将权限id(Permission表获得) 即在执行方法之前, 系统检查该用户是否有该权限,
 * 有则继续执行, 没有则转发到特定错误页面
 * 
 * 
 */
@Target( { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CandoCheck {
	String value();
}

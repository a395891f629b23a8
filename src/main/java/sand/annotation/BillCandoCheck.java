/*
 * Runtime method annotation pairing a raw service Class with a permission id string; neither
 * member has a default.
 */
package sand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 限制某一权限操作的注解,单据专用,一般用于价格修改这种权限控制
 * 将权限id(Permission表获得)
 * classes为单据的相关service,实现canEdit权限方法
 * 
 * 
 */
@Target( { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface BillCandoCheck {
	Class classes() ;
	
	String funId();
}

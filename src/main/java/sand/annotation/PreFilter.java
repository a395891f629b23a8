/*
 * Runtime method annotation whose single member is a raw Class with no default, so every use must
 * name a filter class.
 */
package sand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 预执行过滤器注解,内部重载doFilter方法,验证是否可以进行相关操作
 * 存放在同一个类中的不同方法,都可以使用相同的过滤方式,重载doFilter方法实现哪个通用
 */
@Target( { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface PreFilter {

	Class value() ;
}

/*
 * Runtime method annotation whose single required value is a string, so quartzStatus passes
 * "false" as text.
 */
package sand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 标注该方法的调用是否记录到数据库日志
 * 
 */
@Target( { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Log2DB {

	String value();
}

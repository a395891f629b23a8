/*
 * Runtime class-level annotation with one required string naming a handler's access category, such
 * as taskmanager on TaskAH.
 */
package sand.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 限制某一类别的操作时非法操作给出不同的返回, 即如果非法登录了, 应该返回xml格式的字符串,给ajax调用, 或者返回
 * forward 让用户重新登录
 * 
 */
@Target( { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface AccessControl {

	String value();
}

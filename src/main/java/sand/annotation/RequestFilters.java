/*
 * Runtime method annotation with five required strings: mode, filterKey, filterValue, tablename
 * and parameter; none has a default.
 */
package sand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( { ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestFilters {

	String mode();
	
	String filterKey();
	
	String filterValue();
	
	//table name必须和parameter所在类吻合
	String tablename();
	
	String parameter() ;
}

/*
 * A method annotation kept at runtime, carrying property names that reflection, such as a
 * DynamicFilterResolver, can read.
 */
package tw.com.branenor.web.mvc.http.converter.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializeAllExcept {

	String[] value();

}

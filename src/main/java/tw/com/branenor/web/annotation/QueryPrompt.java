package tw.com.branenor.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a handler method: SAVE stores the request's parameters for the controller class, LOAD hands
 * them back to its page.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryPrompt {

	Type value();

	enum Type {
		LOAD, SAVE
	}

}

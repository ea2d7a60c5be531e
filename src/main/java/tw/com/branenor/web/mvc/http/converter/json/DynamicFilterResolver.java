/*
 * Subclasses fix the annotation type through the generic type that TypeReference captures, and
 * implement apply to turn that annotation into a Jackson PropertyFilter. resolve reads the
 * annotation from the handler method and returns null when the method does not have it.
 */
package tw.com.branenor.web.mvc.http.converter.json;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ser.PropertyFilter;

import java.lang.annotation.Annotation;
import java.util.Optional;
import java.util.function.Function;

import org.springframework.core.MethodParameter;

public abstract class DynamicFilterResolver<A extends Annotation> extends TypeReference<A> implements Function<A, PropertyFilter> {
	
	@SuppressWarnings("unchecked")
	public final PropertyFilter resolve(MethodParameter methodParameter) {
		// @formatter:off
		return Optional.ofNullable(methodParameter.getMethodAnnotation((Class<A>) getType()))
				.map(this::apply) 
				.orElse(null);
		// @formatter:on
	}

}

package tw.com.branenor.web.mvc.http.converter.json;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.databind.ser.PropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.AbstractJackson2HttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonValue;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.mvc.method.annotation.AbstractMappingJacksonResponseBodyAdvice;

/**
 * Sets the property filter that the handler method's @SerializeAllExcept or @FilterOutAllExcept
 * asks for. As a WebMvcConfigurer it lets Jackson apply the filter to any bean: a mix-in on Object
 * names the filter, and where no filter is chosen every property is written.
 */
@ControllerAdvice
public class DynamicFilterResponseBodyAdvice extends AbstractMappingJacksonResponseBodyAdvice implements WebMvcConfigurer {

	public static final String FILTER_ID = "dynamicFilter";

	// @formatter:off
	private final List<DynamicFilterResolver<?>> resolvers = Arrays.asList(
		new DynamicFilterResolver<SerializeAllExcept>() {
			@Override
			public PropertyFilter apply(SerializeAllExcept annotation) {
				return SimpleBeanPropertyFilter.serializeAllExcept(annotation.value());
			}
		},
		new DynamicFilterResolver<FilterOutAllExcept>() {
			@Override
			public PropertyFilter apply(FilterOutAllExcept annotation) {
				return SimpleBeanPropertyFilter.filterOutAllExcept(annotation.value());
			}
		});
	// @formatter:on

	/**
	 * The first filter a resolver gives wins; none leaves the body as it is.
	 */
	@Override
	protected void beforeBodyWriteInternal(MappingJacksonValue bodyContainer, MediaType contentType, MethodParameter returnType, ServerHttpRequest request, ServerHttpResponse response) {
		// @formatter:off
		resolvers.stream()
			.map(resolver -> resolver.resolve(returnType))
			.filter(Objects::nonNull)
			.findFirst()
			.ifPresent(filter -> bodyContainer.setFilters(new SimpleFilterProvider().addFilter(FILTER_ID, filter)));
		// @formatter:on
	}

	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		// @formatter:off
		converters.stream()
			.filter(AbstractJackson2HttpMessageConverter.class::isInstance)
			.map(converter -> ((AbstractJackson2HttpMessageConverter) converter).getObjectMapper())
			.forEach(mapper -> mapper.addMixIn(Object.class, FilterMixIn.class)
					.setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false)));
		// @formatter:on
	}

	@JsonFilter(FILTER_ID)
	private interface FilterMixIn {
	}

}

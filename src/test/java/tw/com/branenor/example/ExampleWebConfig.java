/*
 * Builds the example's servlet context from the library's configuration classes, Translatables,
 * the prompt storage, the response filter advice and the controller. It puts
 * QueryPromptInterceptor in front of the handlers, and the whole class loads only when the
 * "example" profile is active.
 */
package tw.com.branenor.example;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Profile;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import tw.com.branenor.web.function.QueryPromptStorage;
import tw.com.branenor.web.mvc.Translatables;
import tw.com.branenor.web.mvc.config.SimpleJawrConfiguration;
import tw.com.branenor.web.mvc.http.converter.json.DynamicFilterResponseBodyAdvice;
import tw.com.branenor.web.mvc.interceptor.QueryPromptInterceptor;

/**
 * Wires every piece of the library; loaded only under the "example" profile.
 */
@Configuration
@EnableWebMvc
@Profile("example")
// @formatter:off
@Import({ SimpleJawrConfiguration.class, Translatables.class, QueryPromptStorage.class,
		DynamicFilterResponseBodyAdvice.class, ExampleController.class })
// @formatter:on
public class ExampleWebConfig implements WebMvcConfigurer {

	// Because this is a @Configuration class, the call from addInterceptors returns the single
	// container-managed instance rather than building a new object.
	@Bean
	public QueryPromptInterceptor queryPromptInterceptor() {
		return new QueryPromptInterceptor();
	}

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// Registered with no path patterns, so it applies to every request this registry's
		// interceptors cover.
		registry.addInterceptor(queryPromptInterceptor());
	}

}

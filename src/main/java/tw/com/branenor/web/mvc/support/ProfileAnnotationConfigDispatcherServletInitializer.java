/*
 * Lets subclasses name default Spring profiles. Before normal startup, the non-empty entries of
 * defaultProfiles are joined with commas and set as the spring.profiles.default context parameter,
 * so the context created by super.onStartup sees them. For example, {"dev", "", null} gives "dev".
 */
package tw.com.branenor.web.mvc.support;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.servlet.support.AbstractAnnotationConfigDispatcherServletInitializer;

public abstract class ProfileAnnotationConfigDispatcherServletInitializer extends AbstractAnnotationConfigDispatcherServletInitializer {

	@Override
	public void onStartup(ServletContext servletContext) throws ServletException {
		if (defaultProfiles() != null) {
			String profiles = Stream.of(defaultProfiles())
						.filter(StringUtils::isNotEmpty)
						.collect(Collectors.joining(","));
			// If every entry is empty, nothing is set. The Servlet API also leaves a parameter
			// that is already defined unchanged.
			if (profiles.length() > 0) {
				servletContext.setInitParameter("spring.profiles.default", profiles);
			}
		}
		super.onStartup(servletContext);
	}
	
	protected String[] defaultProfiles() {
		return null;
	}
	
}

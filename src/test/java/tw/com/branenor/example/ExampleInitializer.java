package tw.com.branenor.example;

import tw.com.branenor.web.mvc.support.ProfileAnnotationConfigDispatcherServletInitializer;

/**
 * Maps the dispatcher to "/" and makes "example", the profile ExampleWebConfig needs, the default.
 */
public class ExampleInitializer extends ProfileAnnotationConfigDispatcherServletInitializer {

	@Override
	protected Class<?>[] getRootConfigClasses() {
		return null;
	}

	@Override
	protected Class<?>[] getServletConfigClasses() {
		return new Class<?>[] { ExampleWebConfig.class };
	}

	@Override
	protected String[] getServletMappings() {
		return new String[] { "/" };
	}

	@Override
	protected String[] defaultProfiles() {
		return new String[] { "example" };
	}

}

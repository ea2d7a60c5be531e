/*
 * Runs the example initializer against a mock servlet context with chosen default profiles, then
 * reads back the context parameter it publishes.
 */
package tw.com.branenor.web.mvc.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;

import tw.com.branenor.example.ExampleInitializer;

class ProfileAnnotationConfigDispatcherServletInitializerTest {

	@Test
	void emptyProfileNamesAreDropped() {
		// Empty strings and null are skipped, and the remaining names are joined with commas in
		// their given order.
		assertEquals("dev,local", publishedProfiles("dev", "", null, "local"));
		// When no name is left, no parameter is set, so the read gives null rather than an empty
		// string.
		assertNull(publishedProfiles("", null));
	}

	private static String publishedProfiles(String... profiles) {
		MockServletContext servletContext = new MockServletContext();
		// The anonymous subclass replaces only the default profiles and keeps the example's
		// mapping and config classes.
		ExampleInitializer initializer = new ExampleInitializer() {
			@Override
			protected String[] defaultProfiles() {
				return profiles;
			}
		};
		// The mock context cannot add the dispatcher servlet, which comes after the profiles.
		assertThrows(UnsupportedOperationException.class, () -> initializer.onStartup(servletContext));
		return servletContext.getInitParameter("spring.profiles.default");
	}

}

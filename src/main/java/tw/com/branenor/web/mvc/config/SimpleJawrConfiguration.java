/*
 * Registers three Jawr controllers, for js, css and binary resources, that share one config
 * location and controller mapping. It also registers a SimpleUrlHandlerMapping that routes
 * file-extension patterns under that mapping to the controllers by bean name. afterPropertiesSet
 * fills urlMappings with the default patterns, so the map already holds them when
 * simpleUrlHandlerMapping passes it on. The setters change what the bean methods and later
 * setUrlMapping calls see.
 */
package tw.com.branenor.web.mvc.config;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import net.jawr.web.servlet.JawrSpringController;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;

import tw.com.branenor.commons.function.Unchecked;

@Configuration
public class SimpleJawrConfiguration implements InitializingBean {

	public static final String JAWR_JS_CONTROLLER = "jawrJsController";
	public static final String JAWR_CSS_CONTROLLER = "jawrCSSController";
	public static final String JAWR_BINARY_CONTROLLER = "jawrBinaryController";

	private String configLocation = "/jawr.properties";
	private String controllerMapping = "/jawr";
	private Map<String, String> urlMappings = new HashMap<>();

	@Bean(name = JAWR_JS_CONTROLLER)
	public JawrSpringController jawrJsController() throws IOException {
		JawrSpringController controller = new JawrSpringController();
		controller.setConfigLocation(this.configLocation);
		controller.setControllerMapping(this.controllerMapping);
		controller.setType("js");
		return controller;
	}

	/**
	 * The binary controller starts first, so that image URLs in the CSS are rewritten under it.
	 */
	@Bean(name = JAWR_CSS_CONTROLLER)
	@DependsOn(JAWR_BINARY_CONTROLLER)
	public JawrSpringController jawrCSSController() throws IOException {
		JawrSpringController controller = new JawrSpringController();
		controller.setConfigLocation(this.configLocation);
		controller.setControllerMapping(this.controllerMapping);
		controller.setType("css");
		return controller;
	}

	@Bean(name = JAWR_BINARY_CONTROLLER)
	public JawrSpringController jawrBinaryController() throws IOException {
		JawrSpringController controller = new JawrSpringController();
		controller.setConfigLocation(this.configLocation);
		controller.setControllerMapping(this.controllerMapping);
		controller.setType("binary");
		return controller;
	}

	/**
	 * The prefix and the pattern are joined with a slash and normalized as a URI, so "a/../b.js"
	 * under "/jawr" becomes "/jawr/b.js". A pattern that does not parse, such as one containing a
	 * space, makes setUrlMapping throw.
	 */
	protected String normalize(String relativeURI) {
		try {
			return new URI(controllerMapping + "/" + relativeURI).normalize().toString();
		} catch (Exception e) {
			throw Unchecked.rethrow(e);
		}
	}

	public void setUrlMapping(String relativeURI, String controllerBeanName) {
		// The prefix is applied now, so entries added before a later setControllerMapping call
		// keep the old prefix. A repeated pattern overwrites the controller name stored for it.
		this.urlMappings.put(normalize(relativeURI), controllerBeanName);
	}

	@Bean
	public SimpleUrlHandlerMapping simpleUrlHandlerMapping() {
		SimpleUrlHandlerMapping mapping = new SimpleUrlHandlerMapping();
		mapping.setUrlMap(this.urlMappings);
		return mapping;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		setUrlMapping("/**/*.js", JAWR_JS_CONTROLLER);
		setUrlMapping("/**/*.css", JAWR_CSS_CONTROLLER);
		setUrlMapping("/**/*.ico", JAWR_BINARY_CONTROLLER);
		setUrlMapping("/**/*.jpg", JAWR_BINARY_CONTROLLER);
		setUrlMapping("/**/*.jpeg", JAWR_BINARY_CONTROLLER);
		setUrlMapping("/**/*.png", JAWR_BINARY_CONTROLLER);
		setUrlMapping("/**/*.gif", JAWR_BINARY_CONTROLLER);
		setUrlMapping("/**/*.woff", JAWR_BINARY_CONTROLLER);
		setUrlMapping("/**/*.woff2", JAWR_BINARY_CONTROLLER);
		setUrlMapping("/**/*.ttf", JAWR_BINARY_CONTROLLER);
		setUrlMapping("/**/*.svg", JAWR_BINARY_CONTROLLER);
		setUrlMapping("/**/*.eot", JAWR_BINARY_CONTROLLER);
	}

	public void setConfigLocation(String configLocation) {
		this.configLocation = configLocation;
	}

	public void setControllerMapping(String controllerMapping) {
		this.controllerMapping = controllerMapping;
	}

	/**
	 * Replaces the whole map, dropping any patterns added earlier.
	 */
	public void setUrlMappings(Map<String, String> urlMappings) {
		this.urlMappings = urlMappings;
	}

}

/*
 * Starts the example app once on a free port for all tests, then calls it over HTTP with one
 * RestTemplate. The checks cover the default profile, the options endpoint, query prompts kept
 * across requests, response property filters, and Jawr bundles with their images. The tests share
 * the server and one session cookie, so prompts saved by one request are seen by later ones.
 */
package tw.com.branenor.web.mvc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;

import net.jawr.web.JawrConstant;
import net.jawr.web.resource.bundle.handler.ResourceBundlesHandler;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

import tw.com.branenor.example.ExampleApplication;

/**
 * Runs each job through the example app as the initializer starts it in embedded Tomcat.
 */
class ExampleJobsTest {

	/**
	 * By default it sends requests through HttpURLConnection, which is why the default
	 * CookieHandler set in start applies to them.
	 */
	private static final RestTemplate rest = new RestTemplate();
	private static Tomcat tomcat;
	private static String base;

	@BeforeAll
	static void start() throws Exception {
		// Keeps the session cookie, as a browser does
		CookieHandler.setDefault(new CookieManager());
		// Port 0 lets Tomcat pick a free port, and the line below reads the real port back from
		// the connector after startup.
		tomcat = ExampleApplication.start(0);
		base = "http://localhost:" + tomcat.getConnector().getLocalPort();
	}

	@AfterAll
	static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
		// Resets the process-wide cookie handler so later test classes do not inherit this
		// session.
		CookieHandler.setDefault(null);
	}

	private static ServletContext servletContext() {
		// The example context was added under the empty path, so it is found as the host's child
		// named "".
		return ((Context) tomcat.getHost().findChild("")).getServletContext();
	}

	@Test
	void defaultProfileComesThroughTheInitializer() {
		// Without this default profile, ExampleWebConfig, guarded by @Profile, would not load and
		// no handler would exist.
		assertEquals("example", servletContext().getInitParameter("spring.profiles.default"));
	}

	@Test
	void optionsAreServedByCaseInsensitiveKey() {
		String colors = "[\"RED\",\"GREEN\",\"BLUE\"]";
		// The path segment is the enum's fully qualified class name.
		assertEquals(colors, rest.getForObject(base + "/rest/options/tw.com.branenor.example.Color", String.class));
		// An upper-case name sent by POST gets the same list, so the lookup ignores case and
		// accepts either method.
		assertEquals(colors, rest.postForObject(base + "/rest/options/TW.COM.BRANENOR.EXAMPLE.COLOR", null, String.class));
		// An unknown name gives no body, which RestTemplate returns as null.
		assertNull(rest.getForObject(base + "/rest/options/unknown", String.class));
	}

	@Test
	void queryPromptsAreSavedAndLoadedPerController() {
		// Before any search, the session holds no prompts, so both attributes print null.
		assertEquals("name=null, city=null", rest.getForObject(base + "/search/page", String.class));
		rest.getForObject(base + "/search?name=Ann&city=Taipei", String.class);
		assertEquals("name=Ann, city=Taipei", rest.getForObject(base + "/search/page", String.class));
		// city reads null afterwards, which shows each search replaces the stored prompts instead
		// of merging with the earlier ones.
		rest.getForObject(base + "/search?name=Bob", String.class);
		assertEquals("name=Bob, city=null", rest.getForObject(base + "/search/page", String.class));
	}

	@Test
	void propertyFiltersFollowTheHandlerAnnotation() {
		// password is the only field missing.
		assertEquals("{\"id\":1,\"name\":\"Ann\",\"email\":\"ann@example.com\"}", rest.getForObject(base + "/account", String.class));
		assertEquals("{\"name\":\"Ann\"}", rest.getForObject(base + "/account/name", String.class));
		// No filter is chosen here, and the provider set with failOnUnknownId false lets the
		// mix-in's filter id pass, so every field is written.
		assertTrue(rest.getForObject(base + "/account/all", String.class).contains("\"password\":\"secret\""));
	}

	@Test
	void jawrServesBundlesAndTheirImagesByExtension() throws Exception {
		// The bundle URL is built from the prefix Jawr's handler reports, so the test does not
		// hard-code it.
		ResponseEntity<String> script = rest.getForEntity(bundleUrl(JawrConstant.JS_CONTEXT_ATTRIBUTE, "/bundles/all.js"), String.class);
		assertTrue(script.getHeaders().getContentType().toString().startsWith("text/javascript"));
		assertTrue(script.getBody().contains("hello") && script.getBody().contains("world"));

		String css = bundleUrl(JawrConstant.CSS_CONTEXT_ATTRIBUTE, "/bundles/site.css");
		// Takes the first url(...) in the stylesheet, whose image reference must point back under
		// /jawr/.
		Matcher url = Pattern.compile("url\\((.+?)\\)").matcher(rest.getForObject(css, String.class));
		assertTrue(url.find());
		// Resolved against the stylesheet's own URL, as a browser would, in case the reference is
		// relative.
		URI image = URI.create(css).resolve(url.group(1));
		assertTrue(image.getPath().startsWith("/jawr/"));
		ResponseEntity<byte[]> bytes = rest.getForEntity(image, byte[].class);
		// The bytes are compared with the file under src/test/resources through a relative path,
		// so the test must run from the project root.
		assertEquals(MediaType.IMAGE_GIF, bytes.getHeaders().getContentType());
		assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/webapp/img/blank.gif")), bytes.getBody());

		// A .txt file under /jawr/ gets 404, so only known extensions are served.
		assertThrows(HttpClientErrorException.NotFound.class, () -> rest.getForObject(base + "/jawr/js/hello.txt", String.class));
	}

	private static String bundleUrl(String handlerAttribute, String bundleId) {
		ResourceBundlesHandler handler = (ResourceBundlesHandler) servletContext().getAttribute(handlerAttribute);
		// substring(1) drops the bundle id's leading slash before it is appended to the prefix.
		return base + "/jawr/" + handler.resolveBundleForPath(bundleId).getURLPrefix(null) + bundleId.substring(1);
	}

}

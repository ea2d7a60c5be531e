package tw.com.branenor.example;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.springframework.web.SpringServletContainerInitializer;

/**
 * Starts the example in embedded Tomcat 9 on port 8080, or the port given as the argument.
 */
public class ExampleApplication {

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getServer().await();
	}

	/**
	 * Hands ExampleInitializer to Spring's SpringServletContainerInitializer, as a servlet
	 * container does; the document base is the "webapp" folder on the class path. Port 0 takes a
	 * free port.
	 */
	public static Tomcat start(int port) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
		tomcat.setPort(port);
		tomcat.getConnector();
		File docBase = new File(ExampleApplication.class.getResource("/webapp").toURI());
		Context context = tomcat.addContext("", docBase.getAbsolutePath());
		context.setParentClassLoader(ExampleApplication.class.getClassLoader());
		context.addServletContainerInitializer(new SpringServletContainerInitializer(), Collections.singleton(ExampleInitializer.class));
		tomcat.start();
		return tomcat;
	}

}

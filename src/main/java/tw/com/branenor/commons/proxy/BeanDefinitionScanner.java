/*
 * When Spring initialises an implementing bean, the candidate provider is asked for components in
 * each base package, and every BeanDefinition it finds is handed to the bean's own accept.
 */
package tw.com.branenor.commons.proxy;

import java.util.function.Consumer;
import java.util.stream.Stream;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;

/**
 * Scans the base packages when the bean is initialised and hands every candidate to accept.
 */
public interface BeanDefinitionScanner extends Consumer<BeanDefinition>, InitializingBean {

	/**
	 * An empty array means nothing is scanned and accept is never called.
	 */
	String[] basePackages();

	ClassPathScanningCandidateComponentProvider candidateComponentProvider();

	@Override
	default void afterPropertiesSet() throws Exception {
		// @formatter:off
		ClassPathScanningCandidateComponentProvider provider = candidateComponentProvider();
		// No duplicates are removed, so a class under two overlapping base packages reaches accept
		// once per package.
		Stream.of(basePackages())
			.flatMap(basePackage -> provider.findCandidateComponents(basePackage).stream())
			.forEach(this);
		// @formatter:on
	}

}

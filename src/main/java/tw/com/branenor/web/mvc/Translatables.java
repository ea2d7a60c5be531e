/*
 * Collects the constants of each enum type that the classpath scan finds assignable to
 * Translatable, groups them by a classifier key, and serves the groups as a read-only map over
 * REST. The BeanDefinitionScanner side supplies the base packages and the candidate provider. Each
 * candidate passed to accept is resolved to a class, and non-enum types are dropped. The remaining
 * constants are grouped by the classifier, which defaults to the class name, into the
 * case-insensitive TreeMap that delegate exposes. The classifier is read on each accept call, so
 * change it before scanning starts.
 */
package tw.com.branenor.web.mvc;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import tw.com.branenor.commons.base.Translatable;
import tw.com.branenor.commons.delegator.UnmodifiableMapDelegator;
import tw.com.branenor.commons.proxy.BeanDefinitionScanner;

@RestController
public class Translatables extends UnmodifiableMapDelegator<String, List<Translatable>> implements BeanDefinitionScanner{
	private static Logger log = LoggerFactory.getLogger(Translatables.class);
	
	private String[] basePackages = new String[] { "tw.com.branenor" };
	private final Map<String, List<Translatable>> delegator;
	private Function<? super Translatable, ? extends String> classifier;
	
	public Translatables() {
		// Case-insensitive ordering lets lookups ignore case, and a key that differs from an
		// existing one only in case replaces that entry.
		this.delegator = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		// An enum constant that has its own body is an anonymous subclass, so with this default it
		// lands under a separate key such as "x.Color$1" rather than "x.Color".
		this.classifier = t -> t.getClass().getName();
	}
	
	public Translatables(String... basePackages) {
		this();
		setBasePackages(basePackages);
	}
	
	public void setBasePackages(String... basePackages) {
		// The array is kept as given, not copied; a null array is rejected, but null elements are
		// not checked.
		this.basePackages = Objects.requireNonNull(basePackages, "BasePackages must not be null");
	}
	
	public void setBasePackage(String basePackage) {
		Objects.requireNonNull(basePackage, "basePackage");
		this.basePackages = new String[] { basePackage };
	}
	
	public void setClassifier(Function<? super Translatable, ? extends String> classifier) {
		this.classifier = Objects.requireNonNull(classifier, "classifier");
	}
	
	@Override
	protected Map<String, List<Translatable>> delegate() {
		return delegator;
	}

	@Override
	public final String[] basePackages() {
		return this.basePackages;
	}

	@Override
	public final ClassPathScanningCandidateComponentProvider candidateComponentProvider() {
		// @formatter:off
		ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false);
		// With the default filters turned off, a type only needs to be assignable to Translatable
		// and does not need a component annotation.
		provider.addIncludeFilter(new AssignableTypeFilter(Translatable.class));
		return provider;
		// @formatter:on
	}

	private boolean whichIsEnum(Class<?> c) {
		// getEnumConstants returns null for any class that is not an enum, and this method relies
		// on that.
		return c.getEnumConstants() != null;
	}
	
	private Optional<Class<?>> getBeanClass(BeanDefinition beanDefinition) {
		// @formatter:off
		GenericBeanDefinition definition = (GenericBeanDefinition) beanDefinition;
		// Scanned definitions usually carry only a class name, so the class is loaded by name; if
		// loading fails, the error is logged and an empty result means accept adds nothing.
		if (definition.hasBeanClass()) {
			return Optional.of(definition.getBeanClass());
		}
		try {
			return Optional.of(Class.forName(definition.getBeanClassName()));
		} catch (ClassNotFoundException e) {
			log.error("Faild to get bean class: [{}]", definition.getBeanClassName(), e);
			return Optional.empty();
		}
		// @formatter:on
	}

	@SuppressWarnings("unchecked")
	@Override
	@RequestMapping(value = "/rest/options/{key:.+}", method = { RequestMethod.GET, RequestMethod.POST })
	public List<Translatable> get(@PathVariable("key") Object key) {
		return super.get(key);
	}

	@Override
	public final void accept(BeanDefinition beanDefinition) {
		// @formatter:off
		getBeanClass(beanDefinition)
			.filter(this::whichIsEnum)
			.map(c -> Stream.of(c.getEnumConstants()).map(e -> (Translatable) e))
			.orElseGet(Stream::<Translatable>empty)
			.collect(Collectors.groupingBy(classifier))
			.forEach((k, v) -> delegator.put(k, Collections.unmodifiableList(v)));
		// @formatter:on
	}

}

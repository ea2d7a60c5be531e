/*
 * Acts only on handler methods annotated with QueryPrompt, using the handler bean's runtime class
 * as the storage key. On SAVE, preHandle clears that class's stored prompts and then stores every
 * request parameter. On LOAD, it marks the request with the class, and postHandle later passes
 * that class to the consumer returned by prepareStoredPrompt. Other handlers pass through
 * unchanged.
 */
package tw.com.branenor.web.mvc.interceptor;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import tw.com.branenor.web.annotation.QueryPrompt;
import tw.com.branenor.web.function.QueryPromptStorage;

public class QueryPromptInterceptor extends HandlerInterceptorAdapter {
	/**
	 * This is the name of the request attribute that links preHandle to postHandle; only LOAD sets
	 * it.
	 */
	protected final String CLASS_NAME = "MEMORY.CLASS_NAME";
	
	@Autowired
	private QueryPromptStorage queryPromptStorage;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		if (handler instanceof HandlerMethod) {
			HandlerMethod handlerMethod = (HandlerMethod) handler;
			Method method = handlerMethod.getMethod();
			if (method.isAnnotationPresent(QueryPrompt.class)) {
				switch (method.getAnnotation(QueryPrompt.class).value()) {
				case LOAD:
					request.setAttribute(CLASS_NAME, handlerMethod.getBean().getClass());
					break;
				case SAVE:
					Class<?> clz = handlerMethod.getBean().getClass();
					// Refresh
					queryPromptStorage.clearPrompt(request, response, clz);
					// Gather
					for (Enumeration<String> en = request.getParameterNames(); en.hasMoreElements();) {
						String name = en.nextElement();
						// getParameter returns only the first value, so for "a=1&a=2" only "1" is
						// stored.
						queryPromptStorage.addPrompt(request, response, clz, name, request.getParameter(name));
					}
					break;
				default:
					// Any other value fails the request before the handler runs.
					throw new UnsupportedOperationException("Unsupported MemorySearch Type [" + method.getAnnotation(QueryPrompt.class).value() + "] on " + handlerMethod.getBean().getClass().getName());
				}
			}
		}
		return super.preHandle(request, response, handler);
	}

	@Override
	public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
		// Prepare
		Optional.ofNullable((Class<?>)request.getAttribute(CLASS_NAME)).ifPresent(queryPromptStorage.prepareStoredPrompt(request, response));
		super.postHandle(request, response, handler, modelAndView);
	}
	
}

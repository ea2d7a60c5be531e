package tw.com.branenor.web.function;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Keeps query prompts in the HTTP session, one map of parameter names to values per controller
 * class.
 */
public class QueryPromptStorage {

	private static final String PREFIX = QueryPromptStorage.class.getName() + ".";

	public void clearPrompt(HttpServletRequest request, HttpServletResponse response, Class<?> clz) {
		request.getSession().removeAttribute(PREFIX + clz.getName());
	}

	public void addPrompt(HttpServletRequest request, HttpServletResponse response, Class<?> clz, String name, String value) {
		prompts(request, clz).put(name, value);
	}

	/**
	 * Puts the stored prompts of the given class into the request as attributes named after the
	 * parameters.
	 */
	public Consumer<Class<?>> prepareStoredPrompt(HttpServletRequest request, HttpServletResponse response) {
		return clz -> prompts(request, clz).forEach(request::setAttribute);
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> prompts(HttpServletRequest request, Class<?> clz) {
		HttpSession session = request.getSession();
		Map<String, String> prompts = (Map<String, String>) session.getAttribute(PREFIX + clz.getName());
		if (prompts == null) {
			prompts = new LinkedHashMap<>();
			session.setAttribute(PREFIX + clz.getName(), prompts);
		}
		return prompts;
	}

}

/*
 * Gives the example app handlers that exercise query prompts and Jackson property filters. /search
 * saves its parameters and /search/page reads them back from request attributes. The three
 * /account handlers return the same Account under a different filter annotation or none.
 */
package tw.com.branenor.example;

import static tw.com.branenor.web.annotation.QueryPrompt.Type.LOAD;
import static tw.com.branenor.web.annotation.QueryPrompt.Type.SAVE;

import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.View;

import tw.com.branenor.web.annotation.QueryPrompt;
import tw.com.branenor.web.mvc.http.converter.json.FilterOutAllExcept;
import tw.com.branenor.web.mvc.http.converter.json.SerializeAllExcept;

@Controller
public class ExampleController {

	/**
	 * The search; its parameters are kept as this controller's query prompts.
	 */
	@QueryPrompt(SAVE)
	@ResponseBody
	@RequestMapping("/search")
	public String search(@RequestParam Map<String, String> query) {
		return "Searched " + query;
	}

	/**
	 * The search page, showing the prompts of the last search in this session.
	 */
	@QueryPrompt(LOAD)
	@RequestMapping("/search/page")
	public View page() {
		// Reads the prompts as request attributes, which LOAD is meant to fill before this view
		// renders; an attribute that was never set prints as null.
		return (model, request, response) -> response.getWriter()
				.print("name=" + request.getAttribute("name") + ", city=" + request.getAttribute("city"));
	}

	/**
	 * Writes id, name and email, leaving only password out.
	 */
	@SerializeAllExcept("password")
	@ResponseBody
	@RequestMapping("/account")
	public Account account() {
		return new Account();
	}

	/**
	 * Writes name and nothing else.
	 */
	@FilterOutAllExcept("name")
	@ResponseBody
	@RequestMapping("/account/name")
	public Account accountName() {
		return new Account();
	}

	/**
	 * With no filter annotation, every field is written, password included.
	 */
	@ResponseBody
	@RequestMapping("/account/all")
	public Account accountAll() {
		return new Account();
	}

	/**
	 * Public fields let Jackson write the account with no getters; the fixed values are what the
	 * tests match against.
	 */
	public static class Account {
		public long id = 1;
		public String name = "Ann";
		public String email = "ann@example.com";
		public String password = "secret";
	}

}

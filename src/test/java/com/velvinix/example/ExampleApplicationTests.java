/*
 * Drives the example application through MockMvc and checks the JSON envelope of code, message and
 * data for each feature: wrapping of plain returns, paged data, excluded URLs, mapped exceptions
 * and validation codes. The helpers stack: postJson builds a JSON POST, answers performs a request
 * and checks code and message, and fails also checks that data is null, as R.failure always sets
 * no data.
 */
package com.velvinix.example;

import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Each feature of the library through the example application, the auto-configuration loaded
 * as Spring Boot loads it.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ExampleApplicationTests {

	@Autowired
	private MockMvc mockMvc;

	/**
	 * Returns the actions so a caller can chain further checks on data.
	 */
	private ResultActions answers(MockHttpServletRequestBuilder request, int code, String message) throws Exception {
		return mockMvc.perform(request)
			.andExpect(jsonPath("$.code").value(code))
			.andExpect(jsonPath("$.message").value(message));
	}

	private ResultActions fails(MockHttpServletRequestBuilder request, int code, String message) throws Exception {
		return answers(request, code, message).andExpect(jsonPath("$.data").value(nullValue()));
	}

	private MockHttpServletRequestBuilder postJson(String url, String json) {
		return post(url).contentType(MediaType.APPLICATION_JSON).content(json);
	}

	@Test
	void wrapsBodies() throws Exception {
		answers(get("/person"), 200, "操作成功").andExpect(jsonPath("$.data.name").value("tom"));
		// A void handler still gets the success envelope, with null data.
		fails(get("/nothing"), 200, "操作成功");
		// A handler that returns an R itself keeps its own 403 and is not wrapped a second time.
		fails(get("/forbidden"), 403, "请求被拒绝");
		// Compared as raw text: a String result must still be written as the JSON envelope, and a
		// null String gives data null rather than an empty body.
		mockMvc.perform(get("/hello")).andExpect(content().string("{\"code\":200,\"message\":\"操作成功\",\"data\":\"hello\"}"));
		mockMvc.perform(get("/greeting")).andExpect(content().string("{\"code\":200,\"message\":\"操作成功\",\"data\":null}"));
		// Byte arrays and Resources pass through unwrapped, and the Range case expects only the
		// first two bytes, so partial answers still work.
		mockMvc.perform(get("/bytes")).andExpect(content().string("abc"));
		mockMvc.perform(get("/file")).andExpect(content().string("abc"));
		mockMvc.perform(get("/file").header("Range", "bytes=0-1")).andExpect(content().string("ab"));
	}

	@Test
	void answersPagedData() throws Exception {
		answers(get("/page"), 200, "操作成功").andExpect(jsonPath("$.data.pageNumber").value(1))
			.andExpect(jsonPath("$.data.pageSize").value(2))
			.andExpect(jsonPath("$.data.totalPage").value(2))
			.andExpect(jsonPath("$.data.totalRow").value(3))
			.andExpect(jsonPath("$.data.records[1]").value("y"));
	}

	@Test
	void leavesExcludedUrlsBare() throws Exception {
		// Same handler as /person, but this URL is expected to come back bare, with name at the
		// root and no code.
		mockMvc.perform(get("/raw/person"))
			.andExpect(jsonPath("$.name").value("tom"))
			.andExpect(jsonPath("$.code").doesNotExist());
	}

	@Test
	void answersExceptions() throws Exception {
		fails(get("/balance"), 460, "余额不足");
		fails(get("/quota"), 429, "配额已用尽");
		// Daily declares no schema, so its 429 must come from the schema on its superclass.
		fails(get("/quota").param("daily", "true"), 429, "配额已用尽");
		// The ArithmeticException is expected to take the code and message set by
		// DivideByZeroAlias.
		fails(get("/divide").param("divisor", "0"), 422, "除数不能为零");
		// An exception with no code, schema or alias falls back to 500.
		fails(get("/broken"), 500, "业务异常");
		// A missing required divisor fails before the handler runs and answers 400.
		fails(get("/divide"), 400, "请求异常");
	}

	@Test
	void answersBodyValidationWithTheNearestCode() throws Exception {
		// The method's 4101, and without it the class's 4100, are expected to take precedence over
		// the 4001 on Person.name.
		fails(postJson("/coded/people", "{\"name\":\"\"}"), 4101, "姓名不能为空");
		fails(postJson("/coded/persons", "{\"name\":\"\"}"), 4100, "姓名不能为空");
		fails(postJson("/people", "{\"name\":\"\"}"), 4001, "姓名不能为空");
		// A nested violation on city takes the 4002 declared on the Address class.
		fails(postJson("/people", "{\"name\":\"tom\",\"address\":{\"city\":\"\"}}"), 4002, "城市不能为空");
		// age has no code anywhere, so the answer is the default 400 and its constraint message is
		// not used.
		fails(postJson("/people", "{\"name\":\"tom\",\"age\":-1}"), 400, "请求异常");
	}

	@Test
	void answersParameterValidation() throws Exception {
		// A parameter violation takes the handler's 4003 and the constraint's message; pages has
		// no code and falls back to 400.
		fails(get("/rows").param("size", "0"), 4003, "行数至少为1");
		fails(get("/pages").param("size", "0"), 400, "请求异常");
	}

}

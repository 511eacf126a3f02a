/*
 * Test handlers, one per behaviour the tests check: each returns a fixed value, throws a chosen
 * exception or echoes a validated input, so only the library's wrapping, exception mapping and
 * validation-code handling decide the answer.
 */
package com.velvinix.example;

import com.velvinix.web.AppException;
import com.velvinix.web.R;
import com.velvinix.web.RCode;
import com.velvinix.web.RPage;
import com.velvinix.web.ValidationCode;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;

import java.util.List;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class ExampleController {

	/**
	 * Mapped to two URLs so one handler shows both the wrapped answer and the bare one.
	 */
	@GetMapping({"/person", "/raw/person"})
	public Person person() {
		Person person = new Person();
		person.setName("tom");
		return person;
	}

	@GetMapping("/nothing")
	public void nothing() {
	}

	@GetMapping("/forbidden")
	public R<Void> forbidden() {
		return R.failure(RCode.FORBIDDEN);
	}

	@GetMapping("/hello")
	public String hello() {
		return "hello";
	}

	@GetMapping("/greeting")
	public String greeting() {
		// The test expects this null to come back as the envelope with data null.
		return null;
	}

	@GetMapping("/bytes")
	public byte[] bytes() {
		return "abc".getBytes();
	}

	@GetMapping("/file")
	public Resource file() {
		// Returned as a Resource so the Range request can get part of it.
		return new ByteArrayResource("abc".getBytes());
	}

	@GetMapping("/page")
	public RPage<String> page() {
		// totalPage is set directly here, matching 3 rows over pages of 2.
		return RPage.<String>create().setPageNumber(1L).setPageSize(2L).setTotalRow(3L).setTotalPage(2L)
			.setRecords(List.of("x", "y"));
	}

	@GetMapping("/balance")
	public void balance() {
		throw new AppException(460, "余额不足");
	}

	@GetMapping("/quota")
	public void quota(@RequestParam(defaultValue = "false") boolean daily) {
		// Daily is thrown to check that a subclass without a schema takes its parent's.
		throw daily ? new QuotaException.Daily() : new QuotaException();
	}

	@GetMapping("/divide")
	public int divide(@RequestParam int divisor) {
		// A divisor of 0 throws ArithmeticException, which can carry no annotation of its own.
		return 100 / divisor;
	}

	@GetMapping("/broken")
	public void broken() {
		// Nothing maps this exception, so it exercises the fallback answer.
		throw new IllegalStateException("broken");
	}

	@PostMapping("/people")
	public Person create(@Valid @RequestBody Person person) {
		return person;
	}

	@GetMapping("/rows")
	@ValidationCode(code = 4003)
	public int rows(@RequestParam @Min(value = 1, message = "行数至少为1") int size) {
		return size;
	}

	@GetMapping("/pages")
	public int pages(@RequestParam @Min(value = 1, message = "页数至少为1") int size) {
		return size;
	}

}

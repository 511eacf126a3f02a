/*
 * Echoes a posted Person on two routes so the tests can see which ValidationCode applies: the
 * class's 4100, or on /people the method's own 4101.
 */
package com.velvinix.example;

import com.velvinix.web.ValidationCode;

import jakarta.validation.Valid;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/coded")
@ValidationCode(code = 4100)
public class CodedController {

	@PostMapping("/people")
	@ValidationCode(code = 4101)
	public Person create(@Valid @RequestBody Person person) {
		return person;
	}

	/**
	 * With no code of its own, a blank name here is expected to answer the class's 4100.
	 */
	@PostMapping("/persons")
	public Person createPerson(@Valid @RequestBody Person person) {
		return person;
	}

}

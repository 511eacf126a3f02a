/*
 * Request body for the validation tests: name carries its own code, age none, and address is
 * validated through @Valid using the code on its Address class.
 */
package com.velvinix.example;

import com.velvinix.web.ValidationCode;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class Person {

	@NotBlank(message = "姓名不能为空")
	@ValidationCode(code = 4001)
	private String name;

	@Min(value = 0, message = "年龄不能为负")
	private Integer age;

	@Valid
	private Address address;

	@Data
	@ValidationCode(code = 4002)
	public static class Address {

		@NotBlank(message = "城市不能为空")
		private String city;

	}

}

package com.velvinix.example;

import com.velvinix.web.ExceptionAliasFor;

/**
 * ArithmeticException is not ours to annotate, so a component names it.
 */
@ExceptionAliasFor(aliasFor = ArithmeticException.class, code = 422, message = "除数不能为零")
public class DivideByZeroAlias {

}

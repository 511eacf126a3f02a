package com.velvinix.web;

import java.io.Serializable;

/**
 * rcode code
 */
public interface IRCode extends Serializable {

	/**
	 * Code and message pair carried in results; RCode implements it.
	 */
	int getErrCode();

	String getErrMsg();

}

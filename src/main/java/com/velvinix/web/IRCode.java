/*
 * Contract for a numeric error code paired with its message, implemented by RCode.
 */
package com.velvinix.web;

import java.io.Serializable;

public interface IRCode extends Serializable {

	int getErrCode();

	String getErrMsg();

}

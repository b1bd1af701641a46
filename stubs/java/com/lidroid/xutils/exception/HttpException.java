/*
 * Stand-in for xUtils 2's HttpException: a failed request, either an HTTP status of 300 or more
 * (the message is the reason phrase) or the I/O error that stopped it.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * The code only prefixes the message here; xUtils keeps it apart, returned by
	 * getExceptionCode.
	 */
	public HttpException(int exceptionCode, String msg) {
		super(exceptionCode + " " + msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}

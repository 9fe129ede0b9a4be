/*
 * Checked exception carrying a parse failure's message and its underlying cause.
 */
package com.zalmevel.ningb.parser;

/**
 * 解析异常
 */
@SuppressWarnings("serial")
public class ParserException extends Exception {

	public ParserException(String msg, Throwable cause) {
		super(msg, cause);
	}
}

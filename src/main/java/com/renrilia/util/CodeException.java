package com.renrilia.util;

/**
 * An exception with a code
 */
public class CodeException extends BaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * The translated code
	 */
	protected String id;

	/**
	 * The original code
	 */
	protected String code;

	public CodeException(String id, String code, String message) {
		super(message);
		this.id = id;
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}
}

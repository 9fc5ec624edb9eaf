/*
 * Checked exception that carries an ErrorW beside the usual message and cause. Every constructor
 * takes the ErrorW, and setErrorW can replace it afterwards.
 */
package com.velvoza.dalu.exception;

import com.velvoza.dalu.base.ErrorW;

public class NetRequestException extends Exception {

	private ErrorW error;

	public ErrorW getError() {
		return error;
	}

	public void setErrorW(ErrorW error) {
		this.error = error;
	}

	public NetRequestException(ErrorW error) {
		super();
		this.error = error;
	}

	/**
	 * Message and cause go to Exception, and the ErrorW is kept here.
	 */
	public NetRequestException(String detailMessage, Throwable throwable,
			ErrorW error) {
		super(detailMessage, throwable);
		this.error = error;
	}

	public NetRequestException(String detailMessage, ErrorW error) {
		super(detailMessage);
		this.error = error;
	}

	public NetRequestException(Throwable throwable, ErrorW error) {
		super(throwable);
		this.error = error;
	}


}

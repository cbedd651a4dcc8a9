// Stand-in for the DoJa phone runtime class of the same name (com.nttdocomo.lang):
// thrown by the phone for a call that it does not support.
package com.nttdocomo.lang;

public class UnsupportedOperationException extends RuntimeException {
	public UnsupportedOperationException() {
	}

	public UnsupportedOperationException(String msg) {
		super(msg);
	}
}

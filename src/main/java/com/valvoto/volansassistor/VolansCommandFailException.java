/*
 * Checked exception that runMethod throws when the reply code is CMD_FAILED.
 */
package com.valvoto.volansassistor;

class VolansCommandFailException extends Exception {
	public VolansCommandFailException() {
	}

	public VolansCommandFailException(String msg) {
		super(msg);
	}
}

/*
 * Checked exception that runMethod throws when the reply code is CMD_PASSWD_ERROR.
 */
package com.valvoto.volansassistor;

class VolansPasswdErrException extends Exception {
	public VolansPasswdErrException() {
	}

	public VolansPasswdErrException(String msg) {
		super(msg);
	}
}

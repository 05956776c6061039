/*
 * Callback through which a finished ConnectTask returns its integer result.
 */
package com.valvoto.volansassistor;

public interface AsyncResponse {
	void processFinish(Integer result);
}

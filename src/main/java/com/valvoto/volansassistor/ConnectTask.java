/*
 * Runs VolansClient.doSendRequest on a worker thread and passes the integer result to the delegate
 * on the UI thread.
 */
package com.valvoto.volansassistor;

import android.app.Activity;
import android.os.AsyncTask;

// Background Connection Task
public class ConnectTask extends AsyncTask<Void, Integer, Integer> {
	private Activity mcontext;
	public AsyncResponse delegate = null;

    ConnectTask(Activity context) {
    	  mcontext = context;
    }
    
    @Override
    protected Integer doInBackground(Void... voids) {
        // Try to send the command
    	return VolansClient.doSendRequest();
    }

    @Override
    protected void onPostExecute(Integer result) {
       // The delegate must be set before execute, or this throws.
       delegate.processFinish(result);
    }
}

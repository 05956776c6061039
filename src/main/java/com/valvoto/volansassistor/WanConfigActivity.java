/*
 * Lets the user pick PPPoE, DHCP or a static address for the WAN connection and send that choice.
 * onCreate fills the form from the app's shared preferences and wires a spinner whose position
 * sets setwan. sendWanConfig validates the fields for that type, stores them back in preferences,
 * loads them into VolansClient's static fields with the matching method, and starts a ConnectTask.
 * processFinish receives an Integer result and either shows an error dialog or moves on to
 * QosActivity.
 */
package com.valvoto.volansassistor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

public class WanConfigActivity extends Activity implements AsyncResponse {

    public final static String EXTRA_MESSAGE = "com.valvoto.volansassistor.MESSAGE";
    /**
     * Preference keys; sendWanConfig writes CFG_WANTYPE as "PPPOE", "DHCP" or "STATIC".
     */
    public static final String CFG_WANTYPE = "CFG_WANTYPE";
    public static final String CFG_PPPOEACCOUNT = "CFG_PPPOEACCOUNT";
    public static final String CFG_PPPOEPWD = "CFG_PPPOEPWD";
    public static final String CFG_STATICIP = "CFG_STATICIP";
    public static final String CFG_STATICMASK = "CFG_STATICMASK";
    public static final String CFG_STATICGW = "CFG_STATICGW";
    public static final String CFG_STATICDNS = "CFG_STATICDNS";

    /**
     * 0 is PPPoE, 1 is DHCP and 2 is static, matching the spinner positions; sendWanConfig
     * switches on this value.
     */
    private int setwan;
    /**
     * The last task started, kept so that a new send is refused while it is unfinished.
     */
    private ConnectTask conntask;

    /**
     * commit writes synchronously on the calling thread, here the UI thread, and its boolean
     * result is ignored.
     */
    private void volansSavecfg(String key,String value) {
	SharedPreferences sharedPref = getSharedPreferences(getString(R.string.volansassitorcfg), Context.MODE_PRIVATE);
	SharedPreferences.Editor edt = sharedPref.edit(); 
	edt.putString(key,value);  
	edt.commit(); 
    }

    /**
     * Both helpers use the same private preferences file, named by R.string.volansassitorcfg.
     */
    private String volansGetcfg(String key,String default_val) { 
	SharedPreferences sharedPref = getSharedPreferences(getString(R.string.volansassitorcfg), Context.MODE_PRIVATE); 
	return sharedPref.getString(key, default_val);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.wanconfig);
	// Without a saved type the form opens on PPPoE, and any unrecognized value also shows the
	// PPPoE fields.
	String cfgtype = volansGetcfg(CFG_WANTYPE,"PPPOE");
	EditText pppusr_et = (EditText) findViewById(R.id.edt_pppoeaccount);
	pppusr_et.setText(volansGetcfg(CFG_PPPOEACCOUNT,""));
	// Places the cursor after the restored text; the same is done for each field.
	pppusr_et.setSelection(pppusr_et.getText().length());
	EditText pppkey_et = (EditText) findViewById(R.id.edt_pppoepwd);
	pppkey_et.setText(volansGetcfg(CFG_PPPOEPWD,""));
	pppkey_et.setSelection(pppkey_et.getText().length());
	EditText ip_et = (EditText) findViewById(R.id.staticipaddr);
	ip_et.setText(volansGetcfg(CFG_STATICIP,""));
	ip_et.setSelection(ip_et.getText().length());
	EditText mask_et = (EditText) findViewById(R.id.staticipmask);
	mask_et.setText(volansGetcfg(CFG_STATICMASK,""));
	mask_et.setSelection(mask_et.getText().length());
	EditText gateway_et = (EditText) findViewById(R.id.staticipgw);
	gateway_et.setText(volansGetcfg(CFG_STATICGW,""));
	gateway_et.setSelection(gateway_et.getText().length());
	EditText dns_et = (EditText) findViewById(R.id.staticipdns);
	dns_et.setText(volansGetcfg(CFG_STATICDNS,""));
	dns_et.setSelection(dns_et.getText().length());
	View ppplayout = findViewById(R.id.pppoeLayout);
	View staticiplayout = findViewById(R.id.staticipLayout);
	if (cfgtype.equals("DHCP")) {
	    ppplayout.setVisibility(View.GONE);
	    staticiplayout.setVisibility(View.GONE);
	} else if ( cfgtype.equals("STATIC") ) {
	    staticiplayout.setVisibility(View.VISIBLE);
	    ppplayout.setVisibility(View.GONE);
	} else {
	    staticiplayout.setVisibility(View.GONE);
	    ppplayout.setVisibility(View.VISIBLE);
	}
	Spinner wantype = (Spinner)findViewById(R.id.nettypeSpinner);
	// Items come from R.array.nettype, and their order must match positions 0, 1 and 2 used below
	// and in the listener.
	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.nettype, R.layout.spintype);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	wantype.setAdapter(adapter);
	// The saved type picks the item, whose selection sets setwan and the layouts
	wantype.setSelection(cfgtype.equals("DHCP") ? 1 : cfgtype.equals("STATIC") ? 2 : 0);
	wantype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override  
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {  
		    View ppplayout = findViewById(R.id.pppoeLayout);
		    View staticiplayout = findViewById(R.id.staticipLayout);
		    int index = parent.getSelectedItemPosition();
		    // Position 1 is DHCP with no fields, 2 shows the static fields, and anything else
		    // falls back to PPPoE.
		    switch (index) {
			case 1:
			    ppplayout.setVisibility(View.GONE);
			    staticiplayout.setVisibility(View.GONE);
			    setwan = 1;
			    break;
			case 2:
			    staticiplayout.setVisibility(View.VISIBLE);
			    ppplayout.setVisibility(View.GONE);
			    setwan = 2;
			    break;
			default:
			    staticiplayout.setVisibility(View.GONE);
			    ppplayout.setVisibility(View.VISIBLE);
			    setwan = 0;
			    break;
		    }
		}
		@Override  
		public void onNothingSelected(AdapterView<?> parent) {   
		    View ppplayout = findViewById(R.id.pppoeLayout);
		    View staticiplayout = findViewById(R.id.staticipLayout);
		    staticiplayout.setVisibility(View.GONE);
		    ppplayout.setVisibility(View.VISIBLE);
		    setwan = 0;
		}
	    });
	CheckBox showPwd = (CheckBox) findViewById(R.id.showpppoepwdcb);
	// Starts masked; toggling switches between plain and password display and puts the cursor back
	// at the end.
	showPwd.setChecked(false);
	showPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
		@Override  
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    EditText password_et = (EditText) findViewById(R.id.edt_pppoepwd);
		    if (isChecked) {  
			password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			password_et.setSelection(password_et.getText().length());
		    } else {
			password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			password_et.setSelection(password_et.getText().length());
		    }
		}  
	    });
    }

    /**
     * Click handler: setwan decides which fields are checked and which VolansMethod is set for
     * sending.
     */
    public void sendWanConfig(View view) {
	switch ( setwan ) {
	    case 0:
		EditText pppusr_et = (EditText) findViewById(R.id.edt_pppoeaccount);
		EditText pppkey_et = (EditText) findViewById(R.id.edt_pppoepwd);
		String pppusr = pppusr_et.getText().toString();
		String pppkey = pppkey_et.getText().toString();
		// The account limit of 32 applies to the password too, so both must be 1..32 printable
		// ASCII characters with no spaces.
		int maxlen = VolansClient.PPPOE_ACCOUNT_MAX_LEN;
		if ( !VolansClient.validateInput(pppusr,maxlen)
			    || !VolansClient.validateInput(pppkey,maxlen) ) {
		    String err = getString(R.string.err_invalid_input);
		    MainActivity.ShowMsgDialog(err,this);
		    return;
		}
		// Saved before anything is sent, so the stored values and VolansClient fields change even
		// if the router later rejects them or the task guard below skips sending.
		volansSavecfg(CFG_PPPOEACCOUNT,pppusr);
		volansSavecfg(CFG_PPPOEPWD,pppkey);
		volansSavecfg(CFG_WANTYPE,"PPPOE");
		VolansClient.setWanPppoe(pppusr, pppkey);
		VolansClient.setMethod(VolansMethod.CMD_SET_WAN_PPPOE);
		break;
	    case 1:
		// DHCP needs no fields; genRequest sends only the header and the login password.
		VolansClient.setMethod(VolansMethod.CMD_SET_WAN_DHCP);
		volansSavecfg(CFG_WANTYPE,"DHCP");
		break;
	    case 2:
		EditText ip_et = (EditText) findViewById(R.id.staticipaddr);
		EditText mask_et = (EditText) findViewById(R.id.staticipmask);
		EditText gateway_et = (EditText) findViewById(R.id.staticipgw);
		EditText dns_et = (EditText) findViewById(R.id.staticipdns);
		String ip = ip_et.getText().toString();
		String mask = mask_et.getText().toString();
		String gateway = gateway_et.getText().toString();
		String dns = dns_et.getText().toString();
		// All four must be dotted decimal with parts in 0..255, so genRequest can parse them as
		// IPv4 literals.
		if ( !VolansClient.validateIPAddress(ip)
			    || !VolansClient.validateIPAddress(mask)
			    || !VolansClient.validateIPAddress(gateway)
			    || !VolansClient.validateIPAddress(dns)
		) {
		    String err = 
			    getString(R.string.err_invalid_ipformat);
		    MainActivity.ShowMsgDialog(err,this);
		    return;
		}
		volansSavecfg(CFG_WANTYPE,"STATIC");
		volansSavecfg(CFG_STATICIP,ip);
		volansSavecfg(CFG_STATICMASK,mask);
		volansSavecfg(CFG_STATICGW,gateway);
		volansSavecfg(CFG_STATICDNS,dns);
		VolansClient.setWanStatic(ip, mask, gateway, dns);
		VolansClient.setMethod(VolansMethod.CMD_SET_WAN_STATIC);
		break;
	    default:
		break;
	}
	// A pending or running task blocks a new one; this click is then dropped after the saving and
	// client setup above.
	if ( conntask != null) {
	    AsyncTask.Status st = conntask.getStatus();
	    if ( st != AsyncTask.Status.FINISHED ) {
		return;
	    }
	}
	// Each send creates a new task, since an AsyncTask instance executes only once, and sets this
	// activity, an AsyncResponse, as its delegate.
	conntask = new ConnectTask(this);
	conntask.delegate = this;
	conntask.execute();
    }

    @Override
    public void processFinish(Integer result) {
	// Codes are the VolansClient constants. CMD_FAILED and UNPREDICTED_ERR share one message, and
	// any other value, CMD_OK included, opens QosActivity.
	switch (result) {
	case VolansClient.CMD_PASSWD_ERROR:
	    String err = 
		    getString(R.string.err_wrong_pwd);
	    MainActivity.ShowMsgDialog(err,this);
	    break;
	case VolansClient.CMD_FAILED:
	case VolansClient.UNPREDICTED_ERR:
	    err = getString(R.string.err_unknown);
	    MainActivity.ShowMsgDialog(err,this);
	    break;
	case VolansClient.CONNECT_ERR:
	    err = getString(R.string.err_connect_fail);
	    MainActivity.ShowMsgDialog(err,this);
	    break;
	default:
	    Intent intent = new Intent(this, QosActivity.class);
	    startActivity(intent);
	    break;
	}
    }
}

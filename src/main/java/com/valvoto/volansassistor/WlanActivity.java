/*
 * Collects a wireless network name and key, stores both in private SharedPreferences, checks them
 * and passes them to VolansClient before starting a ConnectTask. The enablepwd flag is shared
 * state: the encryption checkbox sets it, and it decides whether the key row is visible, whether
 * the key is checked and what is passed to setWIFI. processFinish turns the task's integer result
 * into an error dialog or a move to LoginConfigActivity.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class WlanActivity extends Activity implements AsyncResponse  {
    public final static String CFG_SSID = "CFG_SSID";
    public final static String CFG_WLANPWD = "CFG_WLANPWD";
    /**
     * 1 means encryption on, 0 off. It starts at 1 because onCreate checks the box before
     * attaching its listener, so the listener never sets it at start.
     */
    private int enablepwd = 1;
    /**
     * Kept so that a tap while an earlier task is still pending or running does not start a second
     * one.
     */
    private ConnectTask conntask;
    private String ssidvalue, pwdvalue;

    /**
     * commit writes synchronously on the calling thread. volansGetcfg reads the same preferences
     * file, whose name comes from a string resource.
     */
    private void volansSavecfg(String key, String value) {
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.volansassitorcfg), Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sharedPref.edit();
        edt.putString(key, value);
        edt.commit();
    }

    /**
     * Returns default_val when the key has never been saved.
     */
    private String volansGetcfg(String key, String default_val) {
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.volansassitorcfg), Context.MODE_PRIVATE);
        return sharedPref.getString(key, default_val);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan);

        CheckBox enablepwdCB = (CheckBox) findViewById(R.id.enablecryptcb);
        enablepwdCB.setChecked(true);

        EditText ssid_et = (EditText) findViewById(R.id.ssidedit);
        ssid_et.setText(volansGetcfg(CFG_SSID, "Volans_Wireless"));
        // Places the cursor after the last character of the restored text.
        ssid_et.setSelection(ssid_et.getText().length());


        EditText password_et = (EditText) findViewById(R.id.wlkeyedit);
        password_et.setText(volansGetcfg(CFG_WLANPWD, ""));
        password_et.setSelection(password_et.getText().length());

        enablepwdCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                View pwdlayout = findViewById(R.id.enablecryptlayout);

                if (isChecked) {
                    pwdlayout.setVisibility(View.VISIBLE);
                    enablepwd = 1;
                } else {
                    // GONE frees the row's space, not just its pixels.
                    pwdlayout.setVisibility(View.GONE);
                    enablepwd = 0;
                }
            }
        });

        CheckBox showPwd = (CheckBox) findViewById(R.id.showpasswdcb);
        showPwd.setChecked(false);
        showPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditText password_et = (EditText) findViewById(R.id.wlkeyedit);
                if (isChecked) {
                    // Switching the transformation method re-renders the text, so the cursor is
                    // put back at the end in both branches.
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
     * Values are saved before validation, so rejected input still reappears the next time the
     * activity opens.
     */
    public void sendWlanConfig(View view) {
        EditText ssid_et = (EditText) findViewById(R.id.ssidedit);
        EditText password_et = (EditText) findViewById(R.id.wlkeyedit);

        ssidvalue = ssid_et.getText().toString();
        pwdvalue = password_et.getText().toString();
        volansSavecfg(CFG_SSID, ssidvalue);
        volansSavecfg(CFG_WLANPWD, pwdvalue);


        int ssidmaxlen = VolansClient.WLAN_SSID_MAX_LEN;
        int keymaxlen = VolansClient.WLAN_PASSWD_MAX_LEN;

        // With encryption off, the key is neither checked nor cleared, yet it is still saved and
        // passed to setWIFI.
        if (!VolansClient.validateInput(ssidvalue, ssidmaxlen)
                || (enablepwd == 1 && !VolansClient.validateInput(pwdvalue, keymaxlen))) {
            String err = getString(R.string.err_invalid_input);
            MainActivity.ShowMsgDialog(err, this);
            return;
        }

        // A seven-character key such as "abc1234" is rejected; eight characters pass.
        if (enablepwd == 1 && pwdvalue.length() < 8) {
            String err = getString(R.string.err_pwd_too_short);
            MainActivity.ShowMsgDialog(err, this);
            return;
        }

        // These VolansClient settings are made before the running-task check below. A tap during a
        // running task therefore still updates them, even though no new task starts.
        VolansClient.setWIFI(ssidvalue, enablepwd, pwdvalue);
        VolansClient.setMethod(VolansMethod.CMD_SET_WLAN_BASIC);

        if (conntask != null) {
            AsyncTask.Status st;
            st = conntask.getStatus();
            if (st != AsyncTask.Status.FINISHED)
                return;
        }
        // An AsyncTask instance can be executed only once, so each send builds a new one.
        conntask = new ConnectTask(this);
        conntask.delegate = this;
        conntask.execute();
    }



    public void processFinish(Integer result){
        // Results 7, 4, 1 and 6 show an error dialog; any other result moves on to
        // LoginConfigActivity.
        switch (result) {
            case VolansClient.CONNECT_ERR: {
                String err = getString(R.string.err_connect_fail);
                MainActivity.ShowMsgDialog(err, this);
                break;
            }
            case VolansClient.CMD_PASSWD_ERROR: {
                String err = getString(R.string.err_wrong_pwd);
                MainActivity.ShowMsgDialog(err, this);
                break;
            }
            case VolansClient.CMD_FAILED:
            case VolansClient.UNPREDICTED_ERR: {
                String err = getString(R.string.err_unknown);
                MainActivity.ShowMsgDialog(err, this);
                break;
            }
            // Reached by every result the cases above do not list, including success.
            default: {
                Intent intent = new Intent(this, LoginConfigActivity.class);
                startActivity(intent);
                break;
            }
        }

    }
}

/*
 * Lets a user set a new password for a phone number passed in by the caller. Both password fields
 * must hold the same text, and that text must pass LoginCodeCheck.isPwdNO, before the submit
 * button is enabled. Each field's watcher recomputes that condition from both fields, so typing in
 * either one keeps the button in step. Submitting posts the phone and new password and closes the
 * screen on success.
 */
package ycii.com.apisflorea.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.base.BaseActivity;
import ycii.com.apisflorea.base.UserInfo;
import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.network.HttpCallBack;
import ycii.com.apisflorea.network.HttpConstant;
import ycii.com.apisflorea.network.HttpUtil;
import ycii.com.apisflorea.util.AESencrp;
import ycii.com.apisflorea.util.LoginCodeCheck;
import ycii.com.apisflorea.util.ToastUtil;

/**
 * 找回密码
 */
public class ResetPwdActivity extends BaseActivity {

    private Button bt_pwd_clear;
    private Button bt_pwd_eye;
    private TextWatcher password_watcher;
    private TextWatcher password_watcherr;
    private EditText et_pass;
    private EditText et_passr;
    private Button mLoginButton;
    private Button bt_pwd_clearr;
    private Button bt_pwd_eyer;
    SharedPreferences sharedPreferences;
    private AESencrp aeSencrp;
    private String phoneNum;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

             // Reachable only after a watcher has enabled the button, that is, when both fields
             // match and pass the password check.
             case R.id.login:
                resetPwd();
                 break;
            case R.id.registfer:
                if(SERVER_FLAG>10){


                }

                SERVER_FLAG++;
                break;
            case R.id.bt_pwd_eye:
                // Switches masking of the first field by exact input-type comparison, then moves
                // the cursor back to the end.
                if (et_pass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    bt_pwd_eye.setBackgroundResource(R.mipmap.ico_yanjing);
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    bt_pwd_eye.setBackgroundResource(R.mipmap.ico_yanjing00);
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                et_pass.setSelection(et_pass.getText().toString().length());
                break;
            case R.id.bt_pwd_clear:
                // Clears both fields, so both watchers disable submit and hide their clear
                // buttons.
                et_pass.setText("");
                et_passr.setText("");
                break;
            case R.id.bt_pwd_eyer:
                // Same masking switch as above, applied to the confirmation field with its own eye
                // button.
                if (et_passr.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    bt_pwd_eyer.setBackgroundResource(R.mipmap.ico_yanjing);
                    et_passr.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    bt_pwd_eyer.setBackgroundResource(R.mipmap.ico_yanjing00);
                    et_passr.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                et_passr.setSelection(et_passr.getText().toString().length());
                break;
            case R.id.bt_pwd_clearr:
                // Clearing only the confirmation field is enough to disable submit through its
                // watcher.
                et_passr.setText("");
                break;
             case R.id.tv_register:
                Intent intent = new Intent(this,RegisterPersonActivity.class);
                startActivity(intent);
                break;
            default:

                break;
        }
    }

    @Override
    public void initWidget() {
        hideLeftbtnView();
        setTitle("找回密码");
        setContentLayout(R.layout.resetpwd);
        // The caller has to supply a "phone" extra, which names the account whose password is
        // replaced. If the intent carries no extras at all, getExtras() returns null and this line
        // throws.
        phoneNum = getIntent().getExtras().getString("phone");
        et_pass= (EditText) findViewById(R.id.password);
        bt_pwd_clear= (Button) findViewById(R.id.bt_pwd_clear);
        bt_pwd_eye= (Button) findViewById(R.id.bt_pwd_eye);
        et_passr= (EditText) findViewById(R.id.passwordr);
        bt_pwd_clearr= (Button) findViewById(R.id.bt_pwd_clearr);
        bt_pwd_eyer= (Button) findViewById(R.id.bt_pwd_eyer);

        bt_pwd_clear.setOnClickListener(this);
        bt_pwd_eye.setOnClickListener(this);

        bt_pwd_clearr.setOnClickListener(this);
        bt_pwd_eyer.setOnClickListener(this);

        // Assigns the two watcher fields that are attached right after; they are null until this
        // call.
        initWatcher();

        et_pass.addTextChangedListener(password_watcher);
        et_passr.addTextChangedListener(password_watcherr);
        mLoginButton= (Button) findViewById(R.id.login);
        mLoginButton.setOnClickListener(this);
        // Stays disabled until a watcher finds two matching, valid passwords.
        mLoginButton.setEnabled(false);
    }

    @Override
    public void btnleftOnclick() {
        finish();
    }

    @Override
    public void btnrightOnclick() {

    }

    private int SERVER_FLAG = 0;

    /**
     * Sends the phone from the intent as accountId and the first field as passwd, and parses the
     * response as UserInfo. The progress dialog shown in onStart is dismissed on failure, along
     * with the server's message, and on success, where a toast is shown and the screen finishes.
     */
    private void resetPwd(){
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("accountId", phoneNum);
        parameter.put("passwd",et_pass.getText().toString());
        HttpUtil.postByAction(HttpConstant.FINDBACK, parameter, UserInfo.class, new HttpCallBack() {
            @Override
            public void onStart() {
                application.showProgressDialog(ResetPwdActivity.this);
            }

            @Override
            public void onFail(String errMsg) {
                application.dismissProgressDialog();
                showShortToast(errMsg);
            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);

                ToastUtil.showShortToast(ResetPwdActivity.this,"密码设置成功！");

                application.dismissProgressDialog();


                finish();

            }
        });
    }

    /**
     * 密码输入框监听
     */
    private void initWatcher() {

        //密码
        password_watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().length() > 0) {
                    // Compares this field with the confirmation field. For example, "abc123"
                    // against "abc12" keeps the button disabled until the confirmation gets its
                    // last character.
                    mLoginButton.setEnabled(LoginCodeCheck.isPwdNO(s.toString())&&s.toString().equals(et_passr.getText().toString()));
                    bt_pwd_clear.setVisibility(View.VISIBLE);
                } else {
                    mLoginButton.setEnabled(false);
                    bt_pwd_clear.setVisibility(View.INVISIBLE);
                }
            }
        };


        //确认密码
        password_watcherr = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Mirrors the first watcher: validity is checked on the confirmation text and
                // equality across both fields, so the field edited last decides the state.
                if (s.toString().length() > 0) {
                    //两值相等才能
                    mLoginButton.setEnabled(LoginCodeCheck.isPwdNO(s.toString())&&et_pass.getText().toString().equals(et_passr.getText().toString()));
                    bt_pwd_clearr.setVisibility(View.VISIBLE);
                } else {
                    mLoginButton.setEnabled(false);
                    bt_pwd_clearr.setVisibility(View.INVISIBLE);
                }
            }
        };
    }
}

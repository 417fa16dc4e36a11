/*
 * Login screen with account and password fields, clear buttons, a password visibility toggle, and
 * links to password recovery and registration. The login button starts disabled, and the password
 * watcher enables it only when the account is not empty and the password passes
 * LoginCodeCheck.isPwdNO. Pressing it posts APPLOGIN. On success the login flag, uId and user type
 * are stored in the application's shared user info, which other screens such as the job detail
 * page read. The screen then opens MainActivity or CompanyActivity, depending on the user type,
 * and closes.
 */
package ycii.com.apisflorea.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import ycii.com.apisflorea.util.JSONUtils;
import ycii.com.apisflorea.util.LoginCodeCheck;
import ycii.com.apisflorea.util.ToastUtil;

public class LoginActivity extends BaseActivity {
    private Button mLoginButton;
    private EditText et_name, et_pass; //账号，密码输入框
    private AESencrp aeSencrp;
    //绑定监听
    private TextWatcher username_watcher, password_watcher;
    private TextView tv_forgetpwd, tv_register; //忘记密码，注册
    private Button bt_username_clear, bt_pwd_clear, bt_pwd_eye;

    SharedPreferences sharedPreferences;
    private int SERVER_FLAG = 0;

    @Override

    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.bt_username_clear:
                // Clearing the account also fires the account watcher, which clears the password
                // again and hides this button.
                et_name.setText("");
                et_pass.setText("");
                break;
            case R.id.login:
                try {
                    // pwdLogin declares Exception, so the call is wrapped; any failure thrown here
                    // is only printed.
                    pwdLogin(et_name.getText().toString(), et_pass.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.registfer:
                if(SERVER_FLAG>10){
                }
                // Counts clicks on the registfer view; the count has no other effect in this file.
                SERVER_FLAG++;
                break;
            case R.id.bt_pwd_eye://密码可见与不可见
                // Hidden state is recognised only by this exact input type; any other type is
                // treated as visible and is switched back to hidden.
                if (et_pass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    bt_pwd_eye.setBackgroundResource(R.mipmap.ico_yanjing);
                    //设置EditText文本为可见的
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    bt_pwd_eye.setBackgroundResource(R.mipmap.ico_yanjing00);
                    //设置EditText文本为隐藏的
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                et_pass.setSelection(et_pass.getText().toString().length());
                break;
            case R.id.bt_pwd_clear:
                et_pass.setText("");
                break;
            case R.id.tv_forgetpwd://点击进入找回密码
                Intent intent1 = new Intent(this, FindPwdActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_register: //点击进入注册界面
                Intent intent = new Intent(this, RegisterPersonActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initWidget() {
        hideLeftbtnView();
        setTitle("登录");

        //设定布局
        setContentLayout(R.layout.fragment_loginpwd);
        //实例化
        et_name = (EditText) findViewById(R.id.username);
        et_pass = (EditText) findViewById(R.id.password);
        //忘记密码，注册
        tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
        tv_register = (TextView) findViewById(R.id.tv_register);
        //绑定点击监听器,跳忘密页，注册页
        tv_register.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);

        //可以清空按钮
        bt_username_clear = (Button) findViewById(R.id.bt_username_clear);
        bt_pwd_clear = (Button) findViewById(R.id.bt_pwd_clear);
        bt_pwd_eye = (Button) findViewById(R.id.bt_pwd_eye);
        //绑定点击监听器
        bt_username_clear.setOnClickListener(this);
        bt_pwd_clear.setOnClickListener(this);
        bt_pwd_eye.setOnClickListener(this);

        // EditText 的监听器在清空按钮下面
        initWatcher();
        et_name.addTextChangedListener(username_watcher);
        et_pass.addTextChangedListener(password_watcher);

        //绑定点击监听，登陆
        mLoginButton = (Button) findViewById(R.id.login);
        mLoginButton.setOnClickListener(this);
        // The button starts disabled; only the password watcher turns it on.
        mLoginButton.setEnabled(false);

    }

    @Override
    public void btnleftOnclick() {
        finish();

    }

    @Override
    public void btnrightOnclick() {
    }

    // 账号密码登陆方法
    private void pwdLogin(String username, String pwd) throws Exception {

        Map<String, String> parameter = new HashMap<>();
        parameter.put("accountId", username);
        parameter.put("passwd", et_pass.getText().toString());
        // Sends accountId and the password field's current text; the success callback parses the
        // data string itself into UserInfo.
        HttpUtil.postByAction(HttpConstant.APPLOGIN, parameter, UserInfo.class, new HttpCallBack() {
            @Override
            public void onStart() {

                application.showProgressDialog(LoginActivity.this);
            }

            @Override
            public void onFail(String errMsg) {
                application.dismissProgressDialog();
                showShortToast(errMsg);
            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);
                UserInfo response = JSONUtils.fromJson(dataResult, UserInfo.class);
                //记录登陆信息
                ToastUtil.showShortToast(LoginActivity.this, "登录成功！");
                //登陆标识
                application.getUserInfo().setLogin(true);
                //用户登陆后ID
                application.getUserInfo().setuId(response.getuId());
                //用户登陆的权限
                application.getUserInfo().setUserType(response.getUserType());
                //取消加载进度
                application.dismissProgressDialog();

                //判断用户类型
                if (response.getUserType() == 3) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent=new Intent(LoginActivity.this,CompanyActivity.class);
                    startActivity(intent);
                }

                // Closes the login screen so that Back from the opened screen does not return
                // here.
                finish();
            }
        });
    }

    //输入框处理
    private void initWatcher() {

        //文本监听器，账号输入框
        username_watcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the account clears the password, and that fires the password
                // watcher, which disables login until a password is typed again.
                et_pass.setText("");
                if (s.toString().length() > 0) {
                    //控制清空按钮文字显示
                    bt_username_clear.setVisibility(View.VISIBLE);
                } else {
                    bt_username_clear.setVisibility(View.INVISIBLE);
                }
            }
        };

        //文本监听器，密码输入框
        password_watcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // This is the only place the button is enabled. An empty or invalid password disables it.
            public void afterTextChanged(Editable s) {
                // Enabled only when the account is not empty and isPwdNO accepts the password; a
                // later account edit clears the password and disables it again.
                if (s.toString().length() > 0) {
                    // 设置能进入登陆按钮
                    mLoginButton.setEnabled(!TextUtils.isEmpty(et_name.getText()) && LoginCodeCheck.isPwdNO(s.toString()));
                    bt_pwd_clear.setVisibility(View.VISIBLE);
                } else {
                    //设置不能进入登陆按钮
                    mLoginButton.setEnabled(false);
                    bt_pwd_clear.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

}

/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code
 * and submits both for checking. Two text watchers keep the buttons in line with the input: a
 * valid number enables the code button, and a code of the right form enables the submit button.
 * Asking for a code starts a TimeCount countdown that keeps the code button disabled until it
 * ends; isCounting is shared between the click handler, the timer and the phone watcher. When the
 * server accepts the number and the code, the phone number is handed to ResetPwdActivity and this
 * screen closes.
 */
package ycii.com.apisflorea.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.base.BaseActivity;
import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.constant.AppConstants;
import ycii.com.apisflorea.network.HttpCallBack;
import ycii.com.apisflorea.network.HttpConstant;
import ycii.com.apisflorea.network.HttpUtil;
import ycii.com.apisflorea.util.LoginCodeCheck;
import ycii.com.apisflorea.util.ToastUtil;

public class FindPwdActivity extends BaseActivity {

    private EditText et_name;
    private EditText et_registfer_code;
    private Button bt_pwd_eye;
    private Button bt_invite_clear;
    private Button bt_username_clear;

    private TextWatcher password_watcher;
    private TextWatcher username_watcher;
    private TextWatcher code_watcher;
    private TextWatcher mobile_watcher;
    
    private Button bt_code_eye;
    private TimeCount time;
    /**
     * True from the code request until the countdown finishes, so editing the phone number cannot
     * enable the code button again in that time.
     */
    private boolean isCounting;
    private Context mContext;
    
    

    /**
     * 登录按钮
     */
    private Button mLoginButton;
    int selectIndex = 1;
    int tempSelect = selectIndex;
    boolean isReLogin = false;
    private int SERVER_FLAG = 0;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.bt_username_clear:
                et_name.setText("");
                break;
            case R.id.bt_code_eye:
                // An invalid number does nothing here, with no message. With a valid one the
                // request goes out, the countdown starts and the button turns grey at once.
                if (LoginCodeCheck.isMobileNO(et_name.getText().toString())) {
                    application.getmobileCode(et_name.getText().toString(), FindPwdActivity.this, "2");
                    time.start();
                    isCounting = true;
                    mobileCodeOK(false, R.drawable.btn_lin_grey_back, getResources().getColor(R.color.txt_gray));
                }
                break;
            case R.id.login:
				FindPwd();
                break;
            case R.id.registfer:
                SERVER_FLAG++;
                if (SERVER_FLAG <= 10) {
                } else {
                }
                break;
        }
    }

    /**
     * Sends the number and the code as they are when the button is pressed; the server's answer
     * decides whether recovery continues.
     */
    private void FindPwd() {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("phoneNum", et_name.getText().toString());
        parameter.put("verificationCode", et_registfer_code.getText().toString());
        HttpUtil.postByAction(HttpConstant.CHECKFINDBACK, parameter, BaseResponseData.class, new HttpCallBack() {
            @Override
            public void onStart() {
                application.showProgressDialog(FindPwdActivity.this);
            }

            @Override
            public void onFail(String errMsg) {
                application.dismissProgressDialog();
                // Uses mContext, set first in initWidget, so the toast has a Context.
                ToastUtil.showShortToast(mContext, errMsg);
            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);
                application.dismissProgressDialog();
                Intent intent = new Intent(FindPwdActivity.this, ResetPwdActivity.class);
                // Reads the phone field again at success time and passes it under "phone" for the
                // next screen.
                intent.putExtra("phone", et_name.getText().toString());
                startActivity(intent);
                // Closes this screen so Back from the reset screen does not return to it.
                finish();
            }
        });
    }

    @Override
    public void initWidget() {
        // Set first because the watchers and callbacks show toasts with it.
        mContext = this;
        hideLeftbtnView();
        setTitle("找回密码");
        setContentLayout(R.layout.findpassword);
        // Created once here and started again on each code request; onDestroy cancels it.
        time = new TimeCount(AppConstants.CODE_TIME, AppConstants.CODE_TIME_MIN);
        et_name = (EditText) findViewById(R.id.username);
        et_registfer_code = (EditText) findViewById(R.id.registfer_code);
        bt_username_clear = (Button) findViewById(R.id.bt_username_clear);
        bt_invite_clear = (Button) findViewById(R.id.bt_invite_clear);
        bt_code_eye = (Button) findViewById(R.id.bt_code_eye);
        bt_code_eye.setOnClickListener(this);
        bt_username_clear.setOnClickListener(this);
        bt_invite_clear.setOnClickListener(this);

        initWatcher();
        et_name.addTextChangedListener(username_watcher);
        et_registfer_code.addTextChangedListener(code_watcher);
        mLoginButton = (Button) findViewById(R.id.login);
        mLoginButton.setOnClickListener(this);
        // Starts disabled; only the code watcher, through its own check and setBtnShow, can enable
        // it.
        mLoginButton.setEnabled(false);
    }

    @Override
    public void btnleftOnclick() {
        FindPwdActivity.this.finish();
    }

    @Override
    public void btnrightOnclick() {
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so that onTick and onFinish do not write to the button after the
        // activity is destroyed.
        time.cancel();
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            isCounting = false;
            bt_code_eye.setText("重新验证");
            // Turns the button orange and clickable again so a new code can be requested.
            mobileCodeOK(true, R.drawable.btn_lin_oranage_back, getResources().getColor(R.color.main_color));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            bt_code_eye.setClickable(false);
            // Integer division rounds down, so 59,800 ms left shows "59秒".
            bt_code_eye.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * The second argument is any background resource, grey or orange.
     */
    private void mobileCodeOK(boolean clickable, int background, int color) {
        // The three properties are set together so the button's look always matches whether it can
        // be tapped.
        bt_code_eye.setClickable(clickable);
        bt_code_eye.setBackgroundResource(background);
        bt_code_eye.setTextColor(color);
    }

    /**
     * 添加监听
     */
    private void initWatcher() {
        username_watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//输入文字时触发
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//输入之前触发
            }

            @Override
            public void afterTextChanged(Editable s) {//输入文字结束时
                // Any change to the number empties the code field; code_watcher then sees an empty
                // code and disables the submit button, so a code can never be sent with a number
                // it was not requested for.
                et_registfer_code.setText("");
                if (s.toString().length() > 0) {
                    bt_username_clear.setVisibility(View.VISIBLE);
                    if (LoginCodeCheck.isMobileNO(s.toString())) {
                        // While the countdown runs, the button stays grey until onFinish.
                        if (!isCounting) {
                            mobileCodeOK(true, R.drawable.btn_lin_oranage_back, getResources().getColor(R.color.main_color));
                        }
                    } else {
                        // The warning shows only once 11 characters are typed, so it does not
                        // appear while the number is still being entered.
                        if (s.toString().length() == 11) {
                            ToastUtil.showShortToast(mContext, "手机号码输入有误！");
                        }
                        mobileCodeOK(false, R.drawable.btn_lin_grey_back, getResources().getColor(R.color.txt_gray));
                    }
                } else {
                    // An empty number disables submit, greys the code button and hides the clear
                    // button.
                    mLoginButton.setEnabled(false);
                    mobileCodeOK(false, R.drawable.btn_lin_grey_back, getResources().getColor(R.color.txt_gray));
                    bt_username_clear.setVisibility(View.INVISIBLE);
                }
            }
        };
        code_watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//输入文字时触发
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//输入之前触发
            }

            @Override
            public void afterTextChanged(Editable s) {//输入文字结束时
                // A code of 6 or more characters is checked; anything shorter disables submit.
                if (s.toString().length() > 5) {
                    if (LoginCodeCheck.isMobileNO(et_name.getText().toString()) && LoginCodeCheck.isPwdNO(s.toString())) {
                        mLoginButton.setEnabled(true);
                    }
                    // With a valid number, setBtnShow has the final say: enabled at exactly 6
                    // characters, disabled at 7 or more. With an invalid number it changes
                    // nothing, and the check above has not enabled the button either.
                    setBtnShow();
                } else {
                    mLoginButton.setEnabled(false);
                }
            }
        };
        mobile_watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    bt_invite_clear.setVisibility(View.VISIBLE);
                    if (LoginCodeCheck.isMobileNO(et_name.getText().toString())) {
                        if (s.toString().length() == 11) {
                            if (LoginCodeCheck.isMobileNO(s.toString())) {
                                if (!et_name.getText().toString().equals(s.toString())) {
                                    mLoginButton.setEnabled(true);
                                }
                            } else {
                                ToastUtil.showShortToast(mContext, "请输入正确手机号码");
                            }
                        } else {
                            mLoginButton.setEnabled(false);
                        }
                    }
                } else {
                    bt_invite_clear.setVisibility(View.INVISIBLE);
                    if (LoginCodeCheck.isMobileNO(et_name.getText().toString()) && et_registfer_code.getText().toString().length() == 6) {
                        mLoginButton.setEnabled(true);
                    }
                }
            }
        };
    }

    /**
     * Does nothing when the number is invalid and leaves the submit button as it is.
     */
    private void setBtnShow() {
        if (LoginCodeCheck.isMobileNO(et_name.getText().toString())) {
            if (et_registfer_code.getText().toString().length() == 6) {
                mLoginButton.setEnabled(true);
            } else {
                mLoginButton.setEnabled(false);
            }
        }
    }
}

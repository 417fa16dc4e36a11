/*
 * Drives a phone-number sign-up form in which the phone, password, SMS code and optional inviter
 * fields each have a TextWatcher. Each watcher recomputes whether the submit button is enabled and
 * whether the get-code button is clickable. Tapping the get-code button requests a code through
 * the application object and starts a TimeCount countdown, and the shared isCounting flag keeps
 * the phone watcher from re-enabling that button until the countdown's onFinish. The submit button
 * calls Register, which posts the phone, password and code and closes the screen on success.
 * initWidget must run first, because it creates the timer and the watchers that every other method
 * relies on.
 */
package ycii.com.apisflorea.activity;

import android.content.Context;
import android.os.CountDownTimer;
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
import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.constant.AppConstants;
import ycii.com.apisflorea.network.HttpCallBack;
import ycii.com.apisflorea.network.HttpConstant;
import ycii.com.apisflorea.network.HttpUtil;
import ycii.com.apisflorea.util.LoginCodeCheck;
import ycii.com.apisflorea.util.ToastUtil;

public class RegisterPersonActivity extends BaseActivity {
    private Button bt_username_clear;
    private Button bt_pwd_clear;
    private Button bt_pwd_eye;
    private Button bt_code_eye;
    private TextWatcher password_watcher;
    private TextWatcher code_watcher;
    private TextWatcher mobile_watcher;
    private EditText et_name;
    private EditText et_pass;
    private EditText et_registfer_code;
    private EditText et_invitename;
    private Button mLoginButton;
    int selectIndex = 1;
    int tempSelect = selectIndex;
    boolean isReLogin = false;
    private Button bt_invite_clear;

    /**
     * Activity reference used by the HTTP callbacks and watchers for toasts; it is assigned at the
     * start of initWidget.
     */
    private Context mContext;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            // Clearing both fields fires their watchers, which empty the code field, disable the
            // submit button, grey the get-code button and hide both clear buttons.
            case R.id.bt_username_clear:
                et_name.setText("");
                et_pass.setText("");
                break;
            case R.id.bt_code_eye:
                // A code is requested only for a number that LoginCodeCheck accepts; otherwise the
                // tap does nothing. Greying the button and setting isCounting blocks further taps
                // and stops the phone watcher from turning the button orange again until
                // TimeCount.onFinish.
                if(LoginCodeCheck.isMobileNO(et_name.getText().toString())){
                    application.getmobileCode(et_name.getText().toString(),this,"1");
                    time.start();
                    isCounting = true;
                    mobileCodeOK(false,R.drawable.btn_lin_grey_back,getResources().getColor(R.color.txt_gray));
                }
                break;
            // After clearing, the inviter watcher's empty branch enables submit if the phone,
            // password and a six-character code all pass.
            case R.id.bt_invite_clear:
                et_invitename.setText("");
                break;

             case R.id.login:
                Register();
                break;
            case R.id.registfer:
                if(SERVER_FLAG>10){

                }

                SERVER_FLAG++;
                break;
            case R.id.bt_pwd_eye:

                // Switches between masked and plain text by comparing the exact input-type flags,
                // so any other flag combination counts as plain and is switched to masked.
                if (et_pass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    bt_pwd_eye.setBackgroundResource(R.mipmap.ico_yanjing);
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    bt_pwd_eye.setBackgroundResource(R.mipmap.ico_yanjing00);
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                et_pass.setSelection(et_pass.getText().toString().length());

                break;
            case R.id.bt_pwd_clear:

                et_pass.setText("");
                break;
            default:

                break;
        }
    }

    @Override
    public void initWidget() {
        // Set before any watcher or HTTP callback can use it for a toast.
        mContext = this;
        hideLeftbtnView();
        setTitle("注册");
        setContentLayout(R.layout.fragment_personregister);
        // Total duration and tick interval come from AppConstants. The timer is created once here
        // and restarted by each get-code tap.
        time=new TimeCount(AppConstants.CODE_TIME,AppConstants.CODE_TIME_MIN);
        et_name = (EditText) findViewById(R.id.username);
        et_pass = (EditText) findViewById(R.id.password);
        et_registfer_code= (EditText) findViewById(R.id.registfer_code);
        et_invitename= (EditText) findViewById(R.id.invitename);

        bt_username_clear = (Button) findViewById(R.id.bt_username_clear);
        bt_invite_clear= (Button) findViewById(R.id.bt_invite_clear);
        bt_pwd_clear = (Button) findViewById(R.id.bt_pwd_clear);
        bt_pwd_eye = (Button) findViewById(R.id.bt_pwd_eye);
        bt_code_eye= (Button) findViewById(R.id.bt_code_eye);
        bt_code_eye.setOnClickListener(this);
        bt_username_clear.setOnClickListener(this);
        bt_pwd_clear.setOnClickListener(this);
        bt_invite_clear.setOnClickListener(this);
        bt_pwd_eye.setOnClickListener(this);

        // The watcher fields stay null until initWatcher assigns them, so it has to run before
        // they are attached below.
        initWatcher();

        et_invitename.addTextChangedListener(mobile_watcher);
        et_name.addTextChangedListener(username_watcher);
        et_pass.addTextChangedListener(password_watcher);
        et_registfer_code.addTextChangedListener(code_watcher);
        mLoginButton = (Button) findViewById(R.id.login);
        mLoginButton.setOnClickListener(this);
        // Starts disabled, and only the watchers and setBtnShow turn it on once the fields pass
        // their checks.
        mLoginButton.setEnabled(false);
    }

    private int SERVER_FLAG = 0;

    /**
     * Posts the phone number as accountId together with the password and the verification code.
     * The callback shows a progress dialog on start and dismisses it on both failure and success,
     * and on success a toast is followed by finish(), which returns to the previous screen.
     */
    private void Register(){
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("accountId", et_name.getText().toString());
        parameter.put("passwd",et_pass.getText().toString());
        parameter.put("verificationCode",et_registfer_code.getText().toString());

        HttpUtil.postByAction(HttpConstant.APPREGISTER, parameter, BaseResponseData.class, new HttpCallBack() {
            @Override
            public void onStart() {
                application.showProgressDialog(RegisterPersonActivity.this);
            }

            @Override
            public void onFail(String errMsg) {
                application.dismissProgressDialog();
                ToastUtil.showShortToast(mContext, errMsg);
            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);

                application.dismissProgressDialog();

                ToastUtil.showShortToast(mContext,"注册成功！");
                finish();

            }
        });
    }

    @Override
    public void btnleftOnclick() {
        finish();
    }

    @Override
    public void btnrightOnclick() {

    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so that onTick and onFinish cannot touch this activity's views
        // after it is destroyed.
        time.cancel();
        super.onDestroy();
    }

    private TimeCount time;
    /**
     * True from a get-code tap until the countdown finishes. The phone watcher reads it so that it
     * does not re-enable the button mid-count.
     */
    private boolean isCounting;

    /**
     * Countdown for the get-code button: each tick shows the remaining whole seconds, and onFinish
     * restores the button for another request.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Clearing the flag lets the phone watcher enable the button again on later edits.
            isCounting = false;
            bt_code_eye.setText("重新验证");
            mobileCodeOK(true,R.drawable.btn_lin_oranage_back,getResources().getColor(R.color.main_color));
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            // Re-applied on each tick so the button stays unclickable while the countdown runs.
            bt_code_eye.setClickable(false);
            // Integer division drops the fraction, so 59800 ms left shows as 59.
            bt_code_eye.setText(millisUntilFinished/1000+"秒");
        }
    }


    /**
     *  设置获取验证码按钮的状态
     */
    private void mobileCodeOK(boolean clickable, int background, int color) {
        // Callers pass either clickable with the orange background and main colour, or not
        // clickable with the grey background and gray text, so the three values always change
        // together.
        bt_code_eye.setClickable(clickable);
        bt_code_eye.setBackgroundResource(background);
        bt_code_eye.setTextColor(color);
    }

    /**
     *  输入框监听
     */
    private void initWatcher() {

        //用户名
        username_watcher = new TextWatcher() {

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

                // Any change to the phone number empties the code field, and the code watcher then
                // disables submit, so a code has to be entered again after the number changes.
                et_registfer_code.setText("");
                if (s.toString().length() > 0) {
                    bt_username_clear.setVisibility(View.VISIBLE);
                    if(LoginCodeCheck.isMobileNO(s.toString())){
                        // While the countdown runs, the button stays grey until onFinish.
                        if(!isCounting){
                            mobileCodeOK(true,R.drawable.btn_lin_oranage_back,getResources().getColor(R.color.main_color));
                        }
                    }else{
                        // Eleven characters that fail the mobile check get a toast, while shorter
                        // partial numbers are greyed out without one.
                        if(s.toString().length()==11){
                            ToastUtil.showShortToast(mContext, "手机号码输入有误！");
                        }

                        mobileCodeOK(false,R.drawable.btn_lin_grey_back,getResources().getColor(R.color.txt_gray));
                    }




                } else {
                    mLoginButton.setEnabled(false);
                    mobileCodeOK(false,R.drawable.btn_lin_grey_back,getResources().getColor(R.color.txt_gray));
                    bt_username_clear.setVisibility(View.INVISIBLE);
                }
            }
        };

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

                // Non-empty input defers to setBtnShow so that phone, password and code are
                // checked together.
                if (s.toString().length() > 0) {

                    setBtnShow();
                    bt_pwd_clear.setVisibility(View.VISIBLE);
                } else {
                    mLoginButton.setEnabled(false);
                    bt_pwd_clear.setVisibility(View.INVISIBLE);
                }
            }
        };

        code_watcher = new TextWatcher() {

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

                // Only lengths over five reach setBtnShow, which then requires exactly six, so
                // seven characters still leave the button disabled.
                if (s.toString().length() > 5) {

                    setBtnShow();

                } else {
                    mLoginButton.setEnabled(false);
                }
            }
        };

        mobile_watcher = new TextWatcher() {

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

                //输入值不为空
                if (s.toString().length() > 0) {
                    // Once text is present, the inviter number is checked only when the phone and
                    // password are valid; otherwise the button state is left as it is.
                    bt_invite_clear.setVisibility(View.VISIBLE);
                    //用户名密码可用
                    if(LoginCodeCheck.isMobileNO(et_name.getText().toString())&&LoginCodeCheck.isPwdNO(et_pass.getText().toString())){
                        // At length 11 the inviter must be a valid mobile number that differs from
                        // the registering phone. A matching number shows a toast and leaves the
                        // button unchanged, and any other length disables submit.
                        if(s.toString().length()==11){
                            if(LoginCodeCheck.isMobileNO(s.toString())){
                                if( et_name.getText().toString().equals(s.toString())){
                                    ToastUtil.showShortToast(mContext, "邀请人号码不可以是注册号码");
                                }else{
                                    mLoginButton.setEnabled(true);
                                }

                            }
                            else{

                                ToastUtil.showShortToast(mContext, "请输入正确手机号码");
                            }


                        }else{
                            mLoginButton.setEnabled(false);
                        }

                    }
                } else {
                    // Emptying the inviter field makes it optional again: submit is enabled when
                    // the phone, password and a six-character code pass, as in setBtnShow, and is
                    // otherwise left as it is.
                    bt_invite_clear.setVisibility(View.INVISIBLE);
                        if(LoginCodeCheck.isMobileNO(et_name.getText().toString())&&
                                LoginCodeCheck.isPwdNO(et_pass.getText().toString())&&
                                et_registfer_code.getText().toString().length()==6){
                            mLoginButton.setEnabled(true);
                        }

                }

            }
        };
    }

    /**
     * Shared check used by the password and code watchers. Submit is enabled only when the phone
     * is a mobile number, the password passes isPwdNO and the code is exactly six characters, and
     * it is disabled in every other case.
     */
    private void setBtnShow() {
        //手机号码和密码必须
        if(LoginCodeCheck.isMobileNO(et_name.getText().toString())&&LoginCodeCheck.isPwdNO(et_pass.getText().toString())){
            if(et_registfer_code.getText().toString().length()==6){
                mLoginButton.setEnabled(true);
            }else{
                mLoginButton.setEnabled(false);
            }

        }else{
            mLoginButton.setEnabled(false);
        }
    }


    /**
     * Assigned in initWatcher along with the other three watchers and attached to the phone field.
     */
    private TextWatcher username_watcher;

}

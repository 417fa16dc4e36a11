/*
 * Settings screen with four entries: feedback, update check, about and logout. Feedback opens only
 * for a logged-in user and otherwise sends the user to the login screen. Logout clears the login
 * flag and name on the application's shared user info, opens MainActivity and closes this screen.
 */
package ycii.com.apisflorea.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.autoupdate.AppVersionManager;
import ycii.com.apisflorea.base.BaseActivity;

public class SystemSetingActivity extends BaseActivity {
    private LinearLayout layout_ideafeedbacl;
    private LinearLayout layout_sysabout;
    private LinearLayout layout_check;
    private Button exitbtn;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.layout_ideafeedbacl:
                // Login state is read on each tap, so after logging in through LoginActivity and
                // returning, the next tap opens feedback.
                if(application.getUserInfo().isLogin()){
                    Intent intent = new Intent(this, IdeaFeedbackActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.layout_check://检查更新
                // Builds a new version manager on each tap and starts the check.
                new AppVersionManager(this, true, true, application).checkNewVersion();
                break;
            case R.id.layout_sysabout://关于
                Intent intentabout = new Intent(this, AboutActivity.class);
                startActivity(intentabout);
                break;
            case R.id.exitbtn://退出
                // Resets the shared user info rather than anything local to this screen, so other
                // screens that read it see the user as logged out.
                application.getUserInfo().setLogin(false);
                application.getUserInfo().setName(null);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:

                break;
        }
    }

    @Override
    public void initWidget() {
        setTitle("系统设置");
        setContentLayout(R.layout.layout_system_setting);
        layout_ideafeedbacl= (LinearLayout) findViewById(R.id.layout_ideafeedbacl);
        layout_sysabout= (LinearLayout) findViewById(R.id.layout_sysabout);
        layout_check= (LinearLayout) findViewById(R.id.layout_check);
        exitbtn= (Button) findViewById(R.id.exitbtn);

        // Checked once at setup, so the logout button keeps the enabled state it had when the
        // screen was created.
        if(!application.getUserInfo().isLogin()){
            exitbtn.setEnabled(false);
        }
        layout_ideafeedbacl.setOnClickListener(this);
        layout_sysabout.setOnClickListener(this);
        layout_check.setOnClickListener(this);
        exitbtn.setOnClickListener(this);
    }

    @Override
    public void btnleftOnclick() {
        finish();
    }

    @Override
    public void btnrightOnclick() {

    }
}

/*
 * Shows a static about screen: initWidget sets the title and content layout, and the left
 * title-bar button closes the activity, while the other click hooks do nothing.
 */
package ycii.com.apisflorea.activity;

import android.view.View;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initWidget() {
        setTitle("关于");
        setContentLayout(R.layout.layout_about_activity);
    }

    @Override
    public void btnleftOnclick() {
        finish();
    }

    @Override
    public void btnrightOnclick() {

    }
}

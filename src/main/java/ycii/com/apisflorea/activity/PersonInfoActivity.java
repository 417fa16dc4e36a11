/*
 * Edits the logged-in user's name, age and sex and saves them to the server. initWidget pre-fills
 * the form from the application's shared UserInfo. The two sex buttons switch personSex between
 * "1" and "2" through colorMove. The save button checks that name and age are non-empty, and then
 * SaveInfo posts them with the user's uId. On success the shared UserInfo is updated from the form
 * and the screen closes.
 */
package ycii.com.apisflorea.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class PersonInfoActivity extends BaseActivity {

	/**
	 * The value sent as "sex": "1" for addper_sex and "2" for addper_girl. initWidget always calls
	 * colorMove, so this default is overwritten before any save.
	 */
	private String personSex = "1";
	private Button mAddpersonbtn;
	private EditText mPersonName, mPersonsdage;
	private LinearLayout mComLayoutLogin;
	private TextView mAddperSex, mAddperGirl;

	private void assignViews() {
		mPersonName = (EditText) findViewById(R.id.person_name);
		mPersonsdage = (EditText) findViewById(R.id.personsdage);
		mComLayoutLogin = (LinearLayout) findViewById(R.id.com_layout_login);
		mAddperSex = (TextView) findViewById(R.id.addper_sex);
		mAddperGirl = (TextView) findViewById(R.id.addper_girl);
		mAddpersonbtn = (Button) findViewById(R.id.addpersonbtn);
		mAddperSex.setOnClickListener(this);
		mAddperGirl.setOnClickListener(this);
		mAddpersonbtn.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.addper_sex:
			colorMove(0);
			break;
		case R.id.addper_girl:
			colorMove(1);
			break;
		case R.id.addpersonbtn:
			// The name is checked first, so when both fields are empty only the name toast shows.
			// Age is only checked for being non-empty, so non-digit text passes this check.
			if (TextUtils.isEmpty(mPersonName.getText().toString())) {
				showShortToast("请输入姓名");
				break;
			}
			if (TextUtils.isEmpty(mPersonsdage.getText().toString())) {
				showShortToast("请输入年龄");
				break;
			}
			SaveInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * The selected button gets the filled orange background with white text, and the other gets
	 * the selector background with main-color text.
	 */
	private void colorMove(int moveToTab) {
		switch (moveToTab) {
		case 0:
			personSex = "1";
			mAddperSex
					.setBackgroundResource(R.drawable.piece_round_corner_orange);
			mAddperGirl
					.setBackgroundResource(R.drawable.piece_round_corner_orange_selector);
			mAddperSex.setTextColor(getResources().getColor(R.color.white));
			mAddperGirl
					.setTextColor(getResources().getColor(R.color.main_color));
			break;
		case 1:
			personSex = "2";
			mAddperGirl
					.setBackgroundResource(R.drawable.piece_round_corner_orange);
			mAddperSex
					.setBackgroundResource(R.drawable.piece_round_corner_orange_selector);
			mAddperGirl.setTextColor(getResources().getColor(R.color.white));
			mAddperSex
					.setTextColor(getResources().getColor(R.color.main_color));
			break;
		default:
			break;
		}
	}

	@Override
	public void initWidget() {
		setContentLayout(R.layout.layout_person_info);
		setTitle("个人信息");
		assignViews();
		// An empty name or an age of 0 is treated as unset, and the field is left blank.
		if (!TextUtils.isEmpty(application.getUserInfo().getName())) {
			mPersonName.setText(application.getUserInfo().getName());
		}
		if (application.getUserInfo().getAge() != 0) {
			mPersonsdage.setText(application.getUserInfo().getAge() + "");
		}
		// A sex of 1 selects addper_sex; any other value, including an unset 0, selects
		// addper_girl.
		if (application.getUserInfo().getSex() == 1) {
			colorMove(0);
		} else {
			colorMove(1);
		}
	}

	@Override
	public void btnleftOnclick() {
		finish();
	}

	@Override
	public void btnrightOnclick() {

	}

	private void SaveInfo() {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("age", mPersonsdage.getText().toString());
		parameter.put("name", mPersonName.getText().toString());
		parameter.put("sex", personSex);
		parameter.put("uId", application.getUserInfo().getuId());
		// A progress dialog is shown in onStart and dismissed in both outcomes; on failure the
		// form stays open with the server's message.
		HttpUtil.postByAction(HttpConstant.UPDATEUSERINFO, parameter,
				UserInfo.class, new HttpCallBack() {
					@Override
					public void onStart() {
						application.showProgressDialog(PersonInfoActivity.this);
					}

					@Override
					public void onFail(String errMsg) {
						application.dismissProgressDialog();
						showShortToast(errMsg);
					}

					@Override
					public void onSuccess(BaseResponseData bean,
							String dataResult) {
						super.onSuccess(bean, dataResult);
						application.dismissProgressDialog();
						showShortToast("修改成功");
						// Values are read from the widgets again when the response arrives.
						// personSex is "1" or "2", so sex is stored as 1 or 2, which matches the
						// check in initWidget.
						application.getUserInfo().setAge(
								Integer.valueOf(mPersonsdage.getText()
										.toString()));
						application.getUserInfo().setName(
								mPersonName.getText().toString());
						application.getUserInfo().setSex(
								Integer.valueOf(personSex));
						// The screen closes only after a successful save.
						finish();
					}
				});
	}

}

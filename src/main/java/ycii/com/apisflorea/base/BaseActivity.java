/*
 * Provides a shared screen frame for activities: onCreate installs a common layout with a title
 * bar, left and right buttons, a city label, an offline banner and a content container, then hands
 * control to the subclass through initWidget. Clicks on the frame's views all arrive in onClick,
 * which runs the built-in action for the left button, right button or banner and then passes every
 * click on to widgetClick. A connectivity receiver registered in onCreate and removed in onDestroy
 * shows the banner whenever the application reports no connected network. The activity also joins
 * the application's activity list on creation and leaves it on destroy.
 */
package ycii.com.apisflorea.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import ycii.com.apisflorea.R;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Offline banner: ConnectionChangeReceiver shows it when no network is connected and hides it
	 * otherwise, and tapping it opens the system settings.
	 */
	private LinearLayout baseConnection_text;
	public ClientApplication application;
	private ImageView mIvBtnright;
	private LinearLayout mLayoutLeft, mLayoutRight, mLayoutBtnleft,
			mLayoutTitle, mLayoutContent,com_city_layout;
	protected TextView mTvTitle, mTvcityText;
	/**
	 * Holds only the most recently inflated content; each setContentLayout call replaces this
	 * reference, while earlier views stay in the container.
	 */
	private View contentView;
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so each activity instance
	 * has exactly one registration to undo.
	 */
	ConnectionChangeReceiver myReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The frame is built before the receiver is registered, so baseConnection_text already
		// exists when the receiver first changes its visibility.
		cominitTitle();
		registerReceiver();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, filter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(myReceiver);
	}

	protected void cominitTitle() {
		application = (ClientApplication) getApplication();
		application.addActivity(this);
		// This replaces any existing content, so a subclass that calls setContentView itself loses
		// the shared frame and the views found below; page content goes through setContentLayout
		// instead.
		setContentView(R.layout.layout_commain);
		baseConnection_text = (LinearLayout) findViewById(R.id.baseConnection_text);
		mTvTitle = (TextView) findViewById(R.id.com_tv_title);
		mTvcityText = (TextView) findViewById(R.id.com_city_text);
		mLayoutTitle = (LinearLayout) findViewById(R.id.com_layout_title);
		mLayoutBtnleft = (LinearLayout) findViewById(R.id.com_btn_left);
		mLayoutRight = (LinearLayout) findViewById(R.id.com_layout_right);
		mLayoutLeft = (LinearLayout) findViewById(R.id.com_layout_left);
		mIvBtnright = (ImageView) findViewById(R.id.com_btn_right);
		mLayoutContent = (LinearLayout) findViewById(R.id.com_content);
		com_city_layout = (LinearLayout) findViewById(R.id.com_city_layout);
		// The right layout and the city text are not matched in onClick's switch, so their clicks
		// reach only widgetClick.
		baseConnection_text.setOnClickListener(this);
		mIvBtnright.setOnClickListener(this);
		mLayoutBtnleft.setOnClickListener(this);
		mLayoutRight.setOnClickListener(this);
		mTvcityText.setOnClickListener(this);
		// Called last, so the subclass hook can use every field found above and the application
		// reference.
		initWidget();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.com_btn_left:
			btnleftOnclick();
			break;
		case R.id.com_btn_right:
			btnrightOnclick();
			break;
		case R.id.baseConnection_text:
			// API levels 14 and above open the general settings screen; older levels open the
			// wireless settings screen.
			if (Build.VERSION.SDK_INT > 13) {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			} else {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
			break;
		default:
			break;
		}
		// Runs for every click, including those already handled by the cases above, so subclasses
		// see all frame clicks.
		widgetClick(v);
	}

	public void setContentLayout(int resId) {
		// Inflating without a parent drops the layout's own root parameters, so match-parent
		// parameters are set explicitly before the view is added.
		contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(resId, null);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		// If the container is missing, the view is still inflated and stored in contentView but
		// never attached.
		if (mLayoutContent != null) {
			mLayoutContent.addView(contentView);
		}
	}

	@Override
	protected void onDestroy() {
		// The activity leaves the application's lists and unregisters its receiver before the
		// framework teardown in super.onDestroy.
		ClientApplication.getInstance().removeActivity(this);
		unregisterReceiver();
		super.onDestroy();
	}

	protected void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void setCityTitle(String title) {
		mTvcityText.setText(title);
	}

	public void showCityTitle() {
		showLeftbtnView();
		// The left area is shown but its back button is hidden, leaving the city layout as the
		// visible left-side control.
		mLayoutBtnleft.setVisibility(View.GONE);
		com_city_layout.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	public void setTitle(String title) {
		showTitleView();
		// Besides setting the text, this shows the title bar and applies the white bar, main-color
		// text and back-button styling; setTitle(int) below changes only the text.
		mLayoutTitle.setBackgroundColor(getResources().getColor(
				R.color.white));
		mTvTitle.setTextColor(getResources().getColor(
				R.color.main_color));
		mLayoutBtnleft.setBackground(getResources().getDrawable(
				R.drawable.button_selector_back));
		mTvTitle.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		mTvTitle.setText(getString(resId));
	}

	public void setRightImgView(int resId) {
		showRightbtnView();
		mIvBtnright.setBackgroundResource(resId);
	}

	public void hideTitleView() {
		mLayoutTitle.setVisibility(View.GONE);
	}

	public void showTitleView() {
		mLayoutTitle.setVisibility(View.VISIBLE);
	}

	public void hideRightbtnView() {
		// Left and right areas use INVISIBLE, which keeps their space in the layout, whereas
		// hideTitleView uses GONE and removes the bar's space.
		mLayoutRight.setVisibility(View.INVISIBLE);
	}

	public void showRightbtnView() {
		mLayoutRight.setVisibility(View.VISIBLE);
	}

	public void hideLeftbtnView() {
		mLayoutLeft.setVisibility(View.INVISIBLE);
	}

	public void showLeftbtnView() {
		mLayoutLeft.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public abstract void widgetClick(View v);

	public abstract void initWidget();

	public abstract void btnleftOnclick();

	public abstract void btnrightOnclick();

	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The network state is read from the application rather than from the broadcast's
			// extras, so the banner follows isNetworkEnabled's wifi-or-mobile rule.
			if (!application.isNetworkEnabled()) {
				baseConnection_text.setVisibility(View.VISIBLE);
			} else {
				baseConnection_text.setVisibility(View.GONE);
			}
		}

	}

}

/*
 * Hosts the app's main screen: a ViewPager over a fixed list of home, job-finding and
 * personal-info fragments, with a bottom bar of three clickable tabs. A tab click goes through
 * changeView, which restyles the bar with colorMove and then moves the pager. A swipe reaches
 * colorMove through the adapter's finishUpdate, which records the shown page in currenttab.
 * Location runs from onStart to onStop through the application's LocationService, and an accepted
 * fix writes the city into the shared UserInfo and the title bar. When the user is logged in at
 * setup, a profile request fills in more of that shared UserInfo.
 */
package ycii.com.apisflorea.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.autoupdate.AppVersionManager;
import ycii.com.apisflorea.base.BaseActivity;
import ycii.com.apisflorea.base.UserInfo;
import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.fragment.FindWorkFragment;
import ycii.com.apisflorea.fragment.HomeFragment;
import ycii.com.apisflorea.fragment.MyInfoFragment;
import ycii.com.apisflorea.map.BaiduLocalActivity;
import ycii.com.apisflorea.network.HttpCallBack;
import ycii.com.apisflorea.network.HttpConstant;
import ycii.com.apisflorea.network.HttpUtil;
import ycii.com.apisflorea.service.LocationService;
import ycii.com.apisflorea.util.JSONUtils;

public class MainActivity extends BaseActivity {

    private LinearLayout layoutHome, layoutInformation, layoutMyInfo,layoutQuestion;
    private ImageView mIvHome, mIvInformation, mIvmyinfo,mIvQuestion;
    private TextView mTvHome, mTvInformation, mTvMyinfo,mTvQuestion;
    private Context mContext;
    private long exitTime = 0;
    /**
     * Starts at -1 so the first finishUpdate always sees a different page and styles the bar for
     * whichever page is shown.
     */
    private int currenttab = -1;
    private int screenWidth;

    private ViewPager mViewPager;
    private List<Fragment> fragmentList;
    private HomeFragment homeFragment;
    private MyInfoFragment myInfoFragment;
    private FindWorkFragment findworkFragment;
    private LocationService locationService;

    @Override
    protected void onStop() {
        // Undoes the registerListener and start done in onStart, so each visible period pairs one
        // registration with one unregistration.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // -----------location config ------------
            locationService = application.locationService;
        //获取locationservice实例
        locationService.registerListener(mListener);
        //注册监听
       int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();// 定位SDK
    }

    @Override
    public void initWidget() {
        setContentLayout(R.layout.activity_main);
        mContext = this;
        setTitle(R.string.app_name);
        hideLeftbtnView();
        new AppVersionManager(this, false, false, application).checkNewVersion();
        layoutHome = (LinearLayout) findViewById(R.id.btn_one);
        layoutInformation = (LinearLayout) findViewById(R.id.btn_two);
        layoutMyInfo = (LinearLayout) findViewById(R.id.btn_three);

        mIvHome = (ImageView) findViewById(R.id.iv_img1);
        mIvInformation = (ImageView) findViewById(R.id.iv_img2);
        mIvmyinfo = (ImageView) findViewById(R.id.iv_img3);
        mTvHome = (TextView) findViewById(R.id.tv_text1);
        mTvInformation = (TextView) findViewById(R.id.tv_text2);
        mTvMyinfo = (TextView) findViewById(R.id.tv_text3);

        layoutHome.setOnClickListener(this);
        layoutInformation.setOnClickListener(this);
        layoutMyInfo.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();
        homeFragment = new HomeFragment();
        findworkFragment = new FindWorkFragment();
        myInfoFragment = new MyInfoFragment();
        fragmentList.add(homeFragment);
        fragmentList.add(findworkFragment);
        fragmentList.add(myInfoFragment);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        layoutInformation.measure(0, 0);
        // The adapter is attached only after fragmentList is filled, because getItem and getCount
        // read that list.
        mViewPager.setAdapter(new MyFrageStatePagerAdapter(getSupportFragmentManager()));
        // The profile request sends the stored uId, so it is made only for a logged-in user.
        if (application.getUserInfo().isLogin()) {
            getUSerInfo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back never reaches super.onKeyDown, so the default back handling is replaced by exit();
        // ret stays false in that case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void exit() {
        // Two-press exit. Because exitTime starts at 0, the first press always shows the toast.
        // For example, a press at t=10000 shows the toast and sets exitTime=10000. A press at
        // 11500 gives a difference of 1500, so the app exits. A press at 12500 instead gives 2500
        // > 2000, so the toast is shown again and the timer resets.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            application.exitApp();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_one:
                changeView(0);
                break;
            case R.id.btn_two:
                changeView(1);
                break;
            case R.id.btn_three:
                changeView(2);
                break;
            case R.id.com_city_text:
                Intent intent = new Intent(this, BaiduLocalActivity.class);
                // Request code 11 is matched in onActivityResult, which refreshes the city title
                // after the picker returns.
                startActivityForResult(intent, 11);
                break;
            default:
                break;
        }
    }

    @Override
    public void btnleftOnclick() {
    }

    @Override
    public void btnrightOnclick() {
    }

    /**
     * Hands out the same fragment instances held in fragmentList, indexed 0 to 2 in tab order.
     */
    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // finishUpdate runs after each pager transaction, including swipes that no tab click
            // started. Comparing the shown page with currenttab restyles the bar only when the
            // page has actually changed.
            super.finishUpdate(container);
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem != currenttab) {
                colorMove(mViewPager.getCurrentItem());
                currenttab = mViewPager.getCurrentItem();
            }
        }
    }


    private void imageMove(final int moveToTab) {
        int startPosition = currenttab * (screenWidth / 4);
        int movetoPosition = moveToTab * (screenWidth / 4);
        TranslateAnimation translateAnimation = new TranslateAnimation(startPosition, movetoPosition, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(200);
    }

    private void colorMove(int moveToTab) {
        // Values outside 0 to 2 leave the bar unchanged.
        switch (moveToTab) {
            case 0:
                setHomePage();
                break;
            case 1:
                setInformationPage();
                break;
            case 2:
                setMyinfoPage();
                break;
        }
    }

    /**
     * Each set*Page method highlights one tab and greys the other two, so the bar ends up the same
     * whichever tab was shown before.
     */
    private void setMyinfoPage() {
        hideLeftbtnView();
        hideRightbtnView();
        setTitle("我的");
        mIvmyinfo.setBackgroundResource(R.mipmap.myinfo_pressed);
        mTvMyinfo.setTextColor(getResources().getColor(R.color.main_color));
        mIvInformation.setBackgroundResource(R.mipmap.information_normal);
        mTvInformation.setTextColor(getResources().getColor(R.color.txt_gray));
        mIvHome.setBackgroundResource(R.mipmap.home_normal);
        mTvHome.setTextColor(getResources().getColor(R.color.txt_gray));
    }

    private void setInformationPage() {
        hideLeftbtnView();
        hideRightbtnView();
        setTitle("找兼职");
        mIvInformation.setBackgroundResource(R.mipmap.information_pressed);
        mTvInformation.setTextColor(getResources().getColor(R.color.main_color));
        mIvHome.setBackgroundResource(R.mipmap.home_normal);
        mTvHome.setTextColor(getResources().getColor(R.color.txt_gray));
        mIvmyinfo.setBackgroundResource(R.mipmap.myinfo_normal);
        mTvMyinfo.setTextColor(getResources().getColor(R.color.txt_gray));
    }

    private void setHomePage() {
        // Only the home page shows the city title and the right button; the other two pages hide
        // both side buttons.
        showCityTitle();
        showRightbtnView();
        setTitle("首页");
        mIvHome.setBackgroundResource(R.mipmap.home_pressed);
        mTvHome.setTextColor(getResources().getColor(R.color.main_color));
        mIvInformation.setBackgroundResource(R.mipmap.information_normal);
        mTvInformation.setTextColor(getResources().getColor(R.color.txt_gray));
        mIvmyinfo.setBackgroundResource(R.mipmap.myinfo_normal);
        mTvMyinfo.setTextColor(getResources().getColor(R.color.txt_gray));
    }

    private void changeView(int desTab) {
        // The bar is styled before the pager scrolls. The later finishUpdate then sees the new
        // page, repeats the same styling and records currenttab.
        colorMove(desTab);
        mViewPager.setCurrentItem(desTab, true);
    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /*****
     * 定位结果回调
     *
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location or a TypeServerError fix is ignored and the service keeps running.
            // Otherwise the city name and code are stored, and the service stops, so one accepted
            // fix is taken per start.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                setCityTitle(location.getCity());
                application.getUserInfo().setCityName(location.getCity());
                application.getUserInfo().setCityId(location.getCityCode());
                locationService.stop();
            }
        }
    };

    private void getUSerInfo() {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("uId", application.getUserInfo().getuId());
        // A progress dialog is shown in onStart and dismissed on both failure and success.
        HttpUtil.postByAction(HttpConstant.GETUSERINFO, parameter,
                UserInfo.class, new HttpCallBack() {
                    @Override
                    public void onStart() {
                        application.showProgressDialog(MainActivity.this);
                    }

                    @Override
                    public void onFail(String errMsg) {
                        application.dismissProgressDialog();
                        showShortToast(errMsg);
                    }

                    @Override
                    public void onSuccess(BaseResponseData bean, String dataResult) {
                        super.onSuccess(bean, dataResult);
                        application.dismissProgressDialog();
                        // The profile is parsed from dataResult, not from bean. Only the name,
                        // account id, age, phone and sex are copied into the shared UserInfo; uId
                        // and the city fields are left as they are.
                        UserInfo response = JSONUtils.fromJson(dataResult, UserInfo.class);
                        application.getUserInfo().setName(response.getName());
                        application.getUserInfo().setAccountId(response.getAccountId());
                        application.getUserInfo().setAge(response.getAge());
                        application.getUserInfo().setPhone(response.getPhone());
                        application.getUserInfo().setSex(response.getSex());
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 11:
                // The city is read from the shared UserInfo, not from the result Intent, and the
                // title is refreshed whatever the resultCode.
                setCityTitle(application.getUserInfo().getCityName());
                break;
            default:break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

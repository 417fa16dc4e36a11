/*
 * Lets the user pick a city from the device's located position. While the screen is started, it
 * registers its listener on the shared LocationService and starts a location request. The listener
 * hides the progress bar and shows either the located city or a failure hint. Tapping the city
 * text copies the name and code into the application's UserInfo and finishes with RESULT_OK. Until
 * a location arrives, the tap does nothing.
 */
package ycii.com.apisflorea.map;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.base.BaseActivity;
import ycii.com.apisflorea.service.LocationService;

/**
 * City choice: shows the located city; tapping it stores its name and code in UserInfo and
 * closes with RESULT_OK.
 */
public class BaiduLocalActivity extends BaseActivity {
    private TextView locate, locateHint;
    private ProgressBar pbLocate;
    private LocationService locationService;
    /**
     * Both stay null until a successful location fills them.
     */
    private String cityName, cityId;

    @Override
    public void initWidget() {
        setTitle("选择城市");
        setContentLayout(R.layout.frist_list_item);
        locate = (TextView) findViewById(R.id.locate);
        locateHint = (TextView) findViewById(R.id.locateHint);
        pbLocate = (ProgressBar) findViewById(R.id.pbLocate);
        locate.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationService = application.locationService;
        locationService.registerListener(mListener);
        // setLocationOption stops a running client, so start() must follow it for this screen's
        // request to run.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    @Override
    protected void onStop() {
        // Unregistering first removes this screen from the listener count. stop() then halts the
        // client only if no other screen still has a listener registered.
        locationService.unregisterListener(mListener);
        locationService.stop();
        super.onStop();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.locate:
                // Nothing to choose until a city has been located.
                if (cityId != null) {
                    application.getUserInfo().setCityName(cityName);
                    application.getUserInfo().setCityId(cityId);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void btnleftOnclick() {
        // Back closes the screen without setting a result, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void btnrightOnclick() {
    }

    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            pbLocate.setVisibility(View.GONE);
            // Only a null location or the server-error type counts as failure. Every other
            // location type is taken as a located city.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                cityName = location.getCity();
                cityId = location.getCityCode();
                locate.setText(cityName);
                locateHint.setText("当前定位城市");
                locationService.stop();
            } else {
                locateHint.setText("定位失败");
            }
        }
    };
}

/*
 * Shows the details of one job, fetched from the server by the id passed in the launching intent,
 * and lets the user refresh it by swiping down. initWidget reads that id, binds the views and
 * starts the first request. Each request and each swipe refresh runs the same getFindWorkInfo,
 * whose success callback fills every text field, draws the code image and picks the job-type icon.
 * Tapping the code image opens a TalkerweimaPopupWindow for the same id, with a 1500 ms guard
 * against repeated taps.
 */
package ycii.com.apisflorea.activity;

import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.base.BaseActivity;
import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.beans.FindDetailBean;
import ycii.com.apisflorea.network.HttpCallBack;
import ycii.com.apisflorea.network.HttpConstant;
import ycii.com.apisflorea.network.HttpUtil;
import ycii.com.apisflorea.util.BitmapUtil;
import ycii.com.apisflorea.util.DateUtil;
import ycii.com.apisflorea.util.JSONUtils;
import ycii.com.apisflorea.util.ToastUtil;
import ycii.com.apisflorea.weight.TalkerweimaPopupWindow;

public class CompanyFindWorkDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView ico_detailimg;
    private TextView mWorkDetailTitle;
    private TextView mWorkDetailPaytype;
    private TextView mWorkDetailDayri;
    private TextView mWorkDetailJztype;
    private TextView mWorkDetailPernum;
    private TextView mWorkDetailSex;
    private TextView mWorkDetailWorkdate;
    private TextView mWorkDetailWorktime;
    private TextView mWorkDetailAddress;
    private TextView mWorkDetailWorkcompany;
    private TextView mWorkDetailWorkdemand;
    private TalkerweimaPopupWindow erweimaPopupWindow;
    private ImageView erweima;
    private String findId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView yiqiandao;
    /**
     * Time in milliseconds of the last accepted tap on erweima; it starts at 0, so the first tap
     * always passes.
     */
    long lastClick;

    private void assignViews() {
        ico_detailimg = (ImageView) findViewById(R.id.ico_detailimg);
        mWorkDetailTitle = (TextView) findViewById(R.id.work_detail_title);
        mWorkDetailPaytype = (TextView) findViewById(R.id.work_detail_paytype);
        mWorkDetailDayri = (TextView) findViewById(R.id.work_detail_dayri);
        mWorkDetailJztype = (TextView) findViewById(R.id.work_detail_jztype);
        mWorkDetailPernum = (TextView) findViewById(R.id.work_detail_pernum);
        mWorkDetailSex = (TextView) findViewById(R.id.work_detail_sex);
        mWorkDetailWorkdate = (TextView) findViewById(R.id.work_detail_workdate);
        mWorkDetailWorktime = (TextView) findViewById(R.id.work_detail_worktime);
        mWorkDetailAddress = (TextView) findViewById(R.id.work_detail_address);
        mWorkDetailWorkcompany = (TextView) findViewById(R.id.work_detail_workcompany);
        mWorkDetailWorkdemand = (TextView) findViewById(R.id.work_detail_workdemand);
        erweima = (ImageView) findViewById(R.id.erweimashengcheng);
        yiqiandao = (TextView) findViewById(R.id.yiqiandao);

        // The activity itself is the click listener for erweima, and widgetClick picks the case by
        // view id.
        erweima.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void getFindWorkInfo() {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("id", findId);
        // Appending "" turns the numeric user id into the String the parameter map needs.
        parameter.put("uId", application.getUserInfo().getuId() + "");
        HttpUtil.postByAction(HttpConstant.JOBDETAIL, parameter, BaseResponseData.class, new HttpCallBack() {
            @Override
            public void onStart() {
                application.showProgressDialog(CompanyFindWorkDetailActivity.this);
            }

            @Override
            public void onFail(String errMsg) {
                application.dismissProgressDialog();
                ToastUtil.showShortToast(CompanyFindWorkDetailActivity.this, errMsg);
                // Stops the swipe spinner on failure as well, or it would keep spinning after a
                // failed refresh.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);
                application.dismissProgressDialog();
                FindDetailBean response = JSONUtils.fromJson(dataResult, FindDetailBean.class);
                mWorkDetailTitle.setText(response.getName());
                // The leading "" makes the whole expression string concatenation, so a wage of 120
                // and a type name X show as "120X", whatever type getWage returns.
                mWorkDetailDayri.setText("" + response.getWage() + response.getWageTypeName());
                // TextUtils.isEmpty is true for null as well as "", so a missing name shows as an
                // empty field, not "null".
                mWorkDetailPaytype.setText(TextUtils.isEmpty((String) response.getPaymentTypeName()) ? "" : (String) response.getPaymentTypeName());
                mWorkDetailJztype.setText(TextUtils.isEmpty((String) response.getJobTypeName()) ? "" : (String) response.getJobTypeName());
                mWorkDetailPernum.setText(response.getHireNum() + "");
                String sexstr = "";
                // Only codes 10 and 11 have a label; any other value leaves the field blank.
                switch (response.getSex()) {
                    case 10:
                        sexstr = "男";
                        break;
                    case 11:
                        sexstr = "女";
                        break;
                    default:
                        break;
                }
                mWorkDetailSex.setText(sexstr);
                // Both ends of the date range go through DateUtil.getShortTime and are joined with
                // "至"; the time range below is joined the same way, but its values are used as
                // they are.
                mWorkDetailWorkdate.setText(DateUtil.getShortTime(response.getWorkDateStart()) + "至" + DateUtil.getShortTime(response.getWorkDateEnd()));
                mWorkDetailWorktime.setText(response.getWorkTimeStart() + "至" + response.getWorkTimeEnd());
                mWorkDetailAddress.setText(TextUtils.isEmpty(response.getSite()) ? "" : response.getSite());
                mWorkDetailWorkcompany.setText(response.getCorporateId());
                mWorkDetailWorkdemand.setText(TextUtils.isEmpty((String) response.getRemark()) ? "" : (String) response.getRemark());

            /*负责生成二维码图片*/
                Bitmap bitmap = BitmapUtil.createQRImage(response.getId() + "", 400, 400);
                erweima.setImageBitmap(bitmap);
                yiqiandao.setText("已签到：" + response.getSignInNum() + "人");
                // The first load from initWidget does not come from a swipe, so the spinner is
                // stopped only when a refresh actually started it.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Runs last, after all text and the image are set.
                seticon(response.getJobType(), ico_detailimg);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
              /*二维码*/
            case R.id.erweimashengcheng:
                // With lastClick at 10,000 ms, a tap at 11,000 (1,000 ms later) is ignored and one
                // at 11,600 (1,600 ms later) opens the popup.
                if (System.currentTimeMillis() - lastClick > 1500) {
                    lastClick = System.currentTimeMillis();
                    // A new popup is built on each accepted tap and always gets the id from the
                    // intent, not the id in the last response.
                    erweimaPopupWindow = new TalkerweimaPopupWindow(this, findId);
                    erweimaPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    @Override
    public void initWidget() {
        setTitle("兼职详情");
        setContentLayout(R.layout.layout_companyfindworkdetail);
        // The launching intent must carry an extras bundle with "findId"; getExtras() returns null
        // otherwise and this line would throw.
        findId = getIntent().getExtras().getString("findId");
        // Must follow setContentLayout, because findViewById finds nothing before the layout is
        // set, and must precede getFindWorkInfo, whose callbacks write into these views.
        assignViews();
        getFindWorkInfo();
    }

    @Override
    public void btnleftOnclick() {
        CompanyFindWorkDetailActivity.this.finish();
    }

    @Override
    public void btnrightOnclick() {
    }

    @Override
    public void onRefresh() {
        getFindWorkInfo();
    }

    /**
     * Sets a background only for job types 1001 to 1011; any other value leaves the icon as it
     * was, so after a refresh it keeps the previous icon.
     */
    private void seticon(int type, ImageView img) {
        switch (type) {
            case 1001:
                img.setBackgroundResource(R.mipmap.ico_wenyuan);
                break;
            case 1002:
                img.setBackgroundResource(R.mipmap.ico_cangguan);
                break;
            case 1003:
                img.setBackgroundResource(R.mipmap.ico_jiashiyuan);
                break;
            case 1004:
                img.setBackgroundResource(R.mipmap.renshizhuli);
                break;
            case 1005:
                img.setBackgroundResource(R.mipmap.ico_pugong);
                break;
            case 1006:
                img.setBackgroundResource(R.mipmap.ico_other);
                break;
            case 1007:
                img.setBackgroundResource(R.mipmap.ico_zhijian);
                break;
            case 1008:
                img.setBackgroundResource(R.mipmap.ico_fuwuyuan);
                break;
            case 1009:
                img.setBackgroundResource(R.mipmap.ico_saoma);
                break;
            case 1010:
                img.setBackgroundResource(R.mipmap.ico_paidan);
                break;
            case 1011:
                img.setBackgroundResource(R.mipmap.ico_cuoxiao);
                break;
        }
    }
}

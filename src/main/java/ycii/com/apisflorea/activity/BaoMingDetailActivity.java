/*
 * Shows the details of one job posting. initWidget reads the posting id from the starting intent,
 * binds the views, then posts the id and the current user id to the job-detail endpoint. The
 * success callback parses the returned data into a FindDetailBean and fills the text fields and
 * the type icon. assignViews must run before the request, since the callback writes into the views
 * it finds. A progress dialog stays up from the start of the request until it succeeds or fails.
 */
package ycii.com.apisflorea.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import ycii.com.apisflorea.util.DateUtil;
import ycii.com.apisflorea.util.JSONUtils;
import ycii.com.apisflorea.util.ToastUtil;

public class BaoMingDetailActivity extends BaseActivity {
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

    private Button mSubmitApply;
    /**
     * Posting id kept as a string, taken from the "findId" intent extra; the signed-up list puts
     * the id there as "" + id.
     */
    private String findId;
    private ImageView ico_detailimg;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initWidget() {
        setTitle("兼职详情");
        setContentLayout(R.layout.layout_findworkdetail1);
        // The starting intent must carry extras with a "findId" string, which is read here before
        // the request sends it as the id parameter.
        findId = getIntent().getExtras().getString("findId");
        assignViews();
        getFindWorkInfo();
    }

    @Override
    public void btnleftOnclick() {
        finish();
    }

    @Override
    public void btnrightOnclick() {

    }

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

    }

    private void getFindWorkInfo() {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("id", findId);
        // The user id is made a string by concatenation with an empty string, since the parameter
        // map holds only strings.
        parameter.put("uId", "" + application.getUserInfo().getuId());
        HttpUtil.postByAction(HttpConstant.JOBDETAIL, parameter, BaseResponseData.class, new HttpCallBack() {
            @Override
            public void onStart() {
                application.showProgressDialog(BaoMingDetailActivity.this);
            }

            @Override
            public void onFail(String errMsg) {
                application.dismissProgressDialog();
                ToastUtil.showShortToast(BaoMingDetailActivity.this, errMsg);

            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);
                application.dismissProgressDialog();

                // The raw data string, not the BaseResponseData bean, is parsed into the
                // FindDetailBean that feeds every field below.
                FindDetailBean response = JSONUtils.fromJson(dataResult, FindDetailBean.class);

                mWorkDetailTitle.setText(response.getName());
                // Wage and unit name are joined with no separator: a wage of 150 with a unit name
                // of "/day" shows "150/day".
                mWorkDetailDayri.setText("" + response.getWage() + response.getWageTypeName());
                // The name getters' values are cast to String, and TextUtils.isEmpty turns a null
                // or empty name into an empty label instead of passing null to setText.
                mWorkDetailPaytype.setText(TextUtils.isEmpty((String) response.getPaymentTypeName()) ? "" : (String) response.getPaymentTypeName());
                mWorkDetailJztype.setText(TextUtils.isEmpty((String) response.getJobTypeName()) ? "" : (String) response.getJobTypeName());
                // Concatenating with "" hands the head count to setText as text.
                mWorkDetailPernum.setText("" + response.getHireNum());
                String sexstr = "";
                // Sex codes 0, 10 and 11 map to unrestricted, male and female, as the sex filter
                // sends them. Any other code leaves the field empty.
                switch (response.getSex()){
                    case 0:
                        sexstr = "不限";
                        break;
                    case 10:
                        sexstr = "男";
                        break;
                    case 11:
                        sexstr = "女";
                        break;
                }
                mWorkDetailSex.setText(sexstr);
                // The start and end work dates each go through DateUtil.getShortTime and are
                // joined with "至"; the daily times on the next line are joined the same way but
                // are shown as received.
                mWorkDetailWorkdate.setText(DateUtil.getShortTime(response.getWorkDateStart()) + "至" + DateUtil.getShortTime(response.getWorkDateEnd()));
                mWorkDetailWorktime.setText(response.getWorkTimeStart() + "至" + response.getWorkTimeEnd());
                mWorkDetailAddress.setText(TextUtils.isEmpty(response.getSite())?"":response.getSite());
                mWorkDetailWorkcompany.setText(response.getCorporateId());
                mWorkDetailWorkdemand.setText(TextUtils.isEmpty((String) response.getRemark()) ? "" : (String) response.getRemark());
                // The icon is set last, from the numeric job type rather than from the job type
                // name shown above.
                seticon(response.getJobType(),ico_detailimg);
            }
        });
    }

    //设置logo
    private void seticon(int type, ImageView img) {
        // Each job type from 1001 to 1011 selects its own background image. Any other value leaves
        // the image's current background unchanged.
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

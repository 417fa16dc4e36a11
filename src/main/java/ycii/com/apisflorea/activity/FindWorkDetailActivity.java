/*
 * Shows the details of one part-time job and lets a logged-in user sign up for it. initWidget
 * reads the job id from the intent, binds the views and posts a JOBDETAIL request. On success the
 * returned JSON is parsed into FindDetailBean and written field by field into the views: the sex
 * code becomes text and the job type code picks an icon. The apply button posts SIGNUP for a
 * logged-in user, or opens LoginActivity otherwise. Both requests show the application's progress
 * dialog at start and dismiss it on failure or success.
 */
package ycii.com.apisflorea.activity;

import android.content.Intent;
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

/**
 * 兼职详情
 */

public class FindWorkDetailActivity extends BaseActivity {

    //岗位名称
    private TextView mWorkDetailTitle;
    //福利
    private TextView mWorkDetailPaytype;
    //日工资
    private TextView mWorkDetailDayri;
    //岗位类型
    private TextView mWorkDetailJztype;
    //招聘人数
    private TextView mWorkDetailPernum;
    //性别
    private TextView mWorkDetailSex;
    //工作日期
    private TextView mWorkDetailWorkdate;
    //工作时间
    private TextView mWorkDetailWorktime;
    //工作地点
    private TextView mWorkDetailAddress;
    //工作公司
    private TextView mWorkDetailWorkcompany;

    //工作要求
    private TextView mWorkDetailWorkdemand;

    /**
     * Apply button; its clicks are handled by widgetClick through the listener set in assignViews.
     */
    private Button mSubmitApply;
    /**
     * Job type icon; its background is chosen by seticon once the detail request succeeds.
     */
    private ImageView ico_detailimg;
    /**
     * Job id from the starting intent, sent as "id" in the detail request and as "jId" in the
     * sign-up request.
     */
    private String findId;

    /**
     * Looks up every view in layout_findworkdetail, so it runs only after initWidget has set that
     * layout.
     */
    private void assignViews() {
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
        mSubmitApply = (Button) findViewById(R.id.submit_apply);
        ico_detailimg=(ImageView)findViewById(R.id.ico_detailimg);
        mSubmitApply.setOnClickListener(this);
    }

    /**
     * Sends the job id and the current user's uId; the empty-string prefix turns the numeric uId
     * into text, e.g. 42 becomes "42".
     */
    private void getFindWorkInfo() {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("id",findId);
        parameter.put("uId",""+application.getUserInfo().getuId());
        HttpUtil.postByAction(HttpConstant.JOBDETAIL, parameter, BaseResponseData.class, new HttpCallBack() {
            @Override
            public void onStart() {
                application.showProgressDialog(FindWorkDetailActivity.this);
            }

            @Override
            public void onFail(String errMsg) {
                application.dismissProgressDialog();
                ToastUtil.showShortToast(FindWorkDetailActivity.this,errMsg);
            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);
                application.dismissProgressDialog();
                // The fields are read from the raw data string parsed again into FindDetailBean,
                // not from the BaseResponseData bean.
                FindDetailBean response=JSONUtils.fromJson(dataResult,FindDetailBean.class);
                mWorkDetailTitle.setText(response.getName());
                // The wage number is followed directly by the wage type name, with no space
                // between them.
                mWorkDetailDayri.setText(String.valueOf(response.getWage())+response.getWageTypeName());
                // TextUtils.isEmpty is true for both null and "", so either one shows an empty
                // field.
                mWorkDetailPaytype.setText(TextUtils.isEmpty((String)response.getPaymentTypeName())?"":(String)response.getPaymentTypeName());
                mWorkDetailJztype.setText(TextUtils.isEmpty((String)response.getJobTypeName())?"":(String)response.getJobTypeName());
                // Concatenating with "" passes a String; setText with a bare int would be read as
                // a string resource id.
                mWorkDetailPernum.setText(""+response.getHireNum());
                String sexstr="";
                // Codes 0, 10 and 11 map to unrestricted, male and female, as the sex filter sends
                // them. Any other code leaves the field blank.
                switch (response.getSex()){
                    case 0:
                        sexstr="不限";
                        break;
                    case 10:
                        sexstr="男";
                        break;
                    case 11:
                        sexstr="女";
                        break;
                }
                mWorkDetailSex.setText(sexstr);
                // Both dates are shortened by DateUtil.getShortTime and shown as "start至end".
                mWorkDetailWorkdate.setText(DateUtil.getShortTime(response.getWorkDateStart())+"至"+DateUtil.getShortTime(response.getWorkDateEnd()));
                // Start and end times are shown as received, joined in the same "start至end" form.
                mWorkDetailWorktime.setText(response.getWorkTimeStart()+"至"+response.getWorkTimeEnd());
                mWorkDetailAddress.setText(TextUtils.isEmpty(response.getSite())?"":response.getSite());
                // The company field shows the corporate id value as returned.
                mWorkDetailWorkcompany.setText(response.getCorporateId());
                mWorkDetailWorkdemand.setText(TextUtils.isEmpty((String)response.getRemark())?"":(String)response.getRemark());
                // The icon is chosen from the numeric job type code, not from the job type name
                // shown above.
                seticon(response.getJobType(),ico_detailimg);
            }
        });
    }

    /**
     * Signs the current user up for this job; on success it shows a toast and closes the screen.
     */
    private void submit(){
        Map<String,String> map= new HashMap<>();
        map.put("jId",findId);
        map.put("uId",""+application.getUserInfo().getuId());
        HttpUtil.postByAction(HttpConstant.SIGNUP, map, BaseResponseData.class, new HttpCallBack() {

            @Override
            public void onStart() {
                application.showProgressDialog(FindWorkDetailActivity.this);
            }

            @Override
            public void onFail(String errMsg) {
                application.dismissProgressDialog();
                ToastUtil.showShortToast(FindWorkDetailActivity.this,errMsg);
            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);
                application.dismissProgressDialog();
                showShortToast("报名成功");
                // Closes the detail screen after a successful sign-up and returns to the previous
                // screen.
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.submit_apply:
                // The shared user info decides the path: a logged-in user signs up at once;
                // otherwise the login screen opens over this one, which stays open underneath.
                if (application.getUserInfo().isLogin()){
                    submit();
                }else {
                    Intent intent=new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
         break;
        }
    }

    @Override
    public void initWidget() {
        setTitle("兼职详情");
        setContentLayout(R.layout.layout_findworkdetail);
        // The starting intent must carry a "findId" extra; the id is read here because
        // getFindWorkInfo sends it.
        findId =getIntent().getExtras().getString("findId");
        assignViews();
        // Runs after assignViews because the success callback writes straight into the bound
        // views.
        getFindWorkInfo();
    }

    @Override
    public void btnleftOnclick() {
        finish();
    }

    @Override
    public void btnrightOnclick() {

    }

    /**
     * Maps job type codes 1001 to 1011 to their icons, e.g. 1005 sets ico_pugong; any other code
     * leaves the background unchanged.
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

/*
 * Loads the current user's part-time job list from the history endpoint and shows it with
 * pull-to-refresh. Tapping a row opens CompanyFindWorkDetailActivity. Each pull runs the same
 * request, which replaces the list and stops the refresh indicator on success, on a parse error
 * and on failure. The left title button is hidden, and the back key needs two presses within two
 * seconds to exit the app.
 */
package ycii.com.apisflorea.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.adapter.FindListAdapter;
import ycii.com.apisflorea.base.BaseActivity;
import ycii.com.apisflorea.base.ClientApplication;
import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.beans.FindBean;
import ycii.com.apisflorea.network.HttpCallBack;
import ycii.com.apisflorea.network.HttpConstant;
import ycii.com.apisflorea.network.HttpUtil;
import ycii.com.apisflorea.util.ToastUtil;
import ycii.com.apisflorea.weight.XListView1;

public class CompanyActivity extends BaseActivity implements XListView1.IXListViewListener {
    private List<FindBean> list;
    private XListView1 listredpag;
    private FindListAdapter mAdapter;


    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initWidget() {
         // The hidden left button matches the empty btnleftOnclick; leaving is handled by the back
         // key logic in onKeyDown.
         hideLeftbtnView();
        setTitle("兼职列表");
        setContentLayout(R.layout.layout_redpacket_list);

        listredpag = (XListView1) findViewById(R.id.listredpag);
        listredpag.setFadingEdgeLength(0);

        listredpag.setXListViewListener(this);
        // Pull-to-refresh is on and triggers onRefresh, which sends the request again.
        listredpag.setPullRefreshEnable(true);
        listredpag.setPullLoadEnable(false);
        list = new ArrayList<>();
        mAdapter = new FindListAdapter(this, list);
        listredpag.setAdapter(mAdapter);

        listredpag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(CompanyActivity.this, CompanyFindWorkDetailActivity.class);
                // The row position is one above the list index, and the id is passed as a string
                // under "findId".
                intent.putExtra("findId", "" + list.get(position - 1).getId());
                startActivity(intent);

            }
        });


        getMessageList();
    }

    @Override
    public void btnleftOnclick() {

    }

    @Override
    public void btnrightOnclick() {

    }


    private void getMessageList() {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("uId", "" + application.getUserInfo().getuId());
        HttpUtil.postByAction(HttpConstant.PATTIMEHISTORY, parameter, BaseResponseData.class, new HttpCallBack() {
            @Override
            public void onStart() {
                application.showProgressDialog(CompanyActivity.this);
            }

            @Override
            public void onFail(String errMsg) {
                application.dismissProgressDialog();
                showShortToast(errMsg);
                // The refresh is stopped in every outcome, so the pull indicator does not keep
                // spinning after a failed request.
                listredpag.stopRefresh();

            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);
                // Clearing first means a refresh replaces the earlier rows instead of appending to
                // them.
                list.clear();
                ClientApplication.getInstance().dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<FindBean>>() {
                    }.getType();

                    ArrayList<FindBean> response = gson.fromJson(dataResult, type);
                    list.addAll(response);

                    mAdapter.notifyDataSetChanged();
                    listredpag.stopRefresh();
                } catch (Exception e) {
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.showShortToast(CompanyActivity.this, "服务器异常");
                    listredpag.stopRefresh();
                }
            }
        });


    }
    @Override
    public void onRefresh() {
        getMessageList();
    }

    @Override
    public void onLoadMore() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // The back key calls exit() in place of the default handling and returns false. Other keys
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Time of the last back press that showed the hint. Starting at 0 makes the first press always
     * show it.
     */
    private long exitTime = 0;

    public void exit() {
        // Example: a press at 10,000 ms stores that time. A second press at 11,500 ms comes 1,500
        // ms later, which is not over 2000, so the app exits. A press at 12,500 ms instead shows
        // the hint again and resets the time.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            application.exitApp();
        }
    }
}

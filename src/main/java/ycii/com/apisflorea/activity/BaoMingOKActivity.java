/*
 * Lists the jobs the user has applied to, filtered by application state. initWidget picks the
 * title and state filter from the "type" extra and sets up the list with both pull gestures off.
 * It then requests the list once. The success callback replaces the contents of the shared list
 * and refreshes the adapter. Tapping a row opens BaoMingDetailActivity for that job.
 */
package ycii.com.apisflorea.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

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

/*
已报名 ""
已参加 10000001
未参加 10000002
* */
public class BaoMingOKActivity extends BaseActivity implements XListView1.IXListViewListener {
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
     * keeps seeing the same object.
     */
    private List<FindBean> list;
    private XListView1 listredpag;
    private FindListAdapter mAdapter;
    private int type;
    private String stateId;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initWidget() {
        // If the intent has no extras, the lookup throws and the screen falls back to type 1,
        // which sends an empty state.
        try {
            type = getIntent().getExtras().getInt("type");
        } catch (Exception e) {
            type = 1;
        }
        // Types 1 to 3 choose both the title and the state code sent to the server. Any other
        // value sets neither.
        switch (type) {
            case 1:
                 setTitle("已报名");
                stateId = "";
                break;
            case 2:
                setTitle("已参加");
                stateId = "10000001";
                break;
            case 3:
                setTitle("未参加");
                stateId = "10000002";
                break;
        }
        setContentLayout(R.layout.layout_redpacket_list);
        listredpag = (XListView1) findViewById(R.id.listredpag);
        listredpag.setFadingEdgeLength(0);

        listredpag.setXListViewListener(this);
        // Both pull gestures are disabled and onRefresh and onLoadMore are empty, so the list is
        // filled by the getMessageList call below.
        listredpag.setPullRefreshEnable(false);
        listredpag.setPullLoadEnable(false);
        list = new ArrayList<>();
        mAdapter = new FindListAdapter(this, list);
        listredpag.setAdapter(mAdapter);
        getMessageList();
        listredpag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BaoMingOKActivity.this, BaoMingDetailActivity.class);
                // The click position is one higher than the list index, so position 1 opens list
                // element 0. The id goes as a string to match the detail screen's getString.
                intent.putExtra("findId", "" + list.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void btnleftOnclick() {
        finish();
    }

    @Override
    public void btnrightOnclick() {

    }

    private void getMessageList() {
        Map<String, String> parameter = new HashMap<>();
        // The stateId chosen in initWidget is sent as the state filter; type 1 sends an empty
        // string.
        parameter.put("state", stateId);
        parameter.put("uId", "" + application.getUserInfo().getuId());
        HttpUtil.postByAction(HttpConstant.APPLYLIST, parameter, BaseResponseData.class, new HttpCallBack() {
            @Override
            public void onStart() {
                application.showProgressDialog(BaoMingOKActivity.this);
            }

            @Override
            public void onFail(String errMsg) {
                application.dismissProgressDialog();
                showShortToast(errMsg);

            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);
                // The list is cleared before parsing, so a parse failure leaves an empty list
                // behind the error toast.
                list.clear();
                ClientApplication.getInstance().dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic element type, which lets
                    // Gson build FindBean objects rather than untyped maps.
                    Type type = new TypeToken<ArrayList<FindBean>>() {
                    }.getType();

                    ArrayList<FindBean> response = gson.fromJson(dataResult, type);
                    list.addAll(response);

                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.showShortToast(BaoMingOKActivity.this, "服务器异常");
                }
            }
        });


    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}

/*
 * Shows a filterable list of job postings under a three-tab drop-down menu and opens a detail
 * screen for a tapped row. Each menu click stores that tab's code in cityId, typeId or sexId and
 * calls getFindList. getFindList posts all three codes plus the user's city and uId, then refills
 * the shared list and refreshes mAdapter. getCityList fetches the district entries into clist,
 * which backs cityAdapter, on every resume. initView must run after mDropDownMenu is looked up,
 * because it builds the menu and the adapters that the requests and onResume later use.
 */
package ycii.com.apisflorea.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.activity.FindWorkDetailActivity;
import ycii.com.apisflorea.adapter.FindListAdapter;
import ycii.com.apisflorea.adapter.GirdDropDownAdapter;
import ycii.com.apisflorea.adapter.ListDropDownAdapter;
import ycii.com.apisflorea.base.ClientApplication;
import ycii.com.apisflorea.base.UserInfo;
import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.beans.ChildCity;
import ycii.com.apisflorea.beans.FindBean;
import ycii.com.apisflorea.network.HttpCallBack;
import ycii.com.apisflorea.network.HttpConstant;
import ycii.com.apisflorea.network.HttpUtil;
import ycii.com.apisflorea.util.ToastUtil;
import ycii.com.apisflorea.weight.DropDownMenu;
import ycii.com.apisflorea.weight.XListView1;

public class FindWorkFragment extends Fragment implements XListView1.IXListViewListener {
    /**
     * Tab titles, in the same order that popupViews is filled. A click on the entry at position 0
     * puts the matching title back on its tab.
     */
    private String headers[] = {"区域", "类型", "性别"};
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter sexAdapter;
    private GirdDropDownAdapter cityAdapter;

    private FindListAdapter mAdapter;

    /**
     * initView replaces this with the instance handed to mAdapter. getFindList later clears and
     * refills that same instance, so the adapter sees the change.
     */
    private List<FindBean> list = new ArrayList<>();
    /**
     * Backs cityAdapter. getCityList only appends to it, so it must be cleared before each
     * refetch.
     */
    private List<ChildCity> clist = new ArrayList<>();

    private ListDropDownAdapter typeAdapter;
    DropDownMenu mDropDownMenu;
    private XListView1 xListView1;

    /**
     * types and typesID are parallel by index: position p shows types[p] and sends typesID[p]. For
     * example, position 1 sends 1001, and position 0 sends an empty string.
     */
    private String[] types = {"不限", "文员", "仓管", "驾驶员", "人事助理", "普工", "质检", "服务员", "扫码", "派单", "促销", "其他"};
    private String[] typesID = {"", "1001", "1002", "1003", "1004", "1005", "1007", "1008", "1009", "1010",
            "1011", "1006"};
    private String[] sexTypes = {"不限", "男", "女"};
    /**
     * Parallel to sexTypes. Position 0 sends an empty sex value.
     */
    private String[] sexTypesID = {"", "10", "11"};

    /**
     * Current filter codes sent by getFindList. They start empty, so the first request sends empty
     * area, jobType and sex values. Each click changes only its own code, so the three selections
     * combine.
     */
    private String cityId = "";
    private String typeId = "";
    private String sexId = "";
    private int constellationPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_findwork, container, false);
        // Must be found before initView runs, because initView calls setDropDownMenu on it and
        // would throw a NullPointerException if it were still null.
        mDropDownMenu = (DropDownMenu) view.findViewById(R.id.dropDownMenu);
        ButterKnife.inject(getActivity());
        initView();
        // Loads the list at once with the empty starting filters. The district entries are loaded
        // separately in onResume.
        getFindList();
        return view;
    }

    @Override
    public void onResume() {
        // getCityList appends a placeholder entry plus the server's districts to clist, so
        // clearing first keeps repeated resumes from stacking duplicates. cityAdapter already
        // exists here because onCreateView runs before onResume.
        clist.clear();
        cityAdapter.notifyDataSetChanged();
        getCityList();
        super.onResume();
    }

    /**
     * 初始化操作
     */
    private void initView() {
        //init city menu
        final ListView cityView = new ListView(getActivity());
        cityAdapter = new GirdDropDownAdapter(getActivity(), clist);
        cityView.setDividerHeight(0);
        cityView.setAdapter(cityAdapter);

        //init type menu
        final ListView typeView = new ListView(getActivity());
        typeView.setDividerHeight(0);
        typeAdapter = new ListDropDownAdapter(getActivity(), Arrays.asList(types));
        typeView.setAdapter(typeAdapter);
        //init sex menu
        final ListView sexView = new ListView(getActivity());
        sexView.setDividerHeight(0);
        sexAdapter = new ListDropDownAdapter(getActivity(), Arrays.asList(sexTypes));
        sexView.setAdapter(sexAdapter);
        //init popupViews
        popupViews.clear();
        popupViews.add(cityView);
        popupViews.add(typeView);
        popupViews.add(sexView);
        //add item click event
        cityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityAdapter.setCheckItem(position);
                // clist entry 0 is the placeholder that getCityList inserts. Position 0 therefore
                // shows the header, while cityId still becomes that placeholder's code 100. Other
                // positions show and send the district's own name and code.
                mDropDownMenu.setTabText(position == 0 ? headers[0] : clist.get(position).getName());
                mDropDownMenu.closeMenu();
                cityId = clist.get(position).getCode();
                getFindList();
            }
        });

        typeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(position == 0 ? headers[1] : types[position]);
                mDropDownMenu.closeMenu();
                typeId = typesID[position];
                getFindList();
            }
        });

        sexView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sexAdapter.setCheckItem(position);
                mDropDownMenu.setTabText(position == 0 ? headers[2] : sexTypes[position]);
                // sexTypesID is read by the same position as sexTypes, so position 2, for example,
                // sends 11.
                sexId = sexTypesID[position];
                mDropDownMenu.closeMenu();
                getFindList();
            }
        });

        //init content view
        LinearLayout contentView = new LinearLayout(getActivity());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.setGravity(Gravity.CENTER);


        // The XListView1 inside this inflated layout is the content shown beneath the menu. With
        // pull refresh and load-more both switched off here, its rows change only when getFindList
        // runs.
        View hiddenView = getActivity().getLayoutInflater().inflate(R.layout.layout_list, contentView, false);
        xListView1 = (XListView1) hiddenView.findViewById(R.id.listredpag);
        xListView1.setFadingEdgeLength(0);
        xListView1.setPullRefreshEnable(false);
        xListView1.setPullLoadEnable(false);

        list = new ArrayList<>();
        mAdapter = new FindListAdapter(getActivity(), list);
        xListView1.setAdapter(mAdapter);

        xListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), FindWorkDetailActivity.class);
                // Clicked position p maps to list entry p - 1, so position 1 opens the first job.
                // The id is converted to a String and passed as the extra named findId.
                intent.putExtra("findId", list.get(position - 1).getId()+"");
                startActivity(intent);
            }
        });

        contentView.addView(hiddenView);
        //init dropdownview
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);
    }


    /**
     * 获取招聘列表
     */
    private void getFindList() {
        // cityCode and uId are read from the stored user info on each call, while area, jobType
        // and sex take the current filter codes.
        Map<String, String> parameter = new HashMap<>();
        parameter.put("cityCode", ClientApplication.getInstance().getUserInfo().getCityId());
        parameter.put("area", cityId);
        parameter.put("jobType", typeId);
        parameter.put("sex", sexId);
        parameter.put("uId", ClientApplication.getInstance().getUserInfo().getuId());

        // UserInfo.class is passed as the response class, but the rows themselves are parsed by
        // hand from dataResult in onSuccess.
        HttpUtil.postByAction(HttpConstant.PARTTIMELIST, parameter, UserInfo.class, new HttpCallBack() {
            @Override
            public void onStart() {
                ClientApplication.getInstance().showProgressDialog(getActivity());

            }

            @Override
            public void onFail(String errMsg) {
                ClientApplication.getInstance().dismissProgressDialog();
                ToastUtil.showShortToast(getActivity(), errMsg);
            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);
                // The list is cleared before parsing, so any parse failure leaves an empty list
                // rather than the previous results.
                list.clear();
                ClientApplication.getInstance().dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<FindBean>>() {
                    }.getType();
                    // dataResult is read as a JSON array of FindBean. If Gson returns null, as it
                    // does for empty input, addAll throws and the catch refreshes the now empty
                    // list and shows the toast.
                    ArrayList<FindBean> response = gson.fromJson(dataResult, type);
                    list.addAll(response);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.showShortToast(getActivity(), "服务器异常");
                }
            }
        });
    }


    /**
     * 获取区县列表
     */
    private void getCityList() {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("cityCode", ClientApplication.getInstance().getUserInfo().getCityId());


        HttpUtil.postByAction(HttpConstant.GETDISTRICTS, parameter, UserInfo.class, new HttpCallBack() {
            @Override
            public void onStart() {
                ClientApplication.getInstance().showProgressDialog(getActivity());

            }

            @Override
            public void onFail(String errMsg) {
                ClientApplication.getInstance().dismissProgressDialog();
                ToastUtil.showShortToast(getActivity(), errMsg);
            }

            @Override
            public void onSuccess(BaseResponseData bean, String dataResult) {
                super.onSuccess(bean, dataResult);
                ClientApplication.getInstance().dismissProgressDialog();
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<ChildCity>>() {
                    }.getType();
                    ArrayList<ChildCity> response = gson.fromJson(dataResult, type);
                    // The placeholder is added to clist before the server's entries, so it becomes
                    // entry 0, which the district click handler relies on. If response is null,
                    // the placeholder is already in clist when addAll throws, so the menu shows it
                    // alone.
                    ChildCity childCity = new ChildCity();
                    childCity.setCode("100");
                    childCity.setName("不限");
                    clist.add(childCity);
                    clist.addAll(response);
                    cityAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    cityAdapter.notifyDataSetChanged();
                    ToastUtil.showShortToast(getActivity(), "服务器异常");
                }
            }
        });
    }


    @Override
    public void onRefresh() {


        // Refetches with the current filter codes unchanged.
        getFindList();
    }

    @Override
    public void onLoadMore() {

    }
}

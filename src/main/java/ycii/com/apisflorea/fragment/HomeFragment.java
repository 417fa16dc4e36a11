/*
 * Shows the home screen: a rotating banner and two scan buttons sit as a header above a list of
 * jobs loaded from the server. getFindList posts the user's city and id, parses the JSON reply
 * into FindBean objects and refills the list that mAdapter1 was built with, then tells the adapter
 * to redraw. Each scan button opens the QR capture screen with its own request code, and
 * onActivityResult reads that code back to ask whether to sign in or sign out. outOrIn then posts
 * the scanned text as the job id. Users who are not logged in are sent to the login screen instead
 * of the scanner.
 */
package ycii.com.apisflorea.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.activity.FindWorkDetailActivity;
import ycii.com.apisflorea.activity.LoginActivity;
import ycii.com.apisflorea.adapter.FindListAdapter;
import ycii.com.apisflorea.base.ClientApplication;
import ycii.com.apisflorea.base.UserInfo;
import ycii.com.apisflorea.beans.BaseResponseData;
import ycii.com.apisflorea.beans.FindBean;
import ycii.com.apisflorea.beans.MenuBean;
import ycii.com.apisflorea.network.HttpCallBack;
import ycii.com.apisflorea.network.HttpConstant;
import ycii.com.apisflorea.network.HttpUtil;
import ycii.com.apisflorea.util.ToastUtil;
import ycii.com.apisflorea.weight.CustomDialog;
import ycii.com.apisflorea.weight.MyAdGallery;
import ycii.com.apisflorea.weight.XListView1;
import ycii.com.apisflorea.zxing.activity.CaptureActivity;

@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment implements View.OnClickListener,
        XListView1.IXListViewListener {
    

    private GridView gridView_home;
    private LinearLayout layout_qiandao;
    private LinearLayout layout_qiantui;
    private LinearLayout accumulationsearch;
    private Context mContext;
    private LinearLayout layout_homecursearch;
    private List<MenuBean> menus;
    /**
     * Request codes passed to the scanner; onActivityResult compares against them to tell a
     * sign-in scan (1) from a sign-out scan (2).
     */
    private static final int REQUSETQD = 1;
    private static final int REQUSETQT = 2;
    // 图片封装为一个数组
    private int[] imageId = new int[]{R.mipmap.banner, R.mipmap.banner,R.mipmap.banner};
    private MyAdGallery gallery;
    private LinearLayout ovalLayout; // 圆点图片的父布局
    private XListView1 xListView1;
    private FindListAdapter mAdapter1;
    /**
     * Filled in place by getFindList and read by the item click handler; it is the list passed to
     * mAdapter1, which is told to redraw after each change.
     */
    private List<FindBean> list;
    private List<String> mris = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// mContext is the host activity, used later by FinalBitmap and the banner gallery.
    	mContext=this.getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Two layouts are inflated: view holds the banner and scan buttons, and viewmain holds the
        // list; view is later added to the list as a header.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        View viewmain = inflater.inflate(R.layout.layout_list, container,
                false);
        xListView1 = (XListView1) viewmain.findViewById(R.id.listredpag);
        xListView1.setFadingEdgeLength(0);
        // Pull-to-refresh and load-more are both switched off, so the list is filled by the
        // getFindList call at the end of this method unless onRefresh is called.
        xListView1.setPullRefreshEnable(false);
        xListView1.setPullLoadEnable(false);
        list = new ArrayList<FindBean>();
        mAdapter1 = new FindListAdapter(getActivity(), list);

        xListView1.setAdapter(mAdapter1);
        xListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),FindWorkDetailActivity.class);
				// Positions are offset by 2 ahead of the job rows, so a tap at position 2 opens
				// list entry 0. The job id is sent as a string extra named findId.
				intent.putExtra("findId", ""+list.get(position-2).getId());
				startActivity(intent);
			}
		});

        ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout);
        // 菜单按钮;
        layout_qiandao = (LinearLayout) view.findViewById(R.id.layout_qiandao);
        layout_qiantui = (LinearLayout) view.findViewById(R.id.layout_qiantui);

        layout_qiandao.setOnClickListener(this);
        layout_qiantui.setOnClickListener(this);

        gallery = (MyAdGallery) view.findViewById(R.id.adgallery);
        FinalBitmap.create(mContext);

        // 广告gallery，传递的参数分别为：上下文
        // 路径集合，图片资源集合，轮播时间，跟viewpager结合用的线性布局，
        // 选中图片时候的样式,未选中时候的样式
        gallery.start(mContext, null, imageId, 3000, ovalLayout,
                R.drawable.dot_focused, R.drawable.dot_normal);
        // The whole home layout becomes a header of the list, which is why viewmain, not view,
        // is returned. It is no row, so a tap on it opens no job.
        xListView1.addHeaderView(view, null, false);
        getFindList();
        return viewmain;
    }

	/**
	 * Posts the PARTTIMELIST request with the user's city code and user id, and empty strings for
	 * area, jobType and sex. A progress dialog shows from onStart until onFail or onSuccess
	 * dismisses it. A failure leaves the list as it was and toasts the server's message.
	 */
	private void getFindList() {
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("cityCode", ClientApplication.getInstance().getUserInfo().getCityId());
		parameter.put("area", "");
		parameter.put("jobType", "");
		parameter.put("sex", "");
		parameter.put("uId", ClientApplication.getInstance().getUserInfo().getuId());
		HttpUtil.postByAction(HttpConstant.PARTTIMELIST, parameter,UserInfo.class, new HttpCallBack() {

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
				// The list is emptied before parsing, so if the reply can't be read the list ends
				// up empty rather than keeping old rows.
				list.clear();
				ClientApplication.getInstance().dismissProgressDialog();
				
				try {
					Gson gson = new Gson();
			        Type type = new TypeToken<ArrayList<FindBean>>() {}.getType();
			        // dataResult must be a JSON array of job objects. For an empty body or a
			        // literal null, Gson returns null, addAll then throws, and the catch below
			        // redraws an empty list and shows a server-error toast.
			        ArrayList<FindBean> response = gson.fromJson(dataResult, type);
			        list.addAll(response);
			        mAdapter1.notifyDataSetChanged();
				} catch (Exception e) {
					mAdapter1.notifyDataSetChanged();
					ToastUtil.showShortToast(getActivity(), "服务器异常");
				}
				

			}

		});
	}


    /**
     * Both scan buttons share one path. When logged in, each opens the scanner with its own
     * request code so the result handler knows which action was meant; otherwise each opens the
     * login screen, which is started without expecting a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
            case R.id.layout_qiandao:
                if(ClientApplication.getInstance().getUserInfo().isLogin()){
                	Intent intent = new Intent(getActivity(),
                            CaptureActivity.class);
                    startActivityForResult(intent, REQUSETQD);
                }else{
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.layout_qiantui:
                if(ClientApplication.getInstance().getUserInfo().isLogin()){
                	Intent intent = new Intent(getActivity(),
                            CaptureActivity.class);
                    startActivityForResult(intent, REQUSETQT);
                }else{
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Reissues the same request, which replaces the list's contents.
     */
    @Override
    public void onRefresh() {
        getFindList();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Only RESULT_OK with a non-empty result extra goes on; an empty scan does nothing. The
     * scanned text is passed unchanged to outOrIn as the job id once the user confirms in a
     * dialog, and cancelling just closes the dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUSETQD) {
                if(TextUtils.isEmpty(data.getExtras().getString("result"))){
                	
                }else{
                	CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                	builder.setMessage("扫码成功是否签到？");
            		builder.setTitle("提示");
            		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				dialog.dismiss();
            				// 0 selects sign-in in outOrIn.
            				outOrIn(0,data.getExtras().getString("result"));
            				
            			}
            		});
            		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				dialog.dismiss();
            			}
            		});
            		builder.create().show();
                }
                
            } else if (requestCode == REQUSETQT) {
                if(TextUtils.isEmpty(data.getExtras().getString("result"))){
                	
                }else{
                	CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                	builder.setMessage("扫码成功是否签退？");
            		builder.setTitle("提示");
            		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				dialog.dismiss();
            				// 1 selects sign-out in outOrIn.
            				outOrIn(1,data.getExtras().getString("result"));
            				
            			}
            		});
            		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				dialog.dismiss();
            			}
            		});
            		builder.create().show();
                }
                
            }
        }
    }
    
    
    /**
     * Posts the user id and scanned job id to SIGNIN when type is 0 and to SIGNOUT for any other
     * value. type is final so the callback can pick the matching success toast.
     */
    private void outOrIn(final int type,String jid) {
    	Map<String, String> parameter = new HashMap<String, String>();
    	parameter.put("uId", ClientApplication.getInstance().getUserInfo().getuId());
    	parameter.put("jId", jid);
    	String action="";
    	if (type==0) {
			action=HttpConstant.SIGNIN;
		}else {
			action=HttpConstant.SIGNOUT;
		}
    	HttpUtil.postByAction(action, parameter,UserInfo.class, new HttpCallBack() {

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
    			if (type==0) {
    				ToastUtil.showShortToast(getActivity(), "签到成功");
				}else {
					ToastUtil.showShortToast(getActivity(), "签退成功");
				}
    			

    		}

    	});
    }

}

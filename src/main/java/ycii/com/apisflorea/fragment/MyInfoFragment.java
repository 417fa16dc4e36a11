/*
 * Shows the personal page: the user's name or a not-logged-in label, an avatar that opens personal
 * info, and a six-entry menu grid. initMenuData fills menus in a fixed order and MenuAdapter draws
 * it. The item click handler picks an action by grid position alone, so the order in initMenuData
 * and the switch cases must stay in step. The first three entries open BaoMingOKActivity with type
 * 1, 2 or 3, and like the avatar they send users who are not logged in to the login screen. The
 * last entry opens a popup whose button opens the dialer.
 */
package ycii.com.apisflorea.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.activity.BaoMingOKActivity;
import ycii.com.apisflorea.activity.IdeaFeedbackActivity;
import ycii.com.apisflorea.activity.LoginActivity;
import ycii.com.apisflorea.activity.MainActivity;
import ycii.com.apisflorea.activity.PersonInfoActivity;
import ycii.com.apisflorea.activity.SystemSetingActivity;
import ycii.com.apisflorea.base.ClientApplication;
import ycii.com.apisflorea.beans.MenuBean;
import ycii.com.apisflorea.weight.SourcePanel;
import ycii.com.apisflorea.weight.TalkPhotoPopupWindow;

public class MyInfoFragment extends Fragment implements View.OnClickListener {

    private SourcePanel myinfo_grid;
    /**
     * Menu entries in display order; grid position n shows menus.get(n).
     */
    private List<MenuBean> menus;
    private MenuAdapter mAdapter;
    private TextView loginname;
    private ImageView circularImage;

    private LinearLayout myscro;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my, container, false);
        myinfo_grid = (SourcePanel) view.findViewById(R.id.gridView_myinfo);
        myscro = (LinearLayout) view.findViewById(R.id.myscro);
        circularImage = (ImageView) view.findViewById(R.id.myinfordetail);
        loginname = (TextView) view.findViewById(R.id.loginname);

        // 头像跳转到个人信息界面
        circularImage.setOnClickListener(this);
        myscro.setFocusable(true);
        myscro.setFocusableInTouchMode(true);
        myscro.requestFocus();
        menus = new ArrayList<MenuBean>();
        mAdapter = new MenuAdapter();
        initMenuData();
        myinfo_grid.setAdapter(mAdapter);

        //设置登录后的界面名称
        if (TextUtils.isEmpty(ClientApplication.getInstance().getUserInfo().getName())) {
            loginname.setText("未登录");
        } else {
            loginname.setText(ClientApplication.getInstance().getUserInfo().getName());
        }
        myinfo_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions follow initMenuData: 0 to 2 are the three sign-up lists, 3 is
                // feedback, 4 is settings and 5 is customer service. The class stored in each
                // MenuBean is not consulted here.
                switch (position) {
                    case 0:
                        if(ClientApplication.getInstance().getUserInfo().isLogin()){
                            Intent intent1 = new Intent(getActivity(),
                                    BaoMingOKActivity.class);
                            // type 1, 2 and 3 tell BaoMingOKActivity which of the three entries
                            // was tapped.
                            intent1.putExtra("type",1);
                            startActivity(intent1);
                        }else{
                            Intent intent = new Intent(getActivity(),LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        if(ClientApplication.getInstance().getUserInfo().isLogin()){
                            Intent intent2 = new Intent(getActivity(),
                                    BaoMingOKActivity.class);
                            intent2.putExtra("type",2);
                            startActivity(intent2);
                        }else{
                            Intent intent = new Intent(getActivity(),LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if(ClientApplication.getInstance().getUserInfo().isLogin()){
                            Intent intent2 = new Intent(getActivity(),
                                    BaoMingOKActivity.class);
                            intent2.putExtra("type",3);
                            startActivity(intent2);
                        }else{
                            Intent intent = new Intent(getActivity(),LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    // Feedback and settings open without a login check.
                    case 3:
                        Intent intentredpag = new Intent(getActivity(),
                                IdeaFeedbackActivity.class);
                        startActivity(intentredpag);
                        break;
                    // 设置界面
                    case 4:
                        Intent intentsys = new Intent(getActivity(),
                                SystemSetingActivity.class);
                        startActivity(intentsys);
                        break;
                    // 联系客服
                    case 5:
                        // lastClick starts at 0, so the first tap always passes; later taps within
                        // 500 ms are ignored. For example, taps at t and t+300 ms open one popup,
                        // and a tap at t+600 ms opens another. A new popup is built each time and
                        // stored so talkOnClick can dismiss it.
                        if (System.currentTimeMillis() - lastClick > 500) {
                            lastClick = System.currentTimeMillis();
                            talkPhotoPopupWindow = new TalkPhotoPopupWindow(
                                    getActivity(), talkOnClick);
                            // The popup is anchored to the host activity's view with id main,
                            // placed bottom-centre with no offset.
                            talkPhotoPopupWindow.showAtLocation((View) getActivity().findViewById(
                                    R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                        break;

                    default:
                        break;
                }
            }
        });


        // Replaces the grid's default pressed highlight with the grey selector.
        Drawable drawable = getResources().getDrawable(
                R.drawable.gridview_selector_grey);
        myinfo_grid.setSelector(drawable);
        return view;
    }

    /**
     * Each MenuBean holds an icon, a title, a class and an empty string; MenuAdapter reads only
     * the icon and title.
     */
    private void initMenuData() {
        menus.add(new MenuBean(R.mipmap.ico_bm, "已报名", MainActivity.class,
                ""));
        menus.add(new MenuBean(R.mipmap.ico_cj, "已参加", MainActivity.class,
                ""));
        menus.add(new MenuBean(R.mipmap.ico_wcj, "未参加", MainActivity.class,
                ""));
        menus.add(new MenuBean(R.mipmap.ico_hongbao, "意见反馈", MainActivity.class,
                ""));
        menus.add(new MenuBean(R.mipmap.ico_shezhi, "系统设置",
                MainActivity.class, ""));
        menus.add(new MenuBean(R.mipmap.ico_kefu, "联系客服", MainActivity.class,
                ""));
    }

    /**
     * Draws one grid cell per entry in menus; item ids are simply the positions.
     */
    class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public Object getItem(int position) {
            return menus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuBean bean = menus.get(position);
            ViewHolder viewHolder;
            // A cell is inflated only when none is given for reuse. Its views are looked up once
            // and kept in the ViewHolder tag, so recycled cells skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.gridview_menu_item,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.ivIcon = (ImageView) convertView
                        .findViewById(R.id.iv_menu_icon);
                viewHolder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tv_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Icon and title are set on every call because a recycled cell still shows the
            // previous entry's values.
            viewHolder.ivIcon.setImageResource(bean.getIconId());
            viewHolder.tvTitle.setText(bean.getTitle());
            return convertView;
        }
        class ViewHolder {
            ImageView ivIcon;
            TextView tvTitle;
        }

    }
    /**
     * Kept as a field so talkOnClick, which runs later, can dismiss the popup it came from.
     */
    private TalkPhotoPopupWindow talkPhotoPopupWindow;
    /**
     * Time in ms of the last accepted customer-service tap; 0 until the first one.
     */
    long lastClick;
    String path=ClientApplication.getInstance().getBaseExternalDirPath()
            + "20160603_153011.png";

    /**
     * Any button in the popup closes it first, and only talkbtn_photo then acts. ACTION_DIAL opens
     * the dialer with the number filled in but does not place the call.
     */
    private View.OnClickListener talkOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            talkPhotoPopupWindow.dismiss();
            switch (view.getId()) {
                case R.id.talkbtn_photo:
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + "02500000000");
                    intent.setData(data);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the avatar is registered with this listener. Logged-in users go to personal info and
     * everyone else goes to login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myinfordetail:
                if(ClientApplication.getInstance().getUserInfo().isLogin()){
                    Intent intent= new Intent( getActivity(), PersonInfoActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent( getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}

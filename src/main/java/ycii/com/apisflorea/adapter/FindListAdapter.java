/*
 * Binds a list of FindBean job entries to list rows, one row per entry, and reuses rows that have
 * already been inflated. Each row's child views are looked up once and cached in a ViewHolder
 * stored as the row's tag. getView then fills in the name, the payment type, and the wage joined
 * to its wage type name. It also picks a background icon from the entry's job type code.
 */
package ycii.com.apisflorea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import ycii.com.apisflorea.R;
import ycii.com.apisflorea.beans.FindBean;

public class FindListAdapter extends BaseAdapter {
    private List<FindBean> data;
    private LayoutInflater inflater;
    BitmapUtils bitmapUtils;
    private Context mContext;

    /**
     * Keeps the caller's list reference rather than a copy, so getCount and getView read whatever
     * that list holds at the time they are called.
     */
    public FindListAdapter(Context context, List<FindBean> data) {
        mContext = context;
        this.data = data;
        inflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the FindBean at that position; callers
        // that need the bean must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;//设置缓存类
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // views are cached in a new holder; otherwise the holder comes back from the recycled
        // row's tag.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_layoutfindwork,null);
            holder.name=(TextView) convertView.findViewById(R.id.name);
            holder.paymentType=(TextView) convertView.findViewById(R.id.paymentType);
            holder.dayri=(TextView) convertView.findViewById(R.id.dayri);
            holder.ico_icon=(ImageView) convertView.findViewById(R.id.ico_icon);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.name.setText(data.get(position).getName());
        holder.paymentType.setText(data.get(position).getPaymentTypeName());
        // The wage and the wage type name are joined with no separator between them.
        holder.dayri.setText(data.get(position).getWage()+data.get(position).getWageTypeName());

        // Job type codes 1001 through 1011 each choose one icon; any other code sets nothing, so a
        // recycled row keeps the icon of the item it showed before.
        switch (data.get(position).getJobType()) {
            case 1001:
                holder.ico_icon.setBackgroundResource(R.mipmap.ico_wenyuan);
                break;
            case 1002:
                holder.ico_icon.setBackgroundResource(R.mipmap.ico_cangguan);
                break;
            case 1003:
                holder.ico_icon.setBackgroundResource(R.mipmap.ico_jiashiyuan);
                break;
            case 1004:
                holder.ico_icon.setBackgroundResource(R.mipmap.renshizhuli);
                break;
            case 1005:
                holder.ico_icon.setBackgroundResource(R.mipmap.ico_pugong);
                break;
            case 1006:
                holder.ico_icon.setBackgroundResource(R.mipmap.ico_other);
                break;
            case 1007:
                holder.ico_icon.setBackgroundResource(R.mipmap.ico_zhijian);
                break;
            case 1008:
                holder.ico_icon.setBackgroundResource(R.mipmap.ico_fuwuyuan);
                break;
            case 1009:
                holder.ico_icon.setBackgroundResource(R.mipmap.ico_saoma);
                break;
            case 1010:
                holder.ico_icon.setBackgroundResource(R.mipmap.ico_paidan);
                break;
            case 1011:
                holder.ico_icon.setBackgroundResource(R.mipmap.ico_cuoxiao);
                break;

        }
        return convertView;
    }
    /**
     * Caches one row's views so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        TextView name;
        TextView paymentType;
        TextView dayri;
        ImageView ico_icon;
    }
}

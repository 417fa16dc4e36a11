/*
 * Supplies rows of plain strings to a list view, with the same row recycling and single checked
 * row as the district adapter. The checked row is marked with the selected colour and a right-hand
 * tick icon instead of a background. setCheckItem stores the index and triggers a redraw. getView
 * compares each row's index with that stored index.
 */
package ycii.com.apisflorea.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ycii.com.apisflorea.R;

/**
 * Rows of plain strings for the drop-down menu; the checked row shows a tick.
 */
public class ListDropDownAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    /**
     * Starts at 0, so the first string shows the tick until setCheckItem is called.
     */
    private int checkItemPosition = 0;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mText = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mText.setText(list.get(position));
        if (checkItemPosition == position) {
            viewHolder.mText.setTextColor(ContextCompat.getColor(context, R.color.drop_down_selected));
            viewHolder.mText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.drop_down_checked, 0);
        } else {
            viewHolder.mText.setTextColor(ContextCompat.getColor(context, R.color.drop_down_unselected));
            // Clearing the compound drawables is needed because a recycled row may come from the
            // checked row and would otherwise keep its tick.
            viewHolder.mText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView mText;
    }
}

/*
 * Feeds a list of strings to a list view as one row per item. Each row shows only a good or a
 * hidden reputation image. getView never reads the strings, so only their count and positions
 * matter.
 */
package app.reputation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.lib.R;

import app.sdk.ResourceUtils;

import java.util.List;

public class ReputationAdapter extends BaseAdapter {
    /**
     * Highest position that gets the good image. The default of -1 marks no row, and callers set
     * it directly.
     */
    public int goodReputationLimit = -1;

    public class ViewHolder {
        ImageView imageView;
    }

    private Context context;

    private List<String> items;

    public ReputationAdapter(Context context, List<String> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A newly inflated row keeps its image view in a ViewHolder tag, so recycled rows skip the
        // lookup by name.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(ResourceUtils.getLayoutId(this.context, "comment_item"), viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = view.findViewById(ResourceUtils.getIdId(this.context, "good_reputation_image"));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The image is set on every call because a recycled row keeps its previous drawable. With
        // a limit of 2, positions 0 to 2 show the good image and position 3 onward hides it.
        if (position <= this.goodReputationLimit) {
            viewHolder.imageView.setImageResource(R.drawable.good_reputation_show);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.good_reputation_hide);
        }
        return view;
    }
}

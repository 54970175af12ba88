/*
 * A popup window that lists area-code entries by name, using the "select_code" layout with one
 * "selectcode_item" row per entry. Row clicks go to the caller's listener, which gets the clicked
 * position to index into the same list. Although the class is generic, getView casts every item to
 * TpxxtwAreaCodeBean.DataBean.ListBean, so the list must hold only that type.
 */
package ui.select;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.sdk.ResourceUtils;

import com.common.lib.tpxxtwmodel.TpxxtwAreaCodeBean;

import java.util.List;

public class CodeSelectPopup<T> extends PopupWindow {

    private ListView listView;
    private CodeAdapter adapter;
    private final List<T> items;
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * items may be null. In that case no adapter is set and the list shows nothing, but the click
     * listener is still attached.
     */
    public CodeSelectPopup(Context context, List<T> items,AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        init(onItemClickListener);
    }



    private void init(AdapterView.OnItemClickListener onItemClickListener) {
        View contentView = inflater.inflate(ResourceUtils.getLayoutId(context,"select_code"), null);
        setContentView(contentView);

        // Being focusable, together with the non-null transparent background set below, lets the
        // popup take key input and close when the user touches outside it.
        this.setFocusable(true);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content view must contain a view with the id name "select_listview", otherwise the
        // lookup returns null and the calls below fail.
        listView = contentView.findViewById(ResourceUtils.getIdId(context, "select_listview"));
        adapter = new CodeAdapter();
        if (items != null) {
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(onItemClickListener);
    }

    private class CodeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Only called after the adapter is set, and that happens only when items is non-null.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, so listeners get the same value for position and
            // id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            TpxxtwAreaCodeBean.DataBean.ListBean code = (TpxxtwAreaCodeBean.DataBean.ListBean) items.get(position);
            // Rows are inflated only when no recycled view is offered. Recycled rows reuse the
            // holder stored in their tag, so the text view is looked up only once per row.
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"selectcode_item"),parent,false);
                holder = new ViewHolder();
                holder.accountText = convertView.findViewById(ResourceUtils.getIdId(context,"account_textview"));
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.accountText.setText(code.getName());
            return convertView;
        }

        public class ViewHolder {
            TextView accountText;
        }
    }

}

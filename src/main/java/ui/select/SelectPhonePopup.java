package ui.select;

import android.content.Context;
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

import com.common.lib.tpxxtwlistener.TpxxtwRemoveUserinfoListner;
import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;

import java.util.List;

/**
 * Dropdown of the saved accounts. A tap on a name goes to the item listener; the delete control
 * hands the position and this list to the remove listener, which removes the entry, and the
 * dropdown closes.
 */
public class SelectPhonePopup<T> extends PopupWindow {

    private ListView listView;
    private PhoneAdapter adapter;
    private final List<T> items;
    private final Context context;
    private final LayoutInflater inflater;
    private final TpxxtwRemoveUserinfoListner removeListener;

    public SelectPhonePopup(Context context, List<T> items, AdapterView.OnItemClickListener onItemClickListener,
                            TpxxtwRemoveUserinfoListner removeListener) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.removeListener = removeListener;
        init(onItemClickListener);
    }

    private void init(AdapterView.OnItemClickListener onItemClickListener) {
        View mView = inflater.inflate(ResourceUtils.getLayoutId(context, "select_phone"), null);
        setContentView(mView);

        this.setFocusable(true);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0));
        listView = mView.findViewById(ResourceUtils.getIdId(context, "select_listview"));
        adapter = new PhoneAdapter();
        if (items != null) {
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(onItemClickListener);
    }

    private class PhoneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            TpxxtwSelectPhoneBean phone = (TpxxtwSelectPhoneBean) items.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "selectphone_item"), parent, false);
                holder = new ViewHolder();
                holder.accountText = convertView.findViewById(ResourceUtils.getIdId(context, "account_textview"));
                holder.deleteText = convertView.findViewById(ResourceUtils.getIdId(context, "delete_textview"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.accountText.setText(phone.getName());
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeListener.removeuserinfosuccess(position, (List<TpxxtwSelectPhoneBean>) items);
                    notifyDataSetChanged();
                    dismiss();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            TextView accountText;
            TextView deleteText;
        }
    }

}

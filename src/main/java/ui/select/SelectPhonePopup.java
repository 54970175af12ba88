/*
 * Replaces the list adapter the parent popup set with one built on the same list, drawing each row
 * from the selectphone_item layout. Every row shows its item's getName and binds its delete text
 * to the remove listener. Items must be TpxxtwSelectPhoneBean objects, since each row and the list
 * handed to the listener are cast to that type.
 */
package ui.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.sdk.ResourceUtils;

import com.common.lib.tpxxtwlistener.TpxxtwRemoveUserinfoListener;
import com.common.lib.tpxxtwmodel.TpxxtwSelectPhoneBean;

import java.util.List;

/**
 * Dropdown of the saved accounts, set up as CodeSelectPopup is. A tap on a name goes to the item
 * listener; the delete control hands the position and this list to the remove listener, which
 * removes the entry, and the dropdown closes.
 */
public class SelectPhonePopup<T> extends CodeSelectPopup<T> {

    private final List<T> items;
    private final TpxxtwRemoveUserinfoListener removeListener;

    public SelectPhonePopup(Context context, List<T> items, AdapterView.OnItemClickListener onItemClickListener,
                            TpxxtwRemoveUserinfoListener removeListener) {
        super(context, items, onItemClickListener);
        this.items = items;
        this.removeListener = removeListener;
        ListView listView = getContentView().findViewById(ResourceUtils.getIdId(context, "select_listview"));
        // With a null list no adapter of this class is set, and the list keeps whatever the parent
        // gave it.
        if (items != null) {
            listView.setAdapter(new PhoneAdapter(context));
        }
    }

    private class PhoneAdapter extends ArrayAdapter<T> {

        PhoneAdapter(Context context) {
            // Resource 0 is passed because getView inflates its own row layout, so the adapter's
            // default row is never used.
            super(context, 0, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so the text and click listener below are set again on
            // every call, overwriting the values of the row the view last showed.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "selectphone_item"), parent, false);
            }
            TextView accountText = convertView.findViewById(ResourceUtils.getIdId(getContext(), "account_textview"));
            TextView deleteText = convertView.findViewById(ResourceUtils.getIdId(getContext(), "delete_textview"));
            accountText.setText(((TpxxtwSelectPhoneBean) getItem(position)).getName());
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the same list object the adapter shows, so a removal made
                    // there changes the rows that notifyDataSetChanged then redraws; position is
                    // the one captured when this row was bound.
                    removeListener.removeuserinfosuccess(position, (List<TpxxtwSelectPhoneBean>) items);
                    notifyDataSetChanged();
                    dismiss();
                }
            });
            return convertView;
        }
    }

}

/*
 * Adapts a JSONArray of notification objects to list rows. It reuses recycled rows and fills the
 * message and date text views of item_notification from the entry at each position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltenex.policy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows each notification's message and date.
 */
public class NotificationAdapter extends BaseAdapter {

    private final Context context;
    private final JSONArray notifications;

    public NotificationAdapter(Context context, JSONArray notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject gives null for an entry that is not an object, or for an index out of
        // range.
        return notifications.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled rather than inflated again; attachToRoot false leaves the
        // list to add the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        // Each entry must be an object here; a missing "message" or "date" shows as an empty
        // string.
        JSONObject notification = notifications.optJSONObject(position);
        ((TextView) view.findViewById(R.id.message)).setText(notification.optString("message"));
        ((TextView) view.findViewById(R.id.date)).setText(notification.optString("date"));
        return view;
    }
}

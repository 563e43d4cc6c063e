/*
 * Adapts strings that each hold two fields joined by a separator character into two-label rows,
 * filling the second label only when an item splits cleanly.
 */
package tk.quavevel.mcforge.rc.ListAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.vending.licensing.R;

import java.util.ArrayList;

public class SettingsListAdapter extends ArrayAdapter<String> {

    private final Activity mAct;
    private final ArrayList<String> items;

    public SettingsListAdapter(Activity baseActivity, ArrayList<String> objects) {
        super(baseActivity, R.layout.list_view_player_item, objects);
        this.mAct = baseActivity;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = mAct.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_view_player_item, null, true);
        TextView txtName = (TextView) rowView.findViewById(R.id.lblName);
        TextView txtGroupName = (TextView) rowView.findViewById(R.id.lblGroupName);

        // Example: 'a', separator, 'b' gives two parts, shown as 'a' and 'b'. Two separators give
        // three parts, and a trailing separator gives one, because split drops trailing empty
        // strings.
        String[] split = items.get(position).split("\u263c");
        if(split.length==2){
            txtName.setText(split[0]);
            txtGroupName.setText(split[1]);
            return rowView;
        }

        // An item without exactly one separator is shown whole.
        txtName.setText(items.get(position));
        // In that case the second label keeps the text the layout gives it.
        return rowView;
    }
}

/*
 * Adapts a list of Player objects to two-label rows: the player's name and their group shown
 * through HtmlColorer.
 */
package tk.quavevel.mcforge.rc.ListAdapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.vending.licensing.R;

import java.util.List;

import solraria.model.Player;

public class PlayerListAdapter extends ArrayAdapter<Player> {

    private final Activity ctx;
    private final List<Player> mItems;

    /**
     * Rows come from the layout that getView inflates itself, not from the one given to the base
     * adapter; the list is shared with the base adapter, which supplies the count.
     */
    public PlayerListAdapter(Activity context, List<Player> objects) {
        super(context, R.layout.layout_menu, objects);
        this.ctx = context;
        this.mItems = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_view_player_item, null, true);
        TextView txtName = (TextView) rowView.findViewById(R.id.lblName);
        TextView txtGroupName = (TextView) rowView.findViewById(R.id.lblGroupName);

        // The name is parsed as HTML without escaping, so any markup in it is rendered; a null
        // name shows an italic Unknown.
        txtName.setText(Html.fromHtml(mItems.get(position).getName()==null? "<i>Unknown</i>" : mItems.get(position).getName()));
        // The null check is on the group's name, while the label text is the group's toString
        // passed through HtmlColorer, which escapes it and turns & and % codes into font colours.
        txtGroupName.setText(Html.fromHtml(mItems.get(position).getGroup().getName()==null? "<i>Unknown</i>" : HtmlColorer.colorString(mItems.get(position).getGroup().toString())));

        return rowView;
    }

}

/*
 * Adapts an array of MenuItem objects to list rows, each inflated from the menu item layout and
 * filled with that item's icon and title.
 */
package tk.quavevel.mcforge.rc.ListAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.licensing.R;

public class MenuItemListAdapter extends ArrayAdapter<MenuItem> {

    private final Activity ctx;
    private final MenuItem[] mItems;

    /**
     * The same array goes to the base adapter, which supplies the row count, and to mItems, which
     * getView indexes, so the two stay in step.
     */
    public MenuItemListAdapter(Activity context, MenuItem[] objects) {
        super(context, R.layout.list_view_menu_item, objects);
        this.ctx = context;
        this.mItems = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ctx.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_view_menu_item, null, true);
        ImageView imgMenuImage = (ImageView) rowView.findViewById(R.id.menuIcon);
        TextView txtMenuName = (TextView) rowView.findViewById(R.id.menuTitle);
        if (mItems[position].getIcon() != null) {
            imgMenuImage.setImageDrawable(mItems[position].getIcon());
        }
        if (mItems[position].getTitle() != null) {
            txtMenuName.setText(mItems[position].getTitle());
        }
        return rowView;
    }

}

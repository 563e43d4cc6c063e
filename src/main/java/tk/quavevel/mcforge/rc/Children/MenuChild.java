/*
 * Builds the main menu from ten icon rows and a matching array of ten screens. Tapping row pos
 * hands children[pos] to setView, so the two arrays must stay in the same order and length. The
 * last two screens are ScriptKiddie tasks. Log out disconnects with reason Quitting if connected,
 * and Exit does the same and then calls finish on the base.
 */
package tk.quavevel.mcforge.rc.Children;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.vending.licensing.R;

import solraria.networking.LeaveReason;

import tk.quavevel.mcforge.rc.IChild;
import tk.quavevel.mcforge.rc.ListAdapters.MenuItem;
import tk.quavevel.mcforge.rc.ListAdapters.MenuItemListAdapter;

public class MenuChild extends IChild {

	public MenuChild() {
		super(R.layout.layout_menu);
	}

	@Override
	public void onLoad() {
		final MenuItem[] mItems = { new MenuItem(getBase(),
				R.drawable.ic_menu_allfriends, "Players"),
				new MenuItem(getBase(), R.drawable.ic_menu_mapmode, "Maps"),
				new MenuItem(getBase(), R.drawable.ic_menu_start_conversation,
						"Chat"),
				new MenuItem(getBase(), R.drawable.ic_menu_preferences,
						"Server Settings"),
				new MenuItem(getBase(), R.drawable.ic_menu_groups, "Groups"),
				new MenuItem(getBase(), R.drawable.ic_menu_add, "Map Creator"),
				new MenuItem(getBase(), R.drawable.ic_menu_help, "Help"),
				new MenuItem(getBase(), R.drawable.ic_menu_info_details,
						"About"),
				new MenuItem(getBase(), R.drawable.ic_menu_revert, "Log out"),
				new MenuItem(getBase(), R.drawable.ic_menu_close_clear_cancel,
						"Exit") };

		// Each screen is built once per onLoad, and the same instance is passed on every tap of
		// its row.
		final IChild[] children = {
				new PlayerMenuChild(),
				new MapListChild(),
				new ChatChild(),
				new SettingsChild(),
				new RankToolsChild(),
				new LevelCreatorChild(),
				new HelpChild(),
				new AboutChild(),
				new ScriptKiddie(new Runnable() {

					@Override
					public void run() {
						if (getBase().getNetwork().isConnected()) {
							getBase().getNetwork().Disconnect(
									LeaveReason.Quitting);
						}
					}

				}),
				new ScriptKiddie(new Runnable() {

					@Override
					public void run() {
						if (getBase().getNetwork().isConnected()) {
							getBase().getNetwork().Disconnect(
									LeaveReason.Quitting);
						}
						getBase().finish();
					}

				}) };

		ListView list = (ListView) getBase().findViewById(R.id.lstMenuItems);
		MenuItemListAdapter adapter = new MenuItemListAdapter(getBase(), mItems);
		list.setAdapter(adapter);
		final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View view, int pos,
					long id) {
				// For example, tapping the second row, "Maps", passes the MapListChild at index 1.
				getBase().setView(children[pos]);
			}

		};
		list.setOnItemClickListener(listener);
	}

	@Override
	public void onExit() {

	}

	@Override
	public void onSetupComplete() {
		getBase().setText("Menu");
	}

}

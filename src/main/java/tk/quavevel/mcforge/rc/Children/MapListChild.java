/*
 * Shows the server's loaded and unloaded maps as two lists, with only one of them in the container
 * at a time. Two checkboxes that act like radio buttons choose which list is shown. Both adapters
 * wrap the lists the network returns, and a map listener trims them as maps change state. Tapping
 * a map opens a menu of actions, and the chosen action is sent to the server as a command chat
 * packet.
 */
package tk.quavevel.mcforge.rc.Children;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.vending.licensing.R;

import java.io.UnsupportedEncodingException;

import solraria.networking.Enums.ChatType;
import solraria.networking.Enums.MapType;
import solraria.networking.Enums.PacketId;
import solraria.networking.Network;
import solraria.networking.Packet;
import solraria.utilities.Utils;

import tk.quavevel.mcforge.rc.IChild;

public class MapListChild extends IChild {
	/**
	 * Each label is also the first word of the command text sent, so renaming one changes what is
	 * sent.
	 */
	private static final String[] loadedMenuItems = { "Unload", "Reload",
			"Delete", };
	private static final String[] unloadedMenuItems = { "Load", "Delete" };
	private ListView listUnloaded;
	private ListView listLoaded;
	private LinearLayout listContainer;
	private ArrayAdapter<String> adUnloaded;
	private ArrayAdapter<String> adLoaded;

	public MapListChild() {
		super(R.layout.layout_map_list);
	}

	@Override
	public void onLoad() {
		final CheckBox lblLoaded = (CheckBox) getBase().findViewById(
				R.id.lblMapLoaded);
		final CheckBox lblUnloaded = (CheckBox) getBase().findViewById(
				R.id.lblMapUnloaded);
		listContainer = (LinearLayout) getBase().findViewById(
				R.id.layoutMapListContainer);
		// Both ListViews are created in code rather than taken from the layout; setFocus places
		// one of them into listContainer.
		listUnloaded = new ListView(getBase());
		listLoaded = new ListView(getBase());
		// ArrayAdapter keeps the given list as its backing store, so edits through either adapter
		// act on whatever list getMapsLoaded or getMapsUnloaded returned.
		adLoaded = new ArrayAdapter<String>(getBase(),
				android.R.layout.simple_list_item_1, getBase().getNetwork()
						.getMapsLoaded());
		adUnloaded = new ArrayAdapter<String>(getBase(),
				android.R.layout.simple_list_item_1, getBase().getNetwork()
						.getMapsUnloaded());
		// Starts on the loaded list, matching the checkbox states set just below.
		setFocus(listLoaded);
		listUnloaded.setAdapter(adUnloaded);
		listLoaded.setAdapter(adLoaded);
		lblLoaded.setText("Loaded");
		lblUnloaded.setText("Unloaded");
		lblLoaded.setChecked(true);
		lblUnloaded.setChecked(false);
		lblLoaded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CompoundButton) v).setChecked(true);
				lblUnloaded.setChecked(false);
				setFocus(listLoaded);
			}

		});

		lblUnloaded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CompoundButton) v).setChecked(true);
				lblLoaded.setChecked(false);
				setFocus(listUnloaded);
			}

		});

		getBase().getNetwork().setOnMapsListener(new Network.OnMaps() {

			@Override
			public void onRecieveMap(final MapType mType, final String name) {
				getBase().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A map reported Loaded is dropped from the unloaded adapter, and one
						// reported Unloaded is dropped from the loaded adapter; nothing here adds
						// the name to the other side.
						switch (mType) {
						case Loaded:
							adUnloaded.remove(name);
							break;
						case Unloaded:
							adLoaded.remove(name);
							break;
						}
						// Both adapters are notified, so either list redraws even when its backing
						// list was changed outside the adapter.
						adLoaded.notifyDataSetChanged();
						adUnloaded.notifyDataSetChanged();
					}

				});

			}

		});
		listUnloaded.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String item = adUnloaded.getItem(position);
				openMenu(item, false);
			}

		});
		listLoaded.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String item = adLoaded.getItem(position);
				openMenu(item, true);
			}

		});
	}

	@Override
	public void onExit() {

	}

	@Override
	public void onSetupComplete() {
		getBase().setText("Maps");
	}

	public void setFocus(ListView toFocus) {
		// Removing first matters because addView throws if the view still has a parent, which is
		// the case when the same label is tapped twice.
		listContainer.removeAllViews();
		listContainer.addView(toFocus);
	}

	private void openMenu(final String lvlname, boolean isLoadedMap) {
		final String[] items;

		if (isLoadedMap) {
			items = loadedMenuItems;
		} else {
			items = unloadedMenuItems;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getBase());
		builder.setTitle("Pick an option");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The packet is a command-type byte followed by the text "<option> <map>", encoded
				// with the network key. For example, choosing Reload on map "main" sends "Reload
				// main".
				final String command = items[item];
				Packet p = new Packet(PacketId.SChat);
				p.addData((byte) ChatType.Command.ordinal());

				try {
					p.addData(command + " " + lvlname, getBase().getNetwork()
							.getKey());
				} catch (UnsupportedEncodingException e) {
					Utils.logAndDisplayErrors(e);
				} catch (Exception e) {
					e.printStackTrace();
				}

				getBase().getNetwork().getPacketQueue().offer(p);
			}
		});

		AlertDialog menu = builder.create();

		menu.show();
	}

}

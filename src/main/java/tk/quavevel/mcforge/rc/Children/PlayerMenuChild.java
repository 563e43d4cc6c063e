/*
 * Lists the connected players and lets the user pick one to run a moderation command on. The
 * adapter starts from a copy of the network's player list and is kept in step by a player listener
 * that adds or removes single players on the UI thread. A tap picks a player, and DisplayOptions
 * sends the chosen command as a command chat packet.
 */
package tk.quavevel.mcforge.rc.Children;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.vending.licensing.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import solraria.model.Player;
import solraria.networking.Enums.ChatType;
import solraria.networking.Enums.MoveType;
import solraria.networking.Enums.PacketId;
import solraria.networking.Network;
import solraria.networking.Packet;
import solraria.utilities.Utils;

import tk.quavevel.mcforge.rc.IChild;
import tk.quavevel.mcforge.rc.ListAdapters.PlayerListAdapter;

public class PlayerMenuChild extends IChild {
	/**
	 * As on the map screen, each label is the first word of the command text sent.
	 */
	private static final String[] playerMenuItems = { "Promote", "Demote",
			"Kick", "Ban", "XBan", "XUndo" };
	private PlayerListAdapter adapter;

	public PlayerMenuChild() {
		// Reuses the main menu layout; its lstMenuItems list holds the players here.
		super(R.layout.layout_menu);
	}

	@Override
	public void onLoad() {
		ListView list = (ListView) getBase().findViewById(R.id.lstMenuItems);
		// Its own copy, which the listener below keeps in step with the network's list
		adapter = new PlayerListAdapter(getBase(), new ArrayList<Player>(getBase().getNetwork().getPlayers()));
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The tapped position indexes the network's current player list, not the adapter,
				// so the player used is whoever is at that position in that list.
				DisplayOptions(getBase().getNetwork().getPlayers()
						.get(pos));
			}

		});

		getBase().getNetwork().setOnPlayerListener(new Network.OnPlayer() {

			@Override
			public void onRecievePlayer(final MoveType mType, final Player p) {
				getBase().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						switch (mType) {
						case Adding:
							// Checks against duplicates when adding and against removing a player
							// not listed; both go through contains, which compares by reference.
							if (!contains(p)) {
								adapter.add(p);
							}
							break;
						case Removing:
							if (contains(p)) {
								adapter.remove(p);
							}
							break;
						}
						
					}

				});

			}

		});
	}

	/**
	 * Linear scan using ==, so an equal but distinct Player object counts as absent.
	 */
	private boolean contains(Player p) {
		boolean contains = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == p) {
				contains = true;
				break;
			}
		}

		return contains;
	}

	protected void DisplayOptions(final Player p) {
		// A null player opens no menu.
		if (p != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getBase());
			builder.setTitle("Pick an option");
			builder.setItems(playerMenuItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					final String command = playerMenuItems[item];
					// Sends a command-type byte, then "<option> <name>" encoded with the network
					// key. For example, Kick on a player named p1 sends "Kick p1".
					Packet pkt = new Packet(PacketId.SChat);
					pkt.addData((byte) ChatType.Command.ordinal());
					
					try {
						pkt.addData(command + " " + p.getName(), getBase()
								.getNetwork().getKey());
					} catch (UnsupportedEncodingException e) {
						Utils.logAndDisplayErrors(e);
					} catch (Exception e) {
						e.printStackTrace();
					}

					getBase().getNetwork().getPacketQueue().offer(pkt);
				}
			});

			AlertDialog menu = builder.create();

			menu.show();
		}
	}

	@Override
	public void onExit() {

	}

	@Override
	public void onSetupComplete() {
		getBase().setText("Players");
	}

}

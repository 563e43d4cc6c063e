/*
 * Chat screen: a spinner picks one of four chat types, the list shows the network's stored lines
 * for that type, and Send wraps the typed line in an SChat packet tagged with the shown type and
 * queues it for the network. The adapter wraps the network's list directly, so incoming chat only
 * has to trigger a redraw, and that must happen on the UI thread. Command is not in the spinner,
 * so nothing typed here is sent as a command.
 */
package tk.quavevel.mcforge.rc.Children;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.vending.licensing.R;

import solraria.networking.Enums.ChatType;
import solraria.networking.Enums.PacketId;
import solraria.networking.Network;
import solraria.networking.Packet;
import solraria.utilities.Utils;

import tk.quavevel.mcforge.rc.IChild;

public class ChatChild extends IChild {
	/**
	 * The spinner position indexes this array directly, so the spinner rows and shownType must
	 * stay in this order.
	 */
	private static final ChatType[] chatTypes = { ChatType.Player, ChatType.Op,
			ChatType.Admin, ChatType.Logs };
	private ChatType shownType;
	private ArrayAdapter<String> adapter;

	public ChatChild() {
		super(R.layout.layout_chat);
	}

	@Override
	public void onLoad() {
		final ListView list = (ListView) getBase().findViewById(R.id.lstChat);
		final EditText txtChat = (EditText) getBase().findViewById(R.id.txtChat);
		Spinner spnType = (Spinner) getBase().findViewById(R.id.spnChatType);
		spnType.setAdapter(new ArrayAdapter<ChatType>(getBase(),
				android.R.layout.simple_spinner_dropdown_item, chatTypes));
		spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				show(list, chatTypes[pos]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// Runs before the chat listener is registered, so adapter and shownType are already set
		// when the first chat arrives or Send is pressed.
		show(list, ChatType.Player);
		getBase().getNetwork().setOnChatListener(new Network.OnChat() {

			@Override
			public void onRecieveChat(ChatType chatType, String message) {
				getBase().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The arguments are not used: the current adapter reads the network's list
						// and only needs to be told to redraw, and show replaces it whenever the
						// type changes.
						adapter.notifyDataSetChanged();
					}

				});
			}

		});

		Button btnSend = (Button) getBase().findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = txtChat.getText().toString();
				// Blank or whitespace-only input is dropped without sending, and the box keeps
				// what was typed.
				if ("".equals(text.trim())) {
					return;
				}
				Packet p = new Packet(PacketId.SChat);
				p.addData((byte) shownType.ordinal());

				try {
					// If encrypting the text fails, the error is logged and the packet below is
					// still queued.
					p.addData(text, getBase().getNetwork().getKey());
				} catch (Exception e) {
					Utils.logAndDisplayErrors(e);
				}

				getBase().getNetwork().getPacketQueue().offer(p);
				// The box is cleared only after the packet is queued.
				txtChat.setText("");
			}

		});
	}

	private void show(ListView list, ChatType type) {
		shownType = type;
		// Backed by the network's own list, which the network fills as chat arrives
		adapter = new ArrayAdapter<String>(getBase(),
				android.R.layout.simple_list_item_1, getBase().getNetwork().getChat(type));
		list.setAdapter(adapter);
	}

	@Override
	public void onExit() {

	}

	@Override
	public void onSetupComplete() {
		getBase().setText("Chat");
	}

}

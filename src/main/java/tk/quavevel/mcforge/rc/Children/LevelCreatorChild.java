/*
 * Map-creator screen: it reads a name, three sizes and a map type from the form, and asks the
 * server for the map by sending a newlvl line as chat of type Command. No map is added on this
 * side; any new map comes only from the server's reply. All four boxes must be non-empty after
 * trimming, and nothing more is checked.
 */
package tk.quavevel.mcforge.rc.Children;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.vending.licensing.R;

import solraria.networking.Enums.ChatType;
import solraria.networking.Enums.PacketId;
import solraria.networking.Packet;
import solraria.utilities.Utils;

import tk.quavevel.mcforge.rc.IChild;

public class LevelCreatorChild extends IChild {

	public LevelCreatorChild() {
		super(R.layout.layout_level_creator);
	}

	@Override
	public void onLoad() {
		final EditText txtName = (EditText) getBase().findViewById(R.id.txtMapName);
		final EditText txtWidth = (EditText) getBase().findViewById(R.id.txtWidth);
		final EditText txtHeight = (EditText) getBase().findViewById(R.id.txtHeight);
		final EditText txtLength = (EditText) getBase().findViewById(R.id.txtLength);
		final Spinner spnType = (Spinner) getBase().findViewById(R.id.spnMapType);
		Button btnCreate = (Button) getBase().findViewById(R.id.btnCreate);

		btnCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String name = txtName.getText().toString().trim();
				final String width = txtWidth.getText().toString().trim();
				final String height = txtHeight.getText().toString().trim();
				final String length = txtLength.getText().toString().trim();

				// Only emptiness is checked: sizes that are not numbers, or a name with spaces,
				// are sent as typed and left to the server.
				if ("".equals(name) || "".equals(width) || "".equals(height)
						|| "".equals(length)) {
					getBase().getUtils().createSimpleDialog(
							"Please fill all text boxes");
					return;
				}

				Packet p = new Packet(PacketId.SChat);
				p.addData((byte) ChatType.Command.ordinal());

				try {
					// Worked example: name skyland, sizes 64, 32 and 64 and type space give
					// "newlvl skyland 64 32 64 space", with the selected spinner item's string
					// form closing the line.
					p.addData("newlvl " + name + " " + width + " " + height + " "
							+ length + " " + spnType.getSelectedItem(), getBase()
							.getNetwork().getKey());
				} catch (Exception e) {
					Utils.logAndDisplayErrors(e);
				}

				getBase().getNetwork().getPacketQueue().offer(p);
				// The toast confirms only that the request was queued, not that the map was made.
				getBase().getUtils().ShowToast("Asked the server for map " + name);
			}

		});
	}

	@Override
	public void onExit() {

	}

	@Override
	public void onSetupComplete() {
		getBase().setText("Map Creator");
	}

}

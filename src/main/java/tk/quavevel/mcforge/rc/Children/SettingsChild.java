/*
 * Shows a server's settings as a list of keys and lets the user edit values and send them back.
 * onLoad wires it all up: it starts from the network's cached settings, registers a listener that
 * rebuilds the entries from received lines, and hooks up the save and refresh buttons.
 * localSettings, a list of key/value pairs, is the shared state: getSettings projects it for
 * display, a row tap edits a value, and save serialises it. Refresh only sends a request; the
 * reply comes back through the listener. Edits set a flag that onExit checks before prompting to
 * save.
 */
package tk.quavevel.mcforge.rc.Children;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.android.vending.licensing.R;

import java.util.ArrayList;
import java.util.List;

import solraria.networking.Enums.PacketId;
import solraria.networking.Enums.Request;
import solraria.networking.Network;
import solraria.networking.Packet;
import solraria.utilities.Utils;

import tk.quavevel.mcforge.rc.ActivityUtils;
import tk.quavevel.mcforge.rc.IChild;

public class SettingsChild extends IChild{
    private ListView lstProps;
    /**
     * Key/value pairs, one two-element array per setting; getSettings throws on any entry that is
     * not exactly two elements long.
     */
    private List<String[]> localSettings;
    private ArrayAdapter<String> adapter;
    private Button btnSave;
    private Button btnRefresh;
    private ProgressDialog pDialog;


    public SettingsChild() {
        super(R.layout.layout_settings);
    }

    @Override
    public void onLoad() {
        lstProps = (ListView) getBase().findViewById(R.id.lstSettings);
        btnSave = (Button) getBase().findViewById(R.id.btnSave);
        btnRefresh = (Button) getBase().findViewById(R.id.btnRefresh);
        // Only the list is copied: the String[] pairs inside are the same objects that
        // getSettingsFull returned.
        localSettings = new ArrayList<String[]>(getBase().getNetwork().getSettingsFull());
        pDialog = new ProgressDialog(getBase());
        pDialog.setMessage("Loading Settings...");
        pDialog.show();
        // The list view shows keys only (getSettings(true)), so row n is entry n of localSettings;
        // values appear only in the edit dialog.
        adapter = new ArrayAdapter<String>(getBase(), android.R.layout.simple_list_item_1, getSettings(true));
        lstProps.setAdapter(adapter);
        pDialog.dismiss();
        lstProps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog is given the tapped entry's current value. A non-null reply
                // overwrites index 1 of that pair and marks unsaved changes; the displayed keys
                // are unchanged, so the adapter is not rebuilt.
                getBase().getUtils().createTextBoxDialog("Settings", "", new ActivityUtils.OnRecieveText() {

                    @Override
                    public void onClick(String text) {
                        if (text != null) {
                            localSettings.get(position)[1] = text;
                            shouldAskIfWantSave=true;
                        }
                    }

                }, getSettings(false).get(position));

            }
        });
        getBase().getNetwork().setOnSettingListener(new Network.OnSettings() {
            @Override
            public void onRecieveSetting(String[] lines) {

                // A reply replaces every local entry, unsaved edits included. Comment lines
                // starting with # and blank lines are skipped, and each remaining line is split at
                // its first '=' only, so 'motd=a=b' becomes key 'motd' with value 'a=b'.
                localSettings.clear();

                for (String s : lines) {
                    if (s.startsWith("#") || s.trim().equals("")) continue;
                    localSettings.add(s.split("=", 2));
                }

                adapter = new ArrayAdapter<String>(getBase(), android.R.layout.simple_list_item_1, getSettings(true));
                // The new adapter is built here, but setting it is posted to the UI thread,
                // because this callback can arrive from the network side.
                getBase().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lstProps.setAdapter(adapter);
                    }
                });

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               save();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

    }

    /**
     * Returns keys (true) or values (false) in list order; a line with no '=' splits into a single
     * element, which makes this throw ArrayIndexOutOfBoundsException.
     */
    public List<String> getSettings(boolean key) {
        ArrayList<String> tempList = new ArrayList<String>();
        for (String[] s : localSettings) {
            if (s.length == 2) {
                tempList.add(s[key ? 0 : 1]);
            } else {
                throw new ArrayIndexOutOfBoundsException("Lenght of string isnt equal to 2");
            }
        }
        return tempList;
    }

    @Override
    public void onExit() {
        // Prompts only while edits are pending; only the yes listener saves.
        if(shouldAskIfWantSave){
            getBase().getUtils().createYesNoDialog("Would you like to save Changes?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    save();
                }
            }, null);
        }
    }

    protected void refresh() {
        // Empties the shown key list, which is the list built by getSettings, not localSettings;
        // the fresh entries arrive later through the listener set in onLoad.
        adapter.clear();
        Packet p = new Packet(PacketId.SRequest);
        // The request kind is sent as the ordinal of Request.Settings, so reordering that enum
        // changes the byte that is sent.
        p.addData((byte) Request.Settings.ordinal());
        getBase().getNetwork().getPacketQueue().offer(p);
    }

    /**
     * Set by an accepted edit, read by onExit, and cleared at the start of save even when sending
     * then fails.
     */
    private boolean shouldAskIfWantSave;
    protected void save() {
        shouldAskIfWantSave = false;
        try {
            Packet p = new Packet(PacketId.SSettings);
            // Body is a short entry count, then each pair as 'key = value' written with the
            // network's key; e.g. ['port','25565'] is sent as 'port = 25565'. A count above 32767
            // would not fit the short.
            p.addData((short) localSettings.size());
            for (String[] node : localSettings) {
                p.addData(node[0] + " = " + node[1], getBase().getNetwork().getKey());
            }
            getBase().getNetwork().getPacketQueue().offer(p);
            // The network's cached settings are replaced only after the packet is queued, so the
            // next onLoad starts from these values.
            getBase().getNetwork().setSettingsFull(localSettings);
            getBase().getUtils().ShowToast("Saved Properties!");
        } catch (Exception e) {
            // Any failure while building or queuing the packet is logged and shown as a toast
            // instead of propagating.
            Utils.logAndDisplayErrors(e);
            getBase().getUtils().ShowToast("Error Saving Properties!");
        }
    }

    @Override
    public void onSetupComplete() {
        getBase().setText("Settings");
    }
}

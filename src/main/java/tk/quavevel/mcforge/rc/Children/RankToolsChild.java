/*
 * Shows the server's groups as colour-formatted text in the paid version only; otherwise it
 * switches back to the menu and shows the pay prompt. Each group's toString text goes through
 * HtmlColorer and Html.fromHtml, both for the first fill and for later changes. A group listener
 * adds or removes these formatted entries on the UI thread.
 */
package tk.quavevel.mcforge.rc.Children;

import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.vending.licensing.R;

import java.util.ArrayList;
import java.util.Arrays;

import solraria.model.Group;
import solraria.networking.Enums.MoveType;
import solraria.networking.Network;

import tk.quavevel.mcforge.rc.IChild;
import tk.quavevel.mcforge.rc.ListAdapters.HtmlColorer;

public class RankToolsChild extends IChild {
	private ListView lstRanks;
	
	public RankToolsChild() {
		super(R.layout.layout_rankviewer);
	}

	@Override
	public void onLoad() {
		if (getBase().getUtils().isPaidFor()) {
			lstRanks = (ListView) getBase().findViewById(R.id.lstRanks);
			// The copy gives indexed access for the loop below and fixes the length of groupNames.
			ArrayList<Group> tempGroups = new ArrayList<Group>(getBase()
					.getNetwork().getGroups());
			CharSequence[] groupNames = new CharSequence[tempGroups.size()];
			for (int i = 0; i < groupNames.length; i++) {
				groupNames[i] = Html.fromHtml(HtmlColorer
						.colorString(tempGroups.get(i).toString()));
			}

			// Backed by a modifiable list so groups can be added and removed later
			final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
					getBase(), android.R.layout.simple_list_item_1,
					new ArrayList<CharSequence>(Arrays.asList(groupNames)));
			lstRanks.setAdapter(adapter);
			
			getBase().getNetwork().setOnGroupListener(new Network.OnGroups() {

				@Override
				public void onRecieveGroup(final MoveType mType, final Group g) {
					getBase().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Any MoveType other than Adding is treated as a removal, which looks
							// up the entry by calling equals on freshly formatted text.
							if (mType == MoveType.Adding) {
								adapter.add(Html.fromHtml(HtmlColorer.colorString(g.toString())));
							} else {
								adapter.remove(Html.fromHtml(HtmlColorer.colorString(g.toString())));
							}
						}

					});
				}
				
			});
		} else {
			getBase().setView(new MenuChild());
			getBase().getUtils().showPayMessage();
		}
	}

	@Override
	public void onExit() {
		
	}

	@Override
	public void onSetupComplete() {
		getBase().setText("Groups");
	}

}

/*
 * Help screen whose content is all in its layout, so only the title "Help" is set.
 */
package tk.quavevel.mcforge.rc.Children;

import com.android.vending.licensing.R;

import tk.quavevel.mcforge.rc.IChild;

public class HelpChild extends IChild {

	public HelpChild() {
		super(R.layout.layout_help);
	}

	@Override
	public void onLoad() {

	}

	@Override
	public void onExit() {

	}

	@Override
	public void onSetupComplete() {
		getBase().setText("Help");
	}

}

/*
 * Shows the loading layout titled "Loading..." and, when loaded, installs an empty home-press
 * handler on the base.
 */
package tk.quavevel.mcforge.rc.Children;

import com.android.vending.licensing.R;

import tk.quavevel.mcforge.rc.IChild;

public class ProgressChild extends IChild {

	public ProgressChild() {
		super(R.layout.layout_progress);
	}

	@Override
	public void onLoad() {
		// Swallow home presses while loading
		getBase().setOverrideHomePress(new Runnable() {

			@Override
			public void run() {
				
			}
			
		});
	}

	@Override
	public void onExit() {

	}

	@Override
	public void onSetupComplete() {
		getBase().setText("Loading...");
	}
	
}

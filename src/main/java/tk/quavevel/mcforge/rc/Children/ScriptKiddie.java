/*
 * Wraps a task as a screen with a blank layout: each time it loads, the Runnable given to the
 * constructor is posted with runOnUiThread, and no title is set.
 */
package tk.quavevel.mcforge.rc.Children;

import com.android.vending.licensing.R;

import tk.quavevel.mcforge.rc.IChild;

public class ScriptKiddie extends IChild {
	private Runnable run;

	public ScriptKiddie(Runnable toRun) {
		super(R.layout.layout_blank);
		run = toRun;
	}

	@Override
	public void onLoad() {
		getBase().runOnUiThread(run);
	}

	@Override
	public void onExit() {

	}

	@Override
	public void onSetupComplete() {

	}
}

/*
 * Hosts the app's screens as IChild objects swapped into one activity, and owns the Network and
 * ActivityUtils that screens reach through getBase(). Network callbacks arrive off the UI thread,
 * so both listeners re-post their work with runOnUiThread before switching screens. A progress
 * signal shows the loading screen while it is true and the menu once it turns false, and any
 * disconnect returns to login. A back press tries the home override, then a one-use back target,
 * then the menu while connected, and only then the normal activity behaviour.
 */
package tk.quavevel.mcforge.rc;

import android.app.Activity;
import android.os.Bundle;

import solraria.networking.LeaveReason;
import solraria.networking.Network;

import tk.quavevel.mcforge.rc.Children.LoginChild;
import tk.quavevel.mcforge.rc.Children.MenuChild;
import tk.quavevel.mcforge.rc.Children.ProgressChild;

/**
 * The launcher activity: shows one child at a time and holds the network.
 */
public class BaseActivity extends Activity {
	private Network network;
	private ActivityUtils utils;
	private IChild current;
	private IChild backOverride;
	private Runnable homeOverride;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		network = new Network();
		utils = new ActivityUtils(this);

		network.setOnProgressListener(new Network.OnProgress() {

			@Override
			public void onRecieveProgress(final boolean on) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setView(on ? new ProgressChild() : new MenuChild());
					}

				});
			}

		});

		network.setOnDisconnectListener(new Network.OnDisconnect() {

			@Override
			public void onDisconnect(final LeaveReason reason) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setView(new LoginChild());
						// Quitting returns to login without a dialog; Kicked and LostConnection
						// get fixed messages, and any other reason is shown by its string form.
						if (reason != LeaveReason.Quitting) {
							utils.createSimpleDialog(reason == LeaveReason.Kicked ? "You were kicked from the server."
									: reason == LeaveReason.LostConnection ? "The connection to the server was lost."
									: "Disconnected from the server: " + reason);
						}
					}

				});
			}

		});

		setView(new LoginChild());
	}

	/**
	 * Replaces the shown child; a child that switches the view again from its onLoad wins.
	 */
	public void setView(IChild child) {
		// The old screen's onExit runs before the new one is attached.
		if (current != null) {
			current.onExit();
		}
		current = child;
		// A home override is dropped on every switch, so it never outlives the screen that set it;
		// backOverride is kept until a back press uses it.
		homeOverride = null;
		// base must be set before onLoad, so the child's getBase() already works inside it.
		child.base = this;
		setContentView(child.getLayout());
		child.onLoad();
		// If onLoad called setView itself, current now holds the newer screen, and this older one
		// skips onSetupComplete so its title cannot overwrite the newer one's.
		if (current == child) {
			child.onSetupComplete();
		}
	}

	public void setText(String text) {
		setTitle(text);
	}

	public void overrideBack(IChild child) {
		backOverride = child;
	}

	public void setOverrideHomePress(Runnable run) {
		homeOverride = run;
	}

	@Override
	public void onBackPressed() {
		if (homeOverride != null) {
			homeOverride.run();
		} else if (backOverride != null) {
			// Cleared before setView, so the target is used once and the next back press follows
			// the normal rules.
			IChild child = backOverride;
			backOverride = null;
			setView(child);
		} else if (network.isConnected() && !(current instanceof MenuChild)) {
			setView(new MenuChild());
		} else {
			super.onBackPressed();
		}
	}

	public Network getNetwork() {
		return network;
	}

	public ActivityUtils getUtils() {
		return utils;
	}
}

/*
 * Base class for the Robolectric UI tests: each test gets a fresh in-process console server on a
 * free loopback port and a fully set-up BaseActivity, and helpers type into fields, press buttons,
 * pick menu entries and read shown dialogs. Network replies come from other threads and are posted
 * to the main looper, which Robolectric runs only when told, so waitFor drains it one task at a
 * time while polling a condition. It also records each new title along the way, so tests can check
 * the order in which screens appeared.
 */
package tk.quavevel.mcforge.rc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.licensing.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import solraria.networking.LeaveReason;
import solraria.server.ConsoleServer;

import tk.quavevel.mcforge.rc.ListAdapters.MenuItem;

/**
 * Starts the stand-in server with stubs/server-data.txt and the app as Android starts it, and
 * drives the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ConsoleServer server;
	protected BaseActivity activity;
	/** Every title the app showed, in order. */
	protected final List<String> titles = new ArrayList<String>();

	@Before
	public void startServerAndApp() throws Exception {
		// Port 0 lets the system pick a free port; fillLogin reads it back through getPort.
		server = new ConsoleServer(0, "rc1", "secret", Files.readAllLines(Paths.get("stubs/server-data.txt")));
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	@After
	public void stop() throws Exception {
		// Only a live connection is closed, and with Quitting, so no dialog is raised before the
		// server shuts down.
		if (activity.getNetwork().isConnected()) {
			activity.getNetwork().Disconnect(LeaveReason.Quitting);
		}
		server.close();
	}

	/** Runs the UI thread's tasks one at a time until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Polls for up to ten seconds, sleeping 10 ms between drains, so that replies from the
		// network threads have time to reach the looper.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			while (true) {
				String title = String.valueOf(activity.getTitle());
				// A title is recorded only when it differs from the last one recorded, so a run
				// might log Login, Loading..., Menu with no repeats.
				if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(title)) {
					titles.add(title);
				}
				if (condition.call()) {
					return;
				}
				// Once the looper is idle, the outer loop sleeps and checks again, because another
				// thread may still post work.
				if (looper.isIdle()) {
					break;
				}
				looper.runOneTask();
			}
		}
		fail("Timed out; titles seen: " + titles);
	}

	protected void waitForTitle(final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(String.valueOf(activity.getTitle()));
			}
		});
	}

	protected void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected void fillLogin(String password) {
		type(R.id.txtHost, "127.0.0.1");
		type(R.id.txtPort, String.valueOf(server.getPort()));
		type(R.id.txtUsername, "tester");
		type(R.id.txtAccessId, "rc1");
		type(R.id.txtPass, password);
	}

	protected void logIn() throws Exception {
		fillLogin("secret");
		activity.findViewById(R.id.btnConnect).performClick();
		waitForTitle("Menu");
	}

	protected static void clickItem(ListView list, int pos) {
		// Robolectric lays out no rows on its own; populateItems builds them so the click has a
		// row to act on.
		shadowOf(list).populateItems();
		// The position is also passed as the row id, which item listeners receive as their last
		// argument.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	protected void openMenu(String title) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.lstMenuItems);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((MenuItem) list.getAdapter().getItem(i)).getTitle().equals(title)) {
				clickItem(list, i);
				return;
			}
		}
		fail("No menu entry " + title);
	}

	/** The messages of every dialog shown so far. */
	protected static List<String> dialogMessages() {
		List<String> messages = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it is excluded here to keep only message
			// dialogs.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				messages.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
			}
		}
		return messages;
	}

	protected static AlertDialog latestDialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Fails the test instead of returning null when no dialog has been shown yet.
		assertNotNull(dialog);
		return dialog;
	}
}

/*
 * Tests the management screens after login. The player list shows group colours, live joins and a
 * kick. The loaded and unloaded map lists update from both app actions and server lines. Settings
 * are edited, saved, reloaded and guarded by a save prompt, and the Groups entry is refused by the
 * licence check. Server-side changes are driven through command(), and list counts are polled with
 * waitFor because updates arrive asynchronously.
 */
package tk.quavevel.mcforge.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.licensing.R;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Players, Maps, Server settings and Groups.
 */
public class ManageTest extends AppTest {

	/**
	 * Rows change only after the server's packet reaches the UI thread, so the count is polled.
	 */
	private void waitForCount(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == count;
			}
		});
	}

	private static String row(ListView list, int pos, int id) {
		// Builds a row view afresh and reads one of its text views, without the list needing to be
		// laid out.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void playersShowGroupColourJoinLiveAndKick() throws Exception {
		logIn();
		openMenu("Players");
		ListView list = (ListView) activity.findViewById(R.id.lstMenuItems);
		assertEquals("Alice", row(list, 0, R.id.lblName));
		TextView group = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.lblGroupName);
		assertEquals("Admin", group.getText().toString());
		// The group name carries its colour as a span over the five letters of "Admin".
		ForegroundColorSpan colour = ((Spanned) group.getText()).getSpans(0, 5, ForegroundColorSpan.class)[0];
		assertEquals(0xffff4040, colour.getForegroundColor());

		// A server data line adds a player, which the logged-in client must show without a
		// refresh.
		server.command("player Dave Guest");
		waitForCount(list, 4);
		assertEquals("Dave", row(list, 3, R.id.lblName));

		pick(list, 1, 2); // Kick Bob
		waitForCount(list, 3);
		assertEquals("Carol", row(list, 1, R.id.lblName));
	}

	/** Taps a list's row and picks a command, the UI settled before the server answers. */
	private void pick(ListView list, int row, int command) {
		clickItem(list, row);
		// The server's handlers are synchronized on the server, so holding its lock holds back the
		// reply until idle() has drained the click's UI work.
		synchronized (server) {
			shadowOf(latestDialog()).clickOnItem(command);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void mapsMoveBetweenLoadedAndUnloadedLive() throws Exception {
		logIn();
		openMenu("Maps");
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.layoutMapListContainer);
		ListView loaded = (ListView) container.getChildAt(0);
		// Two maps are listed as loaded at the start.
		assertEquals(2, loaded.getCount());
		pick(loaded, 0, 0); // Unload main
		waitForCount(loaded, 1);
		// Drains leftover UI work, so the next change seen comes from the server's own line.
		shadowOf(Looper.getMainLooper()).idle();
		server.command("map main Loaded");
		waitForCount(loaded, 2);

		activity.findViewById(R.id.lblMapUnloaded).performClick();
		// Switching tabs replaces the container's child, so the list must be looked up again.
		ListView unloaded = (ListView) container.getChildAt(0);
		pick(unloaded, 0, 0); // Load old_town
		waitForCount(unloaded, 0);
		shadowOf(Looper.getMainLooper()).idle();
		server.command("map arena Unloaded");
		waitForCount(unloaded, 1);
		// main was reloaded by a server line and old_town by the app, while arena has moved to the
		// unloaded list.
		assertEquals("[main, old_town]", activity.getNetwork().getMapsLoaded().toString());
	}

	@Test
	public void settingsEditSaveRefreshAndAskOnLeaving() throws Exception {
		logIn();
		openMenu("Server Settings");
		final ListView list = (ListView) activity.findViewById(R.id.lstSettings);
		ListAdapter keys = list.getAdapter();
		// Four setting lines, with motd at position 1.
		assertEquals(4, keys.getCount());
		assertEquals("motd", keys.getItem(1));

		clickItem(list, 2); // level-seed, whose value is empty
		AlertDialog box = latestDialog();
		// The edit box opens holding the current value.
		assertEquals("", ((EditText) shadowOf(box).getView()).getText().toString());
		((EditText) shadowOf(box).getView()).setText("42");
		box.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Save sends every line to the server, which replaces its list with them; Refresh then
		// asks for them again.
		activity.findViewById(R.id.btnSave).performClick();
		activity.findViewById(R.id.btnRefresh).performClick();
		// What the server kept comes back as Save wrote it: "level-seed = 42"
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 4
						&& activity.getNetwork().getSettings(false).get(2).equals(" 42");
			}
		});
		assertEquals("Welcome=have fun", activity.getNetwork().getSettings(false).get(1).trim());

		clickItem(list, 1);
		((EditText) shadowOf(latestDialog()).getView()).setText("Hi");
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// An unsaved edit makes back ask about saving instead of leaving the screen.
		activity.onBackPressed();
		assertEquals("Would you like to save Changes?", dialogMessages().get(dialogMessages().size() - 1));
	}

	@Test
	public void groupsEntryShowsPayMessageAndStaysOnMenu() throws Exception {
		logIn();
		openMenu("Groups");
		// LicenseChecker refuses in this build, so Groups shows the paid-version message and the
		// menu stays.
		assertTrue(dialogMessages().contains("This part of the app comes with the paid version only."));
		assertEquals("Menu", activity.getTitle().toString());
		assertNotNull(activity.findViewById(R.id.lstMenuItems));
	}
}

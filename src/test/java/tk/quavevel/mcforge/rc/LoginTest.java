/*
 * Login tests run against the console server. A good login must pass through the loading screen to
 * the menu. Empty boxes, a bad port and a wrong password each raise their own dialog. An
 * unreachable port leads to Help and back. Remembered details fill the next start, and logout,
 * exit, a kick and a dropped connection all end offline.
 */
package tk.quavevel.mcforge.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.vending.licensing.R;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Start, log in, remember, log out, exit, kicked or cut off.
 */
public class LoginTest extends AppTest {

	@Test
	public void startsOnLoginAndLogsInThroughLoadingToMenu() throws Exception {
		waitForTitle("Login");
		logIn();
		assertTrue(titles.toString(), titles.indexOf("Loading...") > titles.indexOf("Login"));
		assertNotNull(activity.findViewById(R.id.lstMenuItems));
		// The player count must match the players the server was started with.
		assertEquals(3, activity.getNetwork().getPlayers().size());
	}

	@Test
	public void emptyBoxAndWrongPasswordAreRefused() throws Exception {
		// Every box is empty at start, so the click is refused before any connection is tried.
		activity.findViewById(R.id.btnConnect).performClick();
		assertTrue(dialogMessages().contains("Please fill all text boxes"));

		fillLogin("secret");
		// An out-of-range port passes the empty-box check, so it must raise a different dialog of
		// its own.
		type(R.id.txtPort, "99999999999");
		activity.findViewById(R.id.btnConnect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogMessages().contains("I...we...what did you do?");
			}
		});

		// Only the password differs from a good login, so the server's credential check must
		// refuse it and the menu must never appear.
		fillLogin("wrong");
		activity.findViewById(R.id.btnConnect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogMessages().contains("Your AccessId or Password was incorrect");
			}
		});
		assertFalse(titles.contains("Menu"));
	}

	@Test
	public void nothingListeningOffersHelpAndBackReturnsToLogin() throws Exception {
		// A port bound and released at once is very likely free, so the connection attempt finds
		// nothing listening.
		ServerSocket free = new ServerSocket(0);
		free.close();
		fillLogin("secret");
		type(R.id.txtPort, String.valueOf(free.getLocalPort()));
		activity.findViewById(R.id.btnConnect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one dialog, the connection failure, whose positive button must lead to
				// Help.
				return dialogMessages().size() == 1;
			}
		});
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForTitle("Help");
		// Back from Help must lead to Login rather than closing the app.
		activity.onBackPressed();
		waitForTitle("Login");
		assertNotNull(activity.findViewById(R.id.btnConnect));
	}

	@Test
	public void rememberedLoginIsFilledAtNextStart() throws Exception {
		((CheckBox) activity.findViewById(R.id.chkRemember)).setChecked(true);
		logIn();
		openMenu("Exit");

		// A new activity reads the same private preferences, as a fresh start of the app would.
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		assertEquals(String.valueOf(server.getPort()), ((EditText) activity.findViewById(R.id.txtPort)).getText().toString());
		assertEquals("secret", ((EditText) activity.findViewById(R.id.txtPass)).getText().toString());
		assertTrue(((CheckBox) activity.findViewById(R.id.chkRemember)).isChecked());
	}

	@Test
	public void logOutReturnsToLoginAndExitCloses() throws Exception {
		logIn();
		openMenu("Log out");
		waitForTitle("Login");
		assertFalse(activity.getNetwork().isConnected());
		// Logging out leaves no dialog, unlike a kick or a lost connection.
		assertTrue(dialogMessages().isEmpty());

		logIn();
		openMenu("Exit");
		assertTrue(activity.isFinishing());
		assertFalse(activity.getNetwork().isConnected());
	}

	@Test
	public void kickAndLostConnectionReturnToLoginWithMessage() throws Exception {
		logIn();
		// The kick data line makes the server send RDisconnect to the logged-in client.
		server.command("kick");
		waitForTitle("Login");
		assertEquals("You were kicked from the server.", dialogMessages().get(0));

		logIn();
		// Closing the server cuts the socket, which must be reported as a lost connection; it is
		// at index 1 because the kick message is still first.
		server.close();
		waitForTitle("Login");
		assertEquals("The connection to the server was lost.", dialogMessages().get(1));
	}
}

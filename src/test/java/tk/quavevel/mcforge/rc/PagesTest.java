/*
 * Tests the simpler screens once logged in. Chat lines are sent per type and come back into that
 * type's list. The map creator's command yields a new unloaded map and a Logs line, and Help and
 * About set their titles and text. Every sent packet is answered by the server asynchronously, so
 * results are polled with waitFor.
 */
package tk.quavevel.mcforge.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.licensing.R;

import java.util.concurrent.Callable;

import org.junit.Test;

import solraria.networking.Enums.ChatType;

/**
 * Chat, Map creator, Help and About.
 */
public class PagesTest extends AppTest {

	@Test
	public void chatSendsTypedLinesOfTheChosenTypeAndShowsWhatComesBack() throws Exception {
		logIn();
		openMenu("Chat");
		final ListView list = (ListView) activity.findViewById(R.id.lstChat);
		activity.findViewById(R.id.btnSend).performClick(); // an empty line is not sent
		type(R.id.txtChat, "hello");
		activity.findViewById(R.id.btnSend).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server relays chat that is not a command, so the line only appears once it
				// has come back.
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("hello", list.getAdapter().getItem(0));

		((Spinner) activity.findViewById(R.id.spnChatType)).setSelection(1);
		// Runs the selection callback, so both the shown list and the type used by Send switch to
		// Op.
		shadowOf(Looper.getMainLooper()).idle();
		type(R.id.txtChat, "ops only");
		activity.findViewById(R.id.btnSend).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list now shows Op's lines, so the earlier Player line must be gone from it.
				return list.getAdapter().getCount() == 1 && "ops only".equals(list.getAdapter().getItem(0));
			}
		});
		assertEquals("[ops only]", activity.getNetwork().getChat(ChatType.Op).toString());
		assertEquals("[hello]", activity.getNetwork().getChat(ChatType.Player).toString());
	}

	@Test
	public void mapCreatorAsksTheServerForANewMap() throws Exception {
		logIn();
		openMenu("Map Creator");
		activity.findViewById(R.id.btnCreate).performClick();
		assertTrue(dialogMessages().contains("Please fill all text boxes"));

		type(R.id.txtMapName, "skyland");
		type(R.id.txtWidth, "64");
		type(R.id.txtHeight, "32");
		type(R.id.txtLength, "64");
		((Spinner) activity.findViewById(R.id.spnMapType)).setSelection(7);
		activity.findViewById(R.id.btnCreate).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getNetwork().getMapsUnloaded().contains("skyland");
			}
		});
		// The server answers each command with a Logs line that names it.
		assertEquals("[Console ran: newlvl skyland 64 32 64 space]",
				activity.getNetwork().getChat(ChatType.Logs).toString());

		activity.onBackPressed();
		openMenu("Maps");
		activity.findViewById(R.id.lblMapUnloaded).performClick();
		ListView unloaded = (ListView) ((LinearLayout) activity.findViewById(R.id.layoutMapListContainer)).getChildAt(0);
		// skyland comes after the unloaded map that was already listed.
		assertEquals("skyland", unloaded.getAdapter().getItem(1));
	}

	@Test
	public void helpAndAboutPagesOpenFromTheMenu() throws Exception {
		logIn();
		openMenu("Help");
		assertEquals("Help", activity.getTitle().toString());
		activity.onBackPressed();
		openMenu("About");
		assertEquals("About", activity.getTitle().toString());
		String about = ((TextView) activity.findViewById(R.id.txtAbout)).getText().toString();
		// The about text must start with the app name followed by the version from the package.
		assertTrue(about, about.startsWith("Server Remote Console 1.0: "));
	}
}

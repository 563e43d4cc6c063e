/*
 * Wraps one Activity so screens can read and write its private "settings" preferences, show
 * message, yes/no and text-entry dialogs, show short toasts and ask whether this copy is licensed.
 * Each preference write gets its own editor and is committed with apply(), so the caller never
 * waits for the disk. Dialog callbacks run later on the UI thread, after the show call has
 * returned.
 */
package tk.quavevel.mcforge.rc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.android.vending.licensing.LicenseChecker;

/**
 * Preferences, dialogs and the licence check, for the children.
 */
public class ActivityUtils {
	private final Activity mAct;
	private final SharedPreferences prefs;

	public ActivityUtils(Activity activity) {
		mAct = activity;
		prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * A key that was never stored reads as false.
	 */
	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	/**
	 * A key that was never stored reads as the empty string, so callers cannot tell an unset value
	 * from an empty one.
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void addSetting(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void addSetting(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void createSimpleDialog(String message) {
		new AlertDialog.Builder(mAct).setMessage(message).setPositiveButton("OK", null).show();
	}

	public void createYesNoDialog(String message, DialogInterface.OnClickListener onYes,
			DialogInterface.OnClickListener onNo) {
		new AlertDialog.Builder(mAct).setMessage(message).setPositiveButton("Yes", onYes)
				.setNegativeButton("No", onNo).show();
	}

	/**
	 * A dialog with a text box: OK hands on its text, Cancel hands on null.
	 */
	public void createTextBoxDialog(String title, String message, final OnRecieveText listener,
			String defaultText) {
		// The box is final so the OK listener can read its text when the button is pressed, not
		// when the dialog is built.
		final EditText input = new EditText(mAct);
		input.setText(defaultText);
		new AlertDialog.Builder(mAct).setTitle(title).setMessage(message).setView(input)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(input.getText().toString());
					}

				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel passes null rather than the empty string, so a listener can tell
						// cancelling apart from clearing the box.
						listener.onClick(null);
					}

				}).show();
	}

	public void ShowToast(String message) {
		Toast.makeText(mAct, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Nothing is cached here: each call asks a new checker.
	 */
	public boolean isPaidFor() {
		return new LicenseChecker().checkAccess();
	}

	public void showPayMessage() {
		createSimpleDialog("This part of the app comes with the paid version only.");
	}

	public interface OnRecieveText {
		public void onClick(String text);
	}
}

/*
 * Builds the login screen and connects to the server. When saveLoginInfo is set, it fills the
 * host, port, access id, username and password boxes from saved settings. On Connect it checks
 * that no box is blank, shows a progress dialog and calls connectToServer on a worker thread. The
 * worker passes the ConnectionEnum result back to the UI thread, which picks a dialog for it and
 * closes the progress dialog. On the UI thread, the click handler also sets approval and popup
 * listeners on the shared network object, and saves the remember choice along with the typed
 * fields when the box is ticked.
 */
package tk.quavevel.mcforge.rc.Children;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.vending.licensing.R;

import solraria.networking.ConnectionEnum;
import solraria.networking.Enums.PacketId;
import solraria.networking.Enums.Request;
import solraria.networking.Network;
import solraria.networking.Packet;

import tk.quavevel.mcforge.rc.IChild;

public class LoginChild extends IChild {

	public LoginChild() {
		super(R.layout.layout_login);
	}

	@Override
	public void onLoad() {
		final EditText txtUsername = (EditText) getBase().findViewById(
				R.id.txtUsername);
		final EditText txtAccessId = (EditText) getBase().findViewById(
				R.id.txtAccessId);
		final EditText txtPassword = (EditText) getBase().findViewById(
				R.id.txtPass);
		final EditText txtAddress = (EditText) getBase().findViewById(R.id.txtHost);
		final EditText txtPort = (EditText) getBase().findViewById(R.id.txtPort);
		
		// Only when the flag is true are the five saved strings restored and the remember box
		// ticked; otherwise the boxes keep the layout's own contents.
		if (getBase().getUtils().getBoolean("saveLoginInfo")) {
			txtUsername.setText(getBase().getUtils()
					.getString("loginUsername"));
			txtPassword.setText(getBase().getUtils()
					.getString("loginPassword"));
			txtAddress.setText(getBase().getUtils().getString("loginHost"));
			txtPort.setText(getBase().getUtils().getString("loginPort"));
			txtAccessId.setText(getBase().getUtils().getString("loginAccess"));
			
			CheckBox chk = (CheckBox) getBase().findViewById(R.id.chkRemember);
			chk.setChecked(true);
		}

		Button btnConnect = (Button) getBase().findViewById(R.id.btnConnect);

		btnConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is made on each click. It is shown only after the check below
				// passes, and it is dismissed by the UI-thread runnable once the result has been
				// handled.
				final ProgressDialog mProgress = new ProgressDialog(
						LoginChild.this.getBase());
				mProgress.setTitle("Please Wait.");
				mProgress.setMessage("Logging in...");

				final String address = txtAddress.getText().toString();
				final String port = txtPort.getText().toString();
				final String userName = txtUsername.getText().toString();
				final String passWord = txtPassword.getText().toString();
				final String accessId = txtAccessId.getText().toString();

				// Each field is trimmed only for this check; the untrimmed text is what gets sent
				// and saved. For example, a port of "  " trims to "" and brings up the fill-all
				// prompt instead of connecting.
				if (!"".equals(address.trim()) && !"".equals(port.trim())
						&& !"".equals(userName.trim())
						&& !"".equals(passWord.trim())
						&& !"".equals(accessId.trim())) {
					mProgress.show();

					// connectToServer runs off the UI thread, and its result comes back through
					// runOnUiThread because dialogs must be created on the UI thread.
					Thread mThread = new Thread() {
						public void run() {
							// Gives this worker thread a Looper, which Android requires before a
							// Handler can be created on that thread.
							Looper.prepare();
							ConnectionEnum connection;
							try {
								connection = getBase()
										.getNetwork()
										.connectToServer(address,
												Integer.parseInt(port), accessId,
												passWord, userName);
							} catch (NumberFormatException e) {
								// not a number or past int's range: answered as connectToServer answers a port past 65535
								connection = ConnectionEnum.Unidentified;
							}
							// Copied into a final local because the anonymous Runnable below can
							// only capture final variables, and connection is assigned in two
							// branches.
							final ConnectionEnum result = connection;
							getBase().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// A result with no case here shows no dialog; the progress
									// dialog is dismissed after the switch whatever the result.
									switch (result) {
									case Rejected:
										// Yes opens HelpChild and hands this login screen to
										// overrideBack; the null second listener means No just
										// closes the dialog.
										DialogInterface.OnClickListener onYes = new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												getBase().setView(
														new HelpChild());
												getBase().overrideBack(
														LoginChild.this);
											}

										};

										getBase()
												.getUtils()
												.createYesNoDialog(
														"It seems you didn't enter the correct info. "
																+ "If you are sure you did, then would you like to "
																+ "see the help page to make sure you are not having issues?",
														onYes, null);
										break;
									case LoginFailed:
										getBase()
												.getUtils()
												.createSimpleDialog(
														"Login failed! "
																+ "Did you enter the correct username and password?");
										break;
									case VersonFailed:
										getBase()
												.getUtils()
												.createSimpleDialog(
														"Looks like you need to update something, "
																+ "you have the wrong version");
										break;
									case NotFound:
										DialogInterface.OnClickListener onYes2 = new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												getBase().setView(
														new HelpChild());
												getBase().overrideBack(
														LoginChild.this);
											}

										};
										getBase()
												.getUtils()
												.createYesNoDialog(
														"Address not found, it seems you didn't "
																+ "enter the correct info. If you are sure "
																+ "you did, then would you like to see the help page"
																+ " if you are having issues?",
														onYes2, null);
										break;
									case Unidentified:
										getBase()
												.getUtils()
												.createSimpleDialog(
														"I...we...what did you do?");
										break;
									}
									mProgress.dismiss();
								}

							});

						}
					};
					mThread.start();

					// Registered after the worker thread starts. On approval it queues one
					// SRequest packet whose only data byte is the ordinal of Request.All, so
					// reordering that enum changes the byte sent.
					getBase().getNetwork().setOnLoginListener(
							new Network.OnLogin() {

								@Override
								public void onApproval() {
									Packet p = new Packet(PacketId.SRequest);
									p.addData((byte) Request.All.ordinal());
									getBase().getNetwork().getPacketQueue()
											.offer(p);
								}

							});

					getBase().getNetwork().setOnPopupListener(
							new Network.PopupListener() {

								@Override
								public void onPopup(final String message) {

									// The message is shown through runOnUiThread so the dialog is
									// built on the UI thread, whichever thread calls onPopup.
									getBase().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											getBase().getUtils()
													.createSimpleDialog(message);
										}

									});
								}
							});

					boolean save = ((CheckBox) getBase().findViewById(
							R.id.chkRemember)).isChecked();
					// The flag is written on every connect attempt, so unticking the box stops the
					// restore next time. The strings saved earlier stay stored; only the flag
					// becomes false.
					getBase().getUtils().addSetting("saveLoginInfo", save);

					if (save) {
						getBase().getUtils().addSetting("loginUsername",
								userName);
						getBase().getUtils().addSetting("loginPassword",
								passWord);
						getBase().getUtils().addSetting("loginHost", address);
						getBase().getUtils().addSetting("loginPort", port);
						getBase().getUtils().addSetting("loginAccess", accessId);
					}
				} else {
					getBase().getUtils().createSimpleDialog(
							"Please fill all text boxes");
				}
			}

		});
	}

	@Override
	public void onExit() {

	}

	@Override
	public void onSetupComplete() {
		getBase().setText("Login");
	}

}

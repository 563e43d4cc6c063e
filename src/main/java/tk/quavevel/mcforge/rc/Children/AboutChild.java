/*
 * Shows the About text with the installed package's version name filled into the about_text string
 * resource, and titles the screen "About" once setup completes.
 */
package tk.quavevel.mcforge.rc.Children;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.android.vending.licensing.R;

import tk.quavevel.mcforge.rc.IChild;

public class AboutChild extends IChild {

	public AboutChild() {
		super(R.layout.layout_about);
	}

	@Override
	public void onLoad() {
		String version;
		try {
			version = getBase().getPackageManager().getPackageInfo(
					getBase().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package manager cannot find this package, the text is still shown, with an
			// empty version.
			version = "";
		}
		((TextView) getBase().findViewById(R.id.txtAbout)).setText(getBase()
				.getString(R.string.about_text, version));
	}

	@Override
	public void onExit() {

	}

	@Override
	public void onSetupComplete() {
		getBase().setText("About");
	}

}

/*
 * One menu row's icon and title; the icon drawable is loaded from its resource once, when the item
 * is built.
 */
package tk.quavevel.mcforge.rc.ListAdapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class MenuItem {
	private final Drawable icon;
	private final String title;

	public MenuItem(Activity activity, int iconRes, String title) {
		this.icon = activity.getDrawable(iconRes);
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}

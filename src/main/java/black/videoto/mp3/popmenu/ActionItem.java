package black.videoto.mp3.popmenu;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: its action id, title and icon.
 */
public class ActionItem {
	int actionId;
	String title;
	Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}

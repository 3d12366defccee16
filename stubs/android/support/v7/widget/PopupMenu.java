// Stand-in for appcompat-v7's PopupMenu, which no registry here serves: the platform's PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {

	public PopupMenu(Context context, View anchor) {
		super(context, anchor);
	}
}

/*
 * Popup menu whose content is built anew on each show: items gathered by addActionItem become
 * icon-and-title TextViews in a LinearLayout of the given orientation, and a tap dismisses the
 * popup and passes the item's list index and action id to the listener. The listener is called
 * without a null check, so it must be set before any item can be tapped.
 */
package black.videoto.mp3.popmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Popup menu shown at a row: lists its action items, each with icon and title,
 * in the given orientation, and reports the one tapped.
 */
public class QuickAction extends PopupWindow {
	Context context;
	int orientation;
	ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	OnActionItemClickListener listener;

	public QuickAction(Context context, int orientation) {
		super(context);
		this.context = context;
		this.orientation = orientation;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Items added after a show appear only on the next call, since the views are rebuilt here each
	 * time.
	 */
	public void show(View anchor) {
		LinearLayout track = new LinearLayout(context);
		track.setOrientation(orientation);
		for (int i = 0; i < actionItems.size(); i++) {
			// The loop index is copied to a final local so each click handler reports its own
			// position, e.g. the third item reports 2.
			final int pos = i;
			final ActionItem item = actionItems.get(i);
			TextView view = new TextView(context);
			view.setText(item.title);
			view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
			// Padding is in raw pixels, not density-independent units.
			view.setPadding(20, 10, 20, 10);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// pos is the index within actionItems in adding order, while actionId is
					// whatever the item was built with, so the two may differ.
					listener.onItemClick(QuickAction.this, pos, item.actionId);
				}
			});
			track.addView(view);
		}
		setContentView(track);
		showAsDropDown(anchor);
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}
}

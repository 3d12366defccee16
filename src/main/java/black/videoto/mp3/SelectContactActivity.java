/*
 * Lists the device's contacts by display name and, when one is tapped, writes the "mp3Uri" string
 * from the launching intent into that contact's custom ringtone, shows a toast naming the contact
 * and closes the activity.
 */
package black.videoto.mp3;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class SelectContactActivity extends Activity {
	ListView listview;
	String mp3Uri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectcontact);

		mp3Uri = getIntent().getStringExtra("mp3Uri");
		listview = (ListView) findViewById(R.id.listview);
		// _ID comes first because the cursor adapter needs an _id column and passes it as the
		// click's id; DISPLAY_NAME is column 1, which the click handler reads back with
		// getString(1).
		Cursor cursor = managedQuery(Contacts.CONTENT_URI, new String[] {
				Contacts._ID, Contacts.DISPLAY_NAME }, null, null,
				Contacts.DISPLAY_NAME + " ASC");
		listview.setAdapter(new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_1, cursor,
				new String[] { Contacts.DISPLAY_NAME },
				new int[] { android.R.id.text1 }, 0));

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContentValues values = new ContentValues();
				values.put(Contacts.CUSTOM_RINGTONE, mp3Uri);
				// The id handed to onItemClick is the row's _ID, so appending it to CONTENT_URI
				// names exactly the tapped contact's row.
				getContentResolver().update(
						ContentUris.withAppendedId(Contacts.CONTENT_URI, id),
						values, null, null);
				// The adapter's item is its cursor, moved to the tapped row.
				Cursor contact = (Cursor) parent.getItemAtPosition(position);
				Toast.makeText(getApplicationContext(),
						"Ringtone assigned to " + contact.getString(1),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}

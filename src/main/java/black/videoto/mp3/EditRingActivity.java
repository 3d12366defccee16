/*
 * Cuts a time range out of the audio file named by the "filename" extra and saves it as a numbered
 * copy in the app's ringtones folder. The save button checks the two typed times, picks a free
 * output name, builds an ffmpeg-style argument list and starts ProcessCut. That task runs the
 * command off the main thread and counts the output file's existence as success. On success it
 * asks the media scanner to index the file and closes the screen; on failure it shows a toast and
 * the screen stays open. OutputPath and dynamicargs are set in the click handler and read by the
 * task, so they must be filled before execute.
 */
package black.videoto.mp3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class EditRingActivity extends Activity {
	TextView txt_filename;
	EditText edt_start, edt_end;
	Button btn_save;
	String filename;
	String OutputPath;
	String[] dynamicargs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_editring);

		filename = getIntent().getStringExtra("filename");
		txt_filename = (TextView) findViewById(R.id.txt_filename);
		edt_start = (EditText) findViewById(R.id.edt_start);
		edt_end = (EditText) findViewById(R.id.edt_end);
		btn_save = (Button) findViewById(R.id.btn_save);
		txt_filename.setText(filename.substring(filename.lastIndexOf("/") + 1));

		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String start = edt_start.getText().toString();
				String end = edt_end.getText().toString();
				// Both length checks come first, so an empty field is rejected before parseDouble
				// sees it; a start of "4" with an end of "1" fails because the end is not after
				// the start.
				if (start.length() == 0 || end.length() == 0
						|| Double.parseDouble(end) <= Double.parseDouble(start)) {
					Toast.makeText(getApplicationContext(),
							"Please give a start and an end after it.",
							Toast.LENGTH_SHORT).show();
					return;
				}
				String name = filename.substring(filename.lastIndexOf("/") + 1);
				String Ringtonename = name.substring(0, name.lastIndexOf("."));
				String folder = Environment.getExternalStorageDirectory() + "/"
						+ getResources().getString(R.string.folder_name) + "/ringtones/";
				// Numbering starts at 1 and post-increments, so for six.mp3 the first free name is
				// six_1.mp3, then six_2.mp3 once that file exists.
				int number = 1;
				do {
					OutputPath = folder + Ringtonename + "_" + number++
							+ name.substring(name.lastIndexOf("."));
				} while (new File(OutputPath).exists());

				// -ss and -to take the typed start and end, and -y lets the tool overwrite an
				// existing output.
				dynamicargs = new String[] { "ffmpeg", "-y", "-i", filename,
						"-ss", start, "-to", end, OutputPath };
				new ProcessCut().execute();
			}
		});
	}

	class ProcessCut extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(EditRingActivity.this);
			pd.setMessage("Please wait...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			VideoToMp3Cmd.conVidtomp3(dynamicargs);
			// Success is judged only by the output file existing afterward.
			return new File(OutputPath).exists();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pd.dismiss();
			if (!result) {
				Toast.makeText(getApplicationContext(), "Cutting failed",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The scan request lets the media store pick up the new file so the ringtone lists can
			// show it.
			Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent2.setData(Uri.fromFile(new File(OutputPath)));
			sendBroadcast(intent2);
			Toast.makeText(getApplicationContext(), "Ringtone saved",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}

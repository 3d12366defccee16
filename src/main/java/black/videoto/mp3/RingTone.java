/*
 * Activity that only shows the act_ring layout and holds no state.
 */
package black.videoto.mp3;

import android.app.Activity;
import android.os.Bundle;

public class RingTone extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ring);
	}

}

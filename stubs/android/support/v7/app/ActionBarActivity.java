// Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves:
// support-v4's FragmentActivity and nothing more.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}

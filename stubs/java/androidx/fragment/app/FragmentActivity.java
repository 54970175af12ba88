// Stand-in for androidx.fragment.app.FragmentActivity (androidx.fragment): the SDK's screens extend it and use
// only what android.app.Activity has.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}

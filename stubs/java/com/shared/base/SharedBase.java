// Stand-in for the game's own Activity base: a plain Activity.
package com.shared.base;

import android.app.Activity;

public class SharedBase extends Activity {
}

// Stand-in for the channel and billing SDK: no channel service is reached. init answers through
// the callback with every switch off; only a test's own call to answer() sets other values.
package com.gugame.gusdk;

import android.app.Activity;
import android.content.Context;

public class GuGame {
    private static GuGame instance;
    private int[] drop = {0, 0, 0};
    private int[] happiness = {1, 1, 1};

    public static GuGame getInstance() {
        if (instance == null)
            instance = new GuGame();
        return instance;
    }

    /**
     * Sets the switches the next init answers with: setdrop's and setHappiness's three values.
     */
    public void answer(int[] drop, int[] happiness) {
        this.drop = drop;
        this.happiness = happiness;
    }

    public void init(Activity activity, Context context, boolean flag1, boolean flag2, BuyInfoCallback callback) {
        callback.setdrop(drop[0], drop[1], drop[2]);
        callback.setHappiness(happiness[0], happiness[1], happiness[2]);
    }
}

// Stand-in for the channel and billing SDK's init callback: the answers GuGame hands back.
package com.gugame.gusdk;

public interface BuyInfoCallback {
    void setMyDlog(int value);

    void setMonth(int value);

    void setMianFei(int value);

    void setdrop(int i1, int i2, int i3);

    void setSound(boolean value);

    void setHappiness(int h1, int isjidi, int h3);

    void setOtherKong(String gugame, String gameName, String zn_str);

    void setKong(int isShow_index, int isShow_pause, int isShow_Start, int install);

    void onCreateAfter();
}

// Stand-in for the H5 game host SDK's booter (com.tencent.h5game.sdk.H5GameBooter), which no registry serves.
// It runs no game: it answers at once through IResultListener with RESULT_NO_GAME_HOST.
package com.tencent.h5game.sdk;

import android.app.Activity;

public class H5GameBooter {

    /** the stand-in's only answer: there is no game host to start the game in */
    public static final int RESULT_NO_GAME_HOST = -1;

    public interface IResultListener {
        void onResult(int resultCode);
    }

    public static void startH5Game(Activity activity, String gameId, String channelId, String extra,
                                   boolean landscape, IResultListener listener) {
        if (listener != null) {
            listener.onResult(RESULT_NO_GAME_HOST);
        }
    }
}

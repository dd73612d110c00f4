// Stand-in for MobileFFmpeg's Config: return codes and log tag.
package com.arthenica.mobileffmpeg;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;
    public static final String TAG = "mobile-ffmpeg";

    private Config() {
    }
}

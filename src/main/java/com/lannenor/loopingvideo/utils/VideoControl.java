/*
 * Turns an hours:minutes:seconds text into a millisecond count.
 */
package com.lannenor.loopingvideo.utils;

public class VideoControl {
    // Converts an "HH:MM:SS" progress text into milliseconds
    public static long progressDurationInMs(String progressText)
    {
        String[] progressDuration = progressText.split(":");
         // Example "01:02:03" gives 3600000 + 120000 + 3000 = 3723000; fractional parts are
         // accepted, then truncated by the cast.
         long time = (long) (((Double.parseDouble(progressDuration[0].trim()) * 60 * 60) * 1000) + ((Double.parseDouble(progressDuration[1].trim()) * 60) * 1000)  + (Double.parseDouble(progressDuration[2].trim()) * 1000));
        return time;

    }
}

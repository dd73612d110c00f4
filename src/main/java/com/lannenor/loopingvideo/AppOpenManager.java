/*
 * Holds a single global flag, needToShow, which starts out false.
 */
package com.lannenor.loopingvideo;

public class AppOpenManager {

    public static boolean needToShow;
}

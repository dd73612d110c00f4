/*
 * Robolectric tests of the splash screen's remote ID fetch against a local MockWebServer, whose
 * URL is passed through the loopingvideo.config.server system property. Setup seeds the bdcPref
 * preferences with saved IDs. Each test queues one response (a dropped connection, an HTTP 500 or
 * a body) and expects the splash to go on to MainActivity in every case. The parsing test checks
 * that keys present in the body replace the static fields and saved preferences, while absent keys
 * keep their saved or fallback values.
 */
package com.lannenor.loopingvideo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.lannenor.loopingvideo.device.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final MockWebServer server = new MockWebServer();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        server.start();
        // Must be set before home() builds the splash, which then sends its request to this
        // server.
        System.setProperty("loopingvideo.config.server", server.url("/").toString());
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("bdcPref", 0);
        prefs.edit().putString("banner_main", "saved-banner").putString("pubid", "saved-pub").commit();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that later tests do not point at a server that has been shut down.
        System.clearProperty("loopingvideo.config.server");
        server.shutdown();
    }

    private Intent home() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to 20 s for the splash to start its next screen, then takes that intent.
        Device.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20_000);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void unreachableConfigServerStillGoesHomeWithSavedIds() {
        // Dropping the connection at start takes the network-failure path. The IDs must then come
        // from preferences, and fullscreen_splash from its fallback.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertEquals(MainActivity.class.getName(), home().getComponent().getClassName());
        assertEquals("saved-banner", SplashActivity.banner_main);
        assertEquals("saved-pub", SplashActivity.pubid);
        assertEquals("11", SplashActivity.fullscreen_splash);
    }

    @Test
    public void configServerErrorStillGoesHome() {
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(MainActivity.class.getName(), home().getComponent().getClassName());
    }

    @Test
    public void remoteIdsAreParsedAndStored() throws Exception {
        // Entries are split on '#' into key$value pairs with surrounding spaces trimmed. The
        // unknown key is ignored, and the trailing newline must not end up in pub-3.
        server.enqueue(new MockResponse().setBody(" banner_looping$ bl-1 #fullscreen_splash$fs-2#unknown$x#pubid$pub-3\n"));
        assertEquals(MainActivity.class.getName(), home().getComponent().getClassName());
        // The request must ask for this fixed file name at the server root.
        assertEquals("/com.lannenor.loopingvideonew.txt", server.takeRequest().getPath());
        assertEquals("bl-1", SplashActivity.banner_looping);
        assertEquals("fs-2", SplashActivity.fullscreen_splash);
        assertEquals("pub-3", prefs.getString("pubid", null));
        assertEquals("bl-1", prefs.getString("banner_looping", null));
        // banner_main is absent from the body, so the saved value stays; nativeid_exit is expected
        // to get the fallback 11.
        assertEquals("saved-banner", prefs.getString("banner_main", null));
        assertEquals("11", prefs.getString("nativeid_exit", null));
    }
}

/*
 * Starts the EPaper screen and checks that its WebView loads the edition address with JavaScript
 * on, and that the back button finishes the screen.
 */
package com.torletia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EPaperTest extends AppTestBase {

    @Test
    public void showsEditionWithScripts() {
        EPaper screen = start(EPaper.class);
        assertEquals("https://epaper.newsportal.example/edition", shadowOf(screen.epaperView).getLastLoadedUrl());
        assertTrue(screen.epaperView.getSettings().getJavaScriptEnabled());

        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }
}

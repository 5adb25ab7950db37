/*
 * Tests the NewsDetails article screen: its fields from the intent extras, the body WebView, the
 * comment thread WebView with its DisqusWebViewClient, the share buttons, reading aloud through
 * the speech engine, full-window video from the body's WebChromeClient, and the ad requests to the
 * server AppTestBase starts. Most tests open the screen straight from fixed extras with article.
 * The comment thread test instead opens it from a real tap in TopStories, so it gets the extras
 * that screen builds. Speech and video are driven through Robolectric shadows, and spoken runs the
 * main looper so queued speech and delays can play.
 */
package com.torletia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.torletia.news.Utils.DisqusWebViewClient;
import com.torletia.newsapi.NewsApi;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsTest extends AppTestBase {

    /**
     * The share link the screen builds from the article's extras: the category alias, the share
     * name, then the category ID and news ID joined by a hyphen.
     */
    private static final String LINK = "http://www.newsportal.example/top-story/Super-September-for-Stocks/26-706917";

    /**
     * Only the category ID and the speech text vary, since they decide touch handling, video and
     * what is read aloud.
     */
    private static NewsDetails article(String categoryId, String speech) {
        return start(NewsDetails.class, "NEWS_TITLE", "Super September for Stocks", "NEWS_COMMENT", "12",
                "NEWS_VIEWS", "2310", "NEWS_DATE", "2026-09-30 09:30:00", "NEWS_DESCRIPTION", "<p>Shares rallied.</p>",
                "NEWS_ID", "706917", "NEWS_SHARE_NAME", "Super-September-for-Stocks", "NEWS_CATEGORY_ID", categoryId,
                "NEWS_CATEGORY_ALIAS", "top-story", "NEWS_SPEECH", speech);
    }

    /** Opens the article in a Top Story row as a tap on that row does. */
    private static ActivityController<NewsDetails> openRow(int position) throws Exception {
        // Category 26 lists two articles, as the two awaited rows show.
        TopStories list = start(TopStories.class, "CATEGORY_ID", "26", "CATEGORY_NAME", "Top Story");
        awaitRows(list.topStoryRecycler, 2);
        // Building the details screen from the tapped row's intent tests it with exactly the
        // extras the list sends; the controller is returned so the caller can run the rest of its
        // lifecycle.
        return Robolectric.buildActivity(NewsDetails.class, tapRow(list, list.topStoryRecycler, position)).setup();
    }

    @Test
    public void showsTappedArticleWithItsOwnCommentThread() throws Exception {
        ActivityController<NewsDetails> opened = openRow(0);
        NewsDetails screen = opened.get();
        assertEquals("Super September for Stocks", screen.newsTitle.getText().toString());
        assertEquals("12", screen.newsCommentCount.getText().toString());
        assertEquals("2310", screen.newsViewCount.getText().toString());
        // The body is wrapped in a whole HTML page, so only the part that ends with its closing
        // tags is matched.
        assertTrue(shadowOf(screen.newsDescription).getLastLoadDataWithBaseURL().data
                .contains("<p>Shares rallied through September.</p><p>Brokers expect the run to go on.</p></body></html>"));

        // The thread address is a page template with the link, share name and news ID as its
        // parameters.
        String thread = "http://www.newsportal.example/mobiletemplate.html?shortname=YOUR_DISQUS_SHORTNAME&url=" + LINK
                + "&title=Super-September-for-Stocks&identifier=706917";
        assertEquals(thread, shadowOf(screen.disqusWebview).getLastLoadedUrl());
        assertTrue(screen.disqusWebview.getSettings().getJavaScriptEnabled());

        // A sign-in inside the thread that ends on another page brings the thread back.
        WebViewClient client = shadowOf(screen.disqusWebview).getWebViewClient();
        assertTrue(client instanceof DisqusWebViewClient);
        // Robolectric's WebView loads nothing, so the load is recorded and the callbacks are
        // called by hand. A start on a URL with "login" sets the signing flag; a finish on a URL
        // with neither "login" nor "logout" clears it and, since that URL is not the template,
        // reloads the template, which makes the thread the last loaded URL again.
        screen.disqusWebview.loadUrl("https://comments.example/login");
        client.onPageStarted(screen.disqusWebview, "https://comments.example/login", null);
        client.onPageFinished(screen.disqusWebview, "https://comments.example/home");
        assertEquals(thread, shadowOf(screen.disqusWebview).getLastLoadedUrl());

        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
        // Finishing does not move the controller through its lifecycle, so pause, stop and destroy
        // are run before checking that the speech engine was shut down.
        opened.pause().stop().destroy();
        assertTrue(shadowOf(screen.speechEngine).isShutdown());

        // The second row's thread carries that row's own link, share name and ID, so the thread
        // follows the tapped article.
        NewsDetails other = openRow(1).get();
        assertTrue(shadowOf(other.disqusWebview).getLastLoadedUrl().endsWith(
                "/top-story/Exporters-look-to-new-markets/26-706918&title=Exporters-look-to-new-markets&identifier=706918"));
    }

    @Test
    public void bodyTakesTouchesOnlyInInteractiveCategories() {
        // In category 26 the body gets a listener that returns true, which consumes the touch; in
        // 10520 it gets none and takes touches.
        View.OnTouchListener blocker = shadowOf(article("26", "").newsDescription).getOnTouchListener();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state, all zero
        // here but the action.
        assertTrue(blocker.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertNull(shadowOf(article("10520", "").newsDescription).getOnTouchListener());
    }

    /**
     * Each share button starts an ACTION_SEND intent aimed at its app's package, with the link as
     * its text.
     */
    @Test
    public void sharesToTheApp() {
        NewsDetails screen = article("26", "");
        screen.shareFacebook.performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        screen.shareGmail.performClick();
        assertEquals("com.google.android.gm", shadowOf(screen).getNextStartedActivity().getPackage());
    }

    @Test
    public void shareWithoutTheAppFallsBack() throws Exception {
        // Only a browser is installed; the light mail app comes later.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The browser takes VIEW intents on https, which the fallback share needs.
        install(new ComponentName("org.example.browser", "Browser"), Intent.ACTION_VIEW, "https", null);
        NewsDetails screen = article("26", "");

        // With no mail app the user is asked to install one.
        screen.shareGmail.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Install the Application to Continue", ShadowToast.getTextOfLatestToast());
        // Cleared so the next toast check can only pass on a new toast.
        ShadowToast.reset();
        // The light mail app takes SEND with text/plain, and from here mail sharing goes to it.
        install(new ComponentName("com.google.android.gm.lite", "Compose"), Intent.ACTION_SEND, null, "text/plain");

        screen.shareTwitter.performClick();
        // Without its app, this share falls back to a browser address with the link appended as
        // is.
        assertEquals("https://twitter.com/intent/tweet?text=" + LINK, shadowOf(screen).getNextStartedActivity().getDataString());

        screen.shareWhatsapp.performClick();
        // This button has no fallback, so nothing starts and the install toast shows again.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Install the Application to Continue", ShadowToast.getTextOfLatestToast());

        screen.shareGmail.performClick();
        assertEquals("com.google.android.gm.lite", shadowOf(screen).getNextStartedActivity().getPackage());
    }

    /**
     * Registers an activity whose filter has the action, the default category and either a data
     * scheme or a MIME type; implicit intents passed to startActivity carry the default category,
     * so without it the filter would never match.
     */
    private static void install(ComponentName app, String action, String scheme, String type) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        } else {
            filter.addDataType(type);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** Plays the speech engine's answers, and the pause before the body. */
    private static List<String> spoken(NewsDetails screen) {
        // A second of looper time covers the pause before the body, and the following idle runs
        // whatever that step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen.speechEngine).getSpokenTextList();
    }

    @Test
    public void readsHeadlineThenBody() {
        // While reading, the stop icon replaces the speak button, and after the last piece they
        // swap back.
        NewsDetails screen = article("26", "Shares rallied through September.");
        screen.textToSpeech.performClick();
        assertEquals(View.VISIBLE, screen.stopIcon.getVisibility());
        assertEquals(View.GONE, screen.textToSpeech.getVisibility());

        assertEquals(Arrays.asList("Super September for Stocks", "Shares rallied through September."), spoken(screen));
        assertEquals(View.GONE, screen.stopIcon.getVisibility());
        assertEquals(View.VISIBLE, screen.textToSpeech.getVisibility());
    }

    @Test
    public void readsLongBodySentenceBySentence() {
        List<String> sentences = new ArrayList<>();
        StringBuilder body = new StringBuilder();
        // Sentences of about seventy-five characters each, with ". " between them, are added until
        // the body passes 4200 characters.
        for (int i = 0; body.length() < 4200; i++) {
            sentences.add("Sentence " + i + " of a long report on the markets and what they mean for savers");
            body.append(sentences.get(i)).append(". ");
        }
        NewsDetails screen = article("26", body.toString());
        screen.textToSpeech.performClick();

        List<String> expected = new ArrayList<>(List.of("Super September for Stocks"));
        expected.addAll(sentences);
        // The body is spoken sentence by sentence, each without its period and the space after it.
        assertEquals(expected, spoken(screen));
        assertEquals(View.VISIBLE, screen.textToSpeech.getVisibility());
        assertEquals(View.GONE, screen.stopIcon.getVisibility());

        // A long body with no period is one piece, read once.
        String unbroken = "word ".repeat(850);
        NewsDetails plain = article("26", unbroken);
        plain.textToSpeech.performClick();
        assertEquals(List.of("Super September for Stocks", unbroken), spoken(plain));
        assertEquals(View.VISIBLE, plain.textToSpeech.getVisibility());
    }

    @Test
    public void stopEndsReadingBeforeBody() {
        NewsDetails screen = article("26", "Shares rallied through September.");
        screen.textToSpeech.performClick();
        // Stop comes before the looper runs, so the pause before the body never ends.
        screen.stopIcon.performClick();
        assertEquals(View.VISIBLE, screen.textToSpeech.getVisibility());
        assertEquals(View.GONE, screen.stopIcon.getVisibility());
        assertTrue(shadowOf(screen.speechEngine).isStopped());
        // Only the headline was queued before the stop.
        assertEquals(List.of("Super September for Stocks"), spoken(screen));
    }

    @Test
    public void videoFillsWindowAndComesBack() {
        // Category 10520 is the one whose body takes full-window video.
        NewsDetails screen = article("10520", "");
        WebChromeClient chrome = shadowOf(screen.newsDescription).getWebChromeClient();
        ViewGroup window = (ViewGroup) screen.getWindow().getDecorView();
        View video = new View(screen);
        boolean[] hidden = {false};

        // There is no poster before a video is shown, and there is one while it is up.
        assertNull(chrome.getDefaultVideoPoster());
        // The callback records when the client hides the view and calls back.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(window, video.getParent());
        // The screen's whole set of system UI flags is checked as one number.
        assertEquals(3846, window.getSystemUiVisibility());
        assertNotNull(chrome.getDefaultVideoPoster());

        // A second request while the video is up closes it.
        chrome.onShowCustomView(new View(screen), () -> { });
        // The second request removes the first view, calls its callback and clears the poster.
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertNull(chrome.getDefaultVideoPoster());
    }

    @Test
    public void failedAdRequestClearsTheProgress() throws Exception {
        // With the server stopped the ad request fails, and the error path must still dismiss the
        // HUD.
        server.stop(0);
        try {
            NewsDetails screen = article("26", "");
            await(() -> !screen.hud.isShowing());
        } finally {
            // The server is shared by the whole class, so it is started again on the same port and
            // data for the tests that follow.
            server = NewsApi.start(NewsApi.PORT, Path.of(NewsApi.DATA));
        }
    }

    @Test
    public void innerBannersFollowTheirStatus() throws Exception {
        NewsDetails screen = article("26", "");
        // The ad answer comes in later; the slot URL stays empty until then, and the status it
        // carries shows the first banner and hides the second.
        await(() -> !screen.adSlotUrlOne.isEmpty());
        assertEquals(View.VISIBLE, screen.bannerOne.getVisibility());
        assertEquals(View.GONE, screen.bannerTwo.getVisibility());

        screen.bannerOne.performClick();
        // Tapping a banner opens its link.
        assertEquals("http://www.newsportal.example/subscribe", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}

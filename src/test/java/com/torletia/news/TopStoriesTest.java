/*
 * Tests the TopStories list screen, started with a category ID and name as extras, against the
 * news API server. It checks the rows and the extras a tap passes to NewsDetails, paging thirty at
 * a time with the loading HUD, the limit to the last three days for the Top Story category, and
 * the ad banner's link. Each test waits with awaitRows or await, since answers come in on the main
 * looper.
 */
package com.torletia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopStoriesTest extends AppTestBase {

    @Test
    public void listsCategoryAndOpensTappedArticle() throws Exception {
        TopStories screen = start(TopStories.class, "CATEGORY_ID", "56", "CATEGORY_NAME", "News");
        awaitRows(screen.topStoryRecycler, 30);

        // The title comes from the CATEGORY_NAME extra.
        assertEquals("News", screen.title.getText().toString());
        // A row shows the title and the publish date from the API, each on its own line as texts
        // joins them.
        assertEquals("Rupee gains against the dollar\n" + screen.newsArray.getJSONObject(0).getString("PUBLISH_DATE") + "\n",
                texts(screen.topStoryRecycler.getChildAt(0)));
        assertFalse(screen.hud.isShowing());

        // Row 1 is tapped, so every extra checked belongs to the second article.
        Intent details = tapRow(screen, screen.topStoryRecycler, 1);
        assertEquals("Central bank holds policy rate", details.getStringExtra("NEWS_TITLE"));
        assertEquals("707001", details.getStringExtra("NEWS_ID"));
        assertEquals("Central-bank-holds-policy-rate", details.getStringExtra("NEWS_SHARE_NAME"));
        assertEquals("56", details.getStringExtra("NEWS_CATEGORY_ID"));
        assertEquals("news", details.getStringExtra("NEWS_CATEGORY_ALIAS"));
        // The speech text is checked by its opening only.
        assertTrue(details.getStringExtra("NEWS_SPEECH").startsWith("Central bank holds policy rate, officials said"));

        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pagesByThirtyAndStopsAtFirstPage() throws Exception {
        TopStories screen = start(TopStories.class, "CATEGORY_ID", "56", "CATEGORY_NAME", "News");
        awaitRows(screen.topStoryRecycler, 30);

        // The HUD shows as soon as next is clicked, before any answer comes in, and its label is
        // the only text in its window.
        screen.nextPageButton.performClick();
        // The HUD is up with its label until the answer is in.
        assertTrue(screen.hud.isShowing());
        assertEquals("Loading.....\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // News has thirty-three articles, so page two holds three and the HUD is dismissed once
        // they are in.
        awaitRows(screen.topStoryRecycler, 3);
        assertFalse(screen.hud.isShowing());
        assertEquals("Gas supply to industry improves", screen.newsArray.getJSONObject(0).getString("TITLE"));

        screen.previousPageButton.performClick();
        awaitRows(screen.topStoryRecycler, 30);

        screen.previousPageButton.performClick();
        assertEquals("This is the First Page !", ShadowToast.getTextOfLatestToast());
        assertFalse("no request on the first page", screen.hud.isShowing());
        // The page number stays at zero, since previous on the first page does not go below it.
        assertEquals(0, screen.pageNumber);
    }

    @Test
    public void topStoryCategoryReadsLastThreeDaysAndEmptyPageDisablesNext() throws Exception {
        // Category 26 lists only articles from the last three days.
        TopStories screen = start(TopStories.class, "CATEGORY_ID", "26", "CATEGORY_NAME", "Top Story");
        // Four articles in all, two of them from the last three days.
        awaitRows(screen.topStoryRecycler, 2);
        assertEquals(View.GONE, screen.noData.getVisibility());

        screen.nextPageButton.performClick();
        awaitRows(screen.topStoryRecycler, 0);
        assertEquals(View.VISIBLE, screen.noData.getVisibility());
        assertFalse(screen.nextPageButton.isEnabled());
        // Previous stays on, so the user can leave the empty page.
        assertTrue(screen.previousPageButton.isEnabled());
    }

    @Test
    public void bannerOpensAdLink() throws Exception {
        TopStories screen = start(TopStories.class, "CATEGORY_ID", "56", "CATEGORY_NAME", "News");
        // The ad answer comes in later, and adSlotUrl stays empty until it does.
        await(() -> !screen.adSlotUrl.isEmpty());

        assertEquals(View.VISIBLE, screen.adSlot.getVisibility());
        screen.adSlot.performClick();
        Intent ad = shadowOf(screen).getNextStartedActivity();
        // The banner opens its link with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("http://www.newsportal.example/advertise", ad.getDataString());
    }
}

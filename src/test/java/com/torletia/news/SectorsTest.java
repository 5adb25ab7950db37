/*
 * Tests the Sectors screen against the news API server: a three-column grid of six sectors, a news
 * list paged thirty at a time, and an ad banner. The first sector is selected and loaded on start;
 * tapping another recolors the grid and reloads the list for it. Tapped rows open NewsDetails with
 * that sector's ID and alias.
 */
package com.torletia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SectorsTest extends AppTestBase {

    /**
     * The text color of the selected sector's cell.
     */
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * The text color of the cells not selected.
     */
    private static final int ACCENT = 0xFFC62828;

    private static TextView cell(Sectors screen, int position) {
        // Grid cells are not bare TextViews, so the name is found inside each by its id.
        return screen.sectorDropDownList.getChildAt(position).findViewById(R.id.item_sector_list_name);
    }

    @Test
    public void showsSectorsAndLoadsTappedSector() throws Exception {
        Sectors screen = start(Sectors.class);
        awaitRows(screen.sectorDropDownList, 6);
        // The first sector, News, is selected on start and its first page loads on its own.
        awaitRows(screen.sectorsRecycler, 30);

        assertEquals(3, ((GridLayoutManager) screen.sectorDropDownList.getLayoutManager()).getSpanCount());
        assertEquals("News", cell(screen, 0).getText().toString());
        assertEquals(WHITE, cell(screen, 0).getCurrentTextColor());
        assertEquals("Rupee gains against the dollar", screen.sectorNewsList.getJSONObject(0).getString("TITLE"));
        assertEquals(View.VISIBLE, screen.bannerAds.getVisibility());
        assertEquals("http://www.newsportal.example/advertise", screen.adSlotUrl);

        assertEquals("Banking", cell(screen, 2).getText().toString());
        cell(screen, 2).performClick();
        // Banking has a single article.
        awaitRows(screen.sectorsRecycler, 1);
        assertEquals(WHITE, cell(screen, 2).getCurrentTextColor());
        // Selection moves: the tapped cell turns white and the one selected before takes the
        // accent color.
        assertEquals(ACCENT, cell(screen, 0).getCurrentTextColor());

        Intent details = tapRow(screen, screen.sectorsRecycler, 0);
        assertEquals("Banks post higher profits", details.getStringExtra("NEWS_TITLE"));
        // The row carries the tapped sector's category ID and alias, not those of the first
        // sector.
        assertEquals("57", details.getStringExtra("NEWS_CATEGORY_ID"));
        assertEquals("banking", details.getStringExtra("NEWS_CATEGORY_ALIAS"));

        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pagesByThirtyAndStopsAtFirstPage() throws Exception {
        Sectors screen = start(Sectors.class);
        awaitRows(screen.sectorsRecycler, 30);

        screen.nextButton.performClick();
        // News has thirty-three articles, so page two holds three.
        awaitRows(screen.sectorsRecycler, 3);
        screen.previousButton.performClick();
        awaitRows(screen.sectorsRecycler, 30);

        screen.previousButton.performClick();
        assertEquals("This is the First Page !", ShadowToast.getTextOfLatestToast());
        // On the first page, previous shows a toast and sends no request, so the HUD never shows.
        assertFalse("no request on the first page", screen.hud.isShowing());
    }

    @Test
    public void topStorySectorReadsLastThreeDaysAndEmptyPageDisablesNext() throws Exception {
        Sectors screen = start(Sectors.class);
        awaitRows(screen.sectorDropDownList, 6);
        awaitRows(screen.sectorsRecycler, 30);

        assertEquals("Top Story", cell(screen, 1).getText().toString());
        // The Top Story sector lists only articles from the last three days.
        cell(screen, 1).performClick();
        // Four articles in all, two of them from the last three days.
        awaitRows(screen.sectorsRecycler, 2);

        screen.nextButton.performClick();
        awaitRows(screen.sectorsRecycler, 0);
        assertEquals(View.VISIBLE, screen.noData.getVisibility());
        // An empty page shows the no-data view and turns next off; going back brings the rows,
        // hides the view and turns next on.
        assertFalse(screen.nextButton.isEnabled());

        screen.previousButton.performClick();
        awaitRows(screen.sectorsRecycler, 2);
        assertEquals(View.GONE, screen.noData.getVisibility());
        assertTrue(screen.nextButton.isEnabled());
    }
}

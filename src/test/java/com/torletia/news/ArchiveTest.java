/*
 * Drives the Archive screen under Robolectric against the news API server that AppTestBase starts,
 * covering the category bottom sheet, the two date pickers, the checks made on submit, reset, and
 * paging through results thirty at a time. Each test starts a fresh screen with start, moves it by
 * clicking its views, and waits with await or awaitRows for answers that come in on the main
 * looper. The expected counts (two Business articles, forty-five in all over forty days) come from
 * the server's data.
 */
package com.torletia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest extends AppTestBase {

    /**
     * Fixed once when the class loads, so every test picks dates relative to the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /** Opens the field's date picker, sets the date and confirms it; returns the picker. */
    private static DatePickerDialog pick(TextView field, LocalDate date) {
        // Clicking the field is what makes the screen show its DatePickerDialog, which is then
        // taken as the latest dialog shown.
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so LocalDate's 1 to 12 is shifted down by one; for
        // example 2026-03-05 becomes updateDate(2026, 2, 5).
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click may post work to the main looper, so it is run before the caller reads
        // the field's text.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static String unpadded(LocalDate date) {
        // The screen writes dates without leading zeros, so March 5 2026 shows as "2026-3-5" and
        // not as LocalDate.toString's "2026-03-05".
        return date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth();
    }

    /** Picks the first category of the bottom sheet, Business. */
    private static void chooseCategory(Archive screen) throws Exception {
        // The category answer holds fifteen entries, and waiting for it means the sheet opened
        // next has rows to show.
        await(() -> screen.filterCatList.length() == 15);
        screen.filterCategory.performClick();
        // The sheet's recycler can be null until the sheet has opened, and its rows still have to
        // be laid out after that.
        await(() -> screen.filterCategoryRecycler != null && screen.filterCategoryRecycler.getChildCount() > 0);
        TextView row = (TextView) screen.filterCategoryRecycler.getChildAt(0);
        assertEquals("Business", row.getText().toString());
        row.performClick();
    }

    @Test
    public void searchesCategoryBetweenDates() throws Exception {
        Archive screen = start(Archive.class);
        chooseCategory(screen);
        assertEquals("Business", screen.filterCategory.getText().toString());
        assertEquals("2", screen.filterCatID);
        // Picking a row must also close the sheet.
        assertFalse(((Dialog) screen.filterCatDropDown).isShowing());

        LocalDate from = TODAY.minusDays(10);
        DatePickerDialog fromPicker = pick(screen.filterDateFrom, from);
        assertEquals(unpadded(from), screen.filterDateFrom.getText().toString());
        // A max date no later than now means the From picker offers no future day.
        assertTrue(fromPicker.getDatePicker().getMaxDate() <= System.currentTimeMillis());

        DatePickerDialog toPicker = pick(screen.filterDateTo, TODAY);
        assertEquals(unpadded(TODAY), screen.filterDateTo.getText().toString());
        // The To picker's earliest day is the From date at local midnight in epoch millis, so the
        // range cannot run backwards.
        assertEquals(from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), toPicker.getDatePicker().getMinDate());

        screen.submitButton.performClick();
        // Business has two articles: today's and one from six days ago.
        awaitRows(screen.archivesRecycler, 2);
        // The date is read from the screen's own list, so the check holds whatever format the API
        // uses; texts ends each shown line with a newline.
        assertEquals("Business confidence improves\n" + screen.archiveNewsList.getJSONObject(0).getString("PUBLISH_DATE") + "\n",
                texts(screen.archivesRecycler.getChildAt(0)));

        Intent details = tapRow(screen, screen.archivesRecycler, 0);
        assertEquals("Business confidence improves", details.getStringExtra("NEWS_TITLE"));
        assertEquals("2", details.getStringExtra("NEWS_CATEGORY_ID"));
        assertEquals("business", details.getStringExtra("NEWS_CATEGORY_ALIAS"));
        // Archive rows pass an empty speech text.
        assertEquals("", details.getStringExtra("NEWS_SPEECH"));

        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Submitting without dates asks for the From date, and so does opening the To picker first;
     * with a category and From but no To, submit asks for the To date.
     */
    @Test
    public void submitNeedsBothDatesAndResetRestoresFilter() throws Exception {
        Archive screen = start(Archive.class);

        screen.submitButton.performClick();
        assertEquals("Please Select Published From Date !", ShadowToast.getTextOfLatestToast());
        screen.filterDateTo.performClick();
        assertEquals("Please Select Published From Date !", ShadowToast.getTextOfLatestToast());

        chooseCategory(screen);
        pick(screen.filterDateFrom, TODAY);
        screen.submitButton.performClick();
        assertEquals("Please Select Published Up To Date !", ShadowToast.getTextOfLatestToast());
        // No rows appear, since the failed check sends no search.
        assertEquals(0, screen.archivesRecycler.getChildCount());

        screen.resetButton.performClick();
        assertEquals("Category", screen.filterCategory.getText().toString());
        // The category ID goes back to "0", the state the paging test searches in without choosing
        // a category.
        assertEquals("0", screen.filterCatID);
        assertEquals("Published From", screen.filterDateFrom.getText().toString());
        assertEquals("Published Up To", screen.filterDateTo.getText().toString());
    }

    @Test
    public void pagesAllCategoriesByThirty() throws Exception {
        Archive screen = start(Archive.class);
        pick(screen.filterDateFrom, TODAY.minusDays(40));
        pick(screen.filterDateTo, TODAY);

        screen.submitButton.performClick();
        awaitRows(screen.archivesRecycler, 30);
        screen.previousButton.performClick();
        // On the first page, previous only shows a toast.
        assertEquals("This is the First Page !", ShadowToast.getTextOfLatestToast());

        // 45 articles in all.
        screen.nextButton.performClick();
        awaitRows(screen.archivesRecycler, 15);
        screen.nextButton.performClick();
        // Forty-five minus thirty leaves fifteen for page two, so page three is empty; it shows
        // the no-data view and turns next off.
        awaitRows(screen.archivesRecycler, 0);
        assertEquals(View.VISIBLE, screen.noData.getVisibility());
        assertFalse(screen.nextButton.isEnabled());

        screen.previousButton.performClick();
        awaitRows(screen.archivesRecycler, 15);
        // Going back to a page with rows turns next on again.
        assertTrue(screen.nextButton.isEnabled());

        // A new search starts again at the first page.
        screen.submitButton.performClick();
        // Submitted while on page two, yet thirty rows come back, so submit starts over from the
        // first page.
        awaitRows(screen.archivesRecycler, 30);
    }
}

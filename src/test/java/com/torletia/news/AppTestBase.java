package com.torletia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.torletia.newsapi.NewsApi;

import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the news API stand-in once for all tests, and waits for the app's answers. */
public abstract class AppTestBase {

    static HttpServer server;

    @BeforeClass
    public static void startNewsApi() throws Exception {
        if (server == null) {
            server = NewsApi.start(NewsApi.PORT, Path.of(NewsApi.DATA));
        }
    }

    /** Starts a screen as Android does, with the extras given as name, value pairs. */
    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, where the answers come in and the screen is laid out, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for the screen", done.getAsBoolean());
    }

    /** Waits until the list shows that many rows. */
    static void awaitRows(RecyclerView list, int rows) throws InterruptedException {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
    }

    /** Taps a list row and returns the intent it starts, which opens the article. */
    static Intent tapRow(Activity screen, RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetails.class.getName(), details.getComponent().getClassName());
        return details;
    }

    static String texts(View view) {
        return StartScreen.texts(view);
    }
}

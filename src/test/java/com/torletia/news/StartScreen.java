package com.torletia.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (see README): launches one screen under Robolectric, as Android would, against
 * the running news API stand-in, lets the main looper run until the answers are in, and prints
 * what the screen shows. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "Sectors");
        Class<? extends Activity> screenClass = Class.forName("com.torletia.news." + screen).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass)
                .putExtra("CATEGORY_ID", System.getProperty("category", "26"))
                .putExtra("CATEGORY_NAME", System.getProperty("name", "Top Story"));
        Activity activity = Robolectric.buildActivity(screenClass, intent).setup().get();

        // The answers come in on the main looper; the screen is done once its texts stay the same.
        String shown = "";
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            String texts = texts(activity.getWindow().getDecorView());
            if (texts.equals(shown) && !shown.isEmpty()) {
                break;
            }
            shown = texts;
        }
        System.out.println("== " + screen + " ==\n" + shown);
    }

    /** The texts a view shows, its children's included, one a line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.isShown()) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts.toString();
    }
}

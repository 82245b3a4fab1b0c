package com.selmevia.fm820;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.selmevia.fm820.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: brings the app up from its manifest's launcher under Robolectric, against the
 * replacement server, and prints each screen it reaches. Run with `mvn -q test -Dtest=StartApp`.
 */
public class StartApp extends AppTestBase {

    public static final int[] TABS = {R.id.rlHome, R.id.rlArticleFind, R.id.rlEducateDay, R.id.rlMyAccount};

    @Test
    public void start() {
        walk(true);
    }

    /** First run through the guide to MainActivity and its tabs, then a later run. Returns the screens. */
    public static List<String> walk(boolean print) {
        List<String> screens = new ArrayList<>();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome, screens, print);
        Activity guide = next();
        show(guide, screens, print);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // the last page's button opens MainActivity
        pager.findViewById(R.id.mbtn_launch_now).performClick();
        Activity main = next();
        show(main, screens, print);
        for (int tab : TABS) {
            main.findViewById(tab).performClick();
            waitFor(() -> true);
            show(main, screens, print);
        }
        // a later run: the welcome page, then MainActivity after 2 s
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(welcome, screens, print);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        show(next(), screens, print);
        return screens;
    }

    static void show(Activity activity, List<String> screens, boolean print) {
        // lets the screen's requests to the replacement server come back
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        String name = activity.getClass().getSimpleName();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    name += " > " + f.getClass().getSimpleName();
                }
            }
        }
        screens.add(name);
        if (print) {
            System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
            System.out.println("   " + texts(activity));
        }
    }
}

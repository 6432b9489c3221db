/*
 * Robolectric tests of the daily streak kept in preferences as streakDay and streakDays, checked
 * through StreakFragment's static today() and countToday() and through the count StreakActivity
 * shows. Starting MainActivity counts the day, a day right after the stored one extends the
 * streak, a second count on the same day keeps it, and a two-day gap shows 0 until the day is
 * counted again.
 */
package fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.streak.StreakActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import draw.cartoon.characters.R;

@RunWith(RobolectricTestRunner.class)
public class StreakFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    private String shown() {
        StreakActivity screen = Robolectric.buildActivity(StreakActivity.class).setup().get();
        return ((TextView) screen.findViewById(R.id.streakCount)).getText().toString();
    }

    @Test
    public void openingTheAppTodayAfterYesterdayExtendsTheStreakOnItsScreen() {
        // today() - 1 is yesterday in the same day units, so the 4 stored days become 5 once
        // MainActivity starts.
        prefs.edit().putLong("streakDay", StreakFragment.today() - 1).putInt("streakDays", 4).commit();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        assertEquals("5 days in a row", shown());
    }

    @Test
    public void aDayCountsOnceAndAMissedDayEndsTheStreak() {
        assertEquals(1, StreakFragment.countToday(app));
        assertEquals(1, StreakFragment.countToday(app));
        assertEquals("1 day in a row", shown());

        prefs.edit().putLong("streakDay", StreakFragment.today() - 2).putInt("streakDays", 9).commit();
        assertEquals("0 days in a row", shown());
        assertEquals(1, StreakFragment.countToday(app));
    }
}

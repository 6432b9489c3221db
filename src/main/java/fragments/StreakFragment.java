package fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import draw.cartoon.characters.R;

/**
 * The streak screen: how many days in a row the app has been opened. MainActivity counts each
 * day with countToday; the streak that the reminder (WmStreakNotify) warns about ends once a
 * whole day passes without a visit.
 */
public class StreakFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_streak, container, false);
        int days = currentStreak(requireContext());
        ((TextView) rootView.findViewById(R.id.streakCount))
                .setText(getResources().getQuantityString(R.plurals.streak_days, days, days));
        return rootView;
    }

    /** Counts today once: the day after the last counted one adds to the streak, a gap starts it over at 1. */
    public static int countToday(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        long today = today();
        // The Long.MIN_VALUE default means "never counted". It never equals today - 1, so the
        // first visit starts the streak at 1.
        long last = prefs.getLong("streakDay", Long.MIN_VALUE);
        int days = prefs.getInt("streakDays", 0);
        // Another visit on the same day changes nothing.
        if (last != today) {
            days = last == today - 1 ? days + 1 : 1;
            prefs.edit().putLong("streakDay", today).putInt("streakDays", days).apply();
        }
        return days;
    }

    /** The streak as it stands: 0 once a whole day has passed since the last counted one. */
    static int currentStreak(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Yesterday still counts until today ends. With the last count on day 100, day 101 shows
        // the streak and day 102 shows 0.
        return prefs.getLong("streakDay", Long.MIN_VALUE) >= today() - 1 ? prefs.getInt("streakDays", 0) : 0;
    }

    /** The local date as a day number. */
    static long today() {
        Calendar now = Calendar.getInstance();
        // Adding the zone and DST offsets to UTC milliseconds makes the day turn at local
        // midnight; 86400000 ms is one day.
        return (now.getTimeInMillis() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET)) / 86400000L;
    }
}

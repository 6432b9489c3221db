package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper in tests, and waits for work on other threads (the network). */
public final class Looping {
    private Looping() {
    }

    public static void idle() {
        idle(50);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the looper until the condition holds, for up to 10 s, then asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, 10 s in all. The sleep gives other threads real time, and
        // idle runs what they post to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Asserting after the loop makes a timeout fail the test.
        assertTrue(condition.getAsBoolean());
    }
}

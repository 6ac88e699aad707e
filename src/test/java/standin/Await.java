package standin;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

/** Waits for what a test expects of the app and the stand-ins, running the main looper meanwhile. */
public final class Await {

    private Await() {
    }

    /**
     * Polls up to 300 times, 50 ms apart (about 15 s). Only null counts as not yet; false is
     * returned at once.
     */
    public static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not reached in 15 s");
    }
}

/*
 * Robolectric tests for MagicCandleActivity that replace the microphone with a fake source and
 * drive the activity by touch events. Before each test, every AudioRecord the activity creates is
 * made to read buffers alternating 10000 with the current value of sample, counting reads and
 * remembering the recorder used. Tests tap to start a listener, then switch sample to the -10001
 * blow value and poll the main looper until the background becomes the 22-frame animation. The
 * listener thread writes these fields and the test thread reads them, so they are volatile or
 * atomic.
 */
package com.miralor.magiccandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioRecord;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MagicCandleActivityTest {

    /** The microphone hears 10000 and this sample in turn. */
    private volatile short sample = -10000;
    /**
     * Counts fake reads, so tests can wait until a listener has really used the microphone.
     */
    private final AtomicInteger reads = new AtomicInteger();
    /** The recorder read last. */
    private volatile AudioRecord heard;

    @Before
    public void feedMicrophone() {
        // Every recorder built during the test reads through this source; for example, a size-4
        // read at offset 0 with the default sample fills 10000, -10000, 10000, -10000.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean isBlocking) {
                heard = record;
                for (int i = 0; i < size; i++) {
                    audio[offset + i] = i % 2 == 0 ? 10000 : sample;
                }
                reads.incrementAndGet();
                // Reporting the full size makes every read look complete.
                return size;
            }
        });
    }

    @Test
    public void startShowsLayoutMain() {
        MagicCandleActivity activity = Robolectric.buildActivity(MagicCandleActivity.class).setup().get();
        View image = activity.findViewById(R.id.imageAnimation);
        assertNotNull(image);
        assertSame(image, activity.getImageAnim());
    }

    @Test
    public void tapLightsTheCandle() throws InterruptedException {
        // Set before the tap so the listener meets the blow on its first reads and ends.
        sample = -10001; // the blow that ends this test's listener
        MagicCandleActivity activity = tap();
        assertAnimation(activity, 6);
        waitUntil(() -> reads.get() > 0);
    }

    @Test
    public void blowingPutsTheCandleOut() throws InterruptedException {
        MagicCandleActivity activity = tap();
        // After several reads of the default pattern the 6-frame animation must still run, so that
        // pattern alone leaves the candle lit.
        waitUntil(() -> reads.get() > 2);
        assertAnimation(activity, 6);
        sample = -10001;
        waitUntil(() -> smoking(activity));
        assertAnimation(activity, 22);
    }

    @Test
    public void closingEndsTheListenersAndReleasesTheMicrophone() throws InterruptedException {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Exceptions on listener threads land here, so the final assertNull catches a listener
        // that crashes after its recorder is released.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        ActivityController<MagicCandleActivity> controller = Robolectric.buildActivity(MagicCandleActivity.class).setup();
        controller.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        controller.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0)); // queues a second listener
        waitUntil(() -> heard != null);
        AudioRecord closed = heard;
        controller.destroy();
        // Destroying the activity must leave the recorder its listener read from uninitialized.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, closed.getState());
        MagicCandleActivity next = tap(); // its listener runs after both of the closed activity's
        // A new recorder being read shows the new activity's listener got its own microphone.
        waitUntil(() -> heard != closed);
        assertNotSame(closed, heard);
        sample = -10001;
        waitUntil(() -> smoking(next));
        assertNull(crash.get());
    }

    private static MagicCandleActivity tap() {
        MagicCandleActivity activity = Robolectric.buildActivity(MagicCandleActivity.class).setup().get();
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return activity;
    }

    private static boolean smoking(MagicCandleActivity activity) {
        // The pattern match yields false instead of throwing while the background is not an
        // AnimationDrawable, which suits polling.
        return activity.getImageAnim().getBackground() instanceof AnimationDrawable animation
                && animation.getNumberOfFrames() == 22;
    }

    private static void assertAnimation(MagicCandleActivity activity, int frames) {
        // The cast also checks the background type, failing with ClassCastException otherwise.
        AnimationDrawable animation = (AnimationDrawable) activity.getImageAnim().getBackground();
        assertEquals(frames, animation.getNumberOfFrames());
        assertTrue(animation.isRunning());
    }

    /** Runs the main looper, where the listener hands its result on, until done or five seconds pass. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give the five seconds; a timeout does not fail by itself, only a
        // later assertion can.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}

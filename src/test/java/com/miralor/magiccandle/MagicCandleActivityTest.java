package com.miralor.magiccandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MagicCandleActivityTest {

    /** The microphone hears 10000 and this sample in turn. */
    private volatile short sample = -10000;
    private final AtomicInteger reads = new AtomicInteger();

    @Before
    public void feedMicrophone() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) {
                    audio[offset + i] = i % 2 == 0 ? 10000 : sample;
                }
                reads.incrementAndGet();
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
        sample = -10001; // the blow that ends this test's listener
        MagicCandleActivity activity = tap();
        assertAnimation(activity, 6);
        waitUntil(() -> reads.get() > 0);
    }

    @Test
    public void blowingPutsTheCandleOut() throws InterruptedException {
        MagicCandleActivity activity = tap();
        waitUntil(() -> reads.get() > 2);
        assertAnimation(activity, 6);
        sample = -10001;
        waitUntil(() -> activity.getImageAnim().getBackground() instanceof AnimationDrawable animation
                && animation.getNumberOfFrames() == 22);
        assertAnimation(activity, 22);
    }

    private static MagicCandleActivity tap() {
        MagicCandleActivity activity = Robolectric.buildActivity(MagicCandleActivity.class).setup().get();
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        return activity;
    }

    private static void assertAnimation(MagicCandleActivity activity, int frames) {
        AnimationDrawable animation = (AnimationDrawable) activity.getImageAnim().getBackground();
        assertEquals(frames, animation.getNumberOfFrames());
        assertTrue(animation.isRunning());
    }

    /** Runs the main looper, where the listener hands its result on, until done or five seconds pass. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}

/*
 * Both waits poll. Each round advances the paused main looper by 20 ms, draws the screen if one is
 * given, and sleeps 20 ms of real time so background threads can progress. The loop ends when the
 * condition holds or when 20 seconds of real time have passed, and the assertion then fails with
 * its message if the condition still does not hold.
 */
package com.beldafen.spacejunk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the start and the tests share: waiting for the app's background work, whose results the
 * main looper delivers.
 */
public final class AppRun {

    /** Runs the main looper, its frames included, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(null, done);
    }

    /**
     * The same, drawing the screen at each frame as a phone does: the sliding panes and the drawer
     * move only when they are drawn.
     */
    public static void waitFor(Activity screen, BooleanSupplier done) throws InterruptedException {
        // 20_000_000_000 ns is 20 seconds; nanoTime is used because it measures only elapsed time.
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (screen != null) {
                screen.getWindow().getDecorView().draw(new Canvas());
            }
            Thread.sleep(20);
        }
        assertTrue("the app's background work did not end", done.getAsBoolean());
    }
}

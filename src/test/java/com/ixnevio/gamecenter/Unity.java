package com.ixnevio.gamecenter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Hears what the app sends to the Unity game (the stand-in prints it) and waits for it. */
public final class Unity {
    private static final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    private static final PrintStream console = System.out;

    /** Starts hearing afresh; call before each test. */
    public static synchronized void listen() {
        heard.reset();
        System.setOut(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                synchronized (Unity.class) {
                    heard.write(buf, 0, count);
                }
                console.print(toString());
                reset();
            }
        }, true));
    }

    public static synchronized String printed() {
        return heard.toString();
    }

    /** The message of the first line sent to Unity with this type, waiting up to ten seconds. */
    public static String await(String type) {
        String[] found = new String[1];
        waitFor(() -> (found[0] = find(type)) != null);
        return found[0];
    }

    public static String find(String type) {
        try {
            return findIn(printed(), type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String findIn(String printed, String type) throws Exception {
        for (String line : printed.split("\n")) {
            int start = line.indexOf("UnitySendMessage(GameCenter, OnMessage, ");
            if (start >= 0) {
                JSONObject json = new JSONObject(line.substring(start + 40, line.lastIndexOf(')')));
                if (type.equals(json.optString("type"))) {
                    return json.optString("message");
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; heard:\n" + printed());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

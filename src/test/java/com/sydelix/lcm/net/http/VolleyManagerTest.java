/*
 * Tests VolleyManager against StandInServer, which is started once for the class. It covers the
 * headers put on LCMStringRequest and LCMJsonObjectRequest, the Authorization header that appears
 * only after setAccessToken, the replies and status codes the server sends, and loadImage filling
 * an ImageView. Replies arrive asynchronously, so both listeners of each request store into the
 * shared answer, and await polls until it is non-null. Tests set answer back to null before
 * reusing it.
 */
package com.sydelix.lcm.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.volley.Request;
import com.ixnevio.gamecenter.Unity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VolleyManagerTest {
    private static final String MESSAGES = StandInServer.BASE + "/cs/messages";
    /**
     * Holds the reply or the VolleyError, because both listeners are answer::set; null means no
     * reply has come yet.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Returns the first non-null value, so if answer still held an earlier reply it would return
     * that at once instead of waiting.
     */
    private Object await() {
        Unity.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void stringRequestsCarryTheHeadersAndTheTokenOnlyWhenThereIsOne() {
        VolleyManager manager = new VolleyManager(RuntimeEnvironment.getApplication());
        LCMStringRequest anonymous = new LCMStringRequest(Request.Method.GET, MESSAGES, answer::set, answer::set);
        manager.onRunHttp(anonymous);
        assertEquals("application/json", anonymous.getHeaders().get("Accept"));
        assertEquals("application/json; charset=UTF-8", anonymous.getHeaders().get("Content-Type"));
        assertEquals("GhgoESiGM5b6RuYEvlHOMs==", anonymous.getHeaders().get("Secret"));
        assertNull(anonymous.getHeaders().get("Authorization"));
        // Without a token the server refuses with 401, which reaches the error listener as a
        // VolleyError carrying the network response.
        assertEquals(401, ((com.android.volley.VolleyError) await()).networkResponse.statusCode);

        // Cleared so the next await waits for the signed-in reply rather than returning the
        // earlier 401.
        answer.set(null);
        // The token is set on the manager, and only requests run after this get the "Bearer "
        // header.
        manager.setAccessToken("player-token");
        LCMStringRequest signedIn = new LCMStringRequest(Request.Method.GET, MESSAGES, answer::set, answer::set);
        manager.onRunHttp(signedIn);
        assertEquals("Bearer player-token", signedIn.getHeaders().get("Authorization"));
        assertTrue(String.valueOf(await()).contains("Welcome"));
    }

    @Test
    public void jsonRequestsPostTheirBodyOrNoneAndAnswerTheListener() throws Exception {
        VolleyManager manager = new VolleyManager(RuntimeEnvironment.getApplication());
        manager.setAccessToken("player-token");
        LCMJsonObjectRequest request = new LCMJsonObjectRequest(Request.Method.POST, MESSAGES,
                new JSONObject().put("contentType", 0).put("content", "hi there"), answer::set, answer::set);
        manager.onRunHttp(request);
        // JSON requests get no Content-Type in their header map; Volley's JsonRequest reports the
        // body type separately through getBodyContentType.
        assertFalse(request.getHeaders().containsKey("Content-Type"));
        // The server is expected to echo the posted content field back in its JSON reply.
        assertEquals("hi there", ((JSONObject) await()).getString("content"));

        answer.set(null);
        // A POST with a null body only has to get some answer, success or error, since await
        // accepts either.
        manager.onRunHttp(new LCMJsonObjectRequest(Request.Method.POST, MESSAGES, null, answer::set, answer::set));
        await();
    }

    @Test
    public void loadImagePutsTheServedPictureIntoTheView() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7 by 5 PNG; checking the width against 7, which differs from the height, would also
        // catch swapped dimensions.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Files put in this map by name are served under /files/ on the server.
        StandInServer.files.put("seven-by-five.png", png.toByteArray());
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new VolleyManager(RuntimeEnvironment.getApplication()).loadImage(StandInServer.BASE + "/files/seven-by-five.png", view);
        // The image loads asynchronously, so the test waits until the view has a drawable before
        // checking it.
        Unity.waitFor(() -> view.getDrawable() != null);
        assertEquals(7, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}

/*
 * Robolectric tests of the customer-service chat screen, built on the game activity that OpenGame
 * opens. Before each test the user logs in and opens the social screen. The started intent must
 * carry StandInServer's chat domain, and LcmCustomMainActivity is then built from that same
 * intent. The helpers read the newest list item and inflate a fresh row for it, so assertions see
 * its current status. The tests cover sending text, a failed send and its resend, picking and
 * uploading a picture, and the toast shown when the screen cannot start.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sydelix.lcm.customerserviceprovider.CustomerServiceProvider;
import com.sydelix.lcm.customerserviceprovider.beans.ChatBean;
import com.sydelix.lcm.customerserviceprovider.views.LcmCustomMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends OpenGame {
    private LcmCustomMainActivity chat;
    private ListView list;

    @Before
    public void openTheChat() {
        game.accountLogin("google");
        // showSocial needs a logged-in user, so the test blocks until Unity hears login_success.
        Unity.await("login_success");
        game.showSocial();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(StandInServer.BASE + "/cs", opened.getStringExtra("domain"));
        // The activity is built from the intercepted intent, not launched, so it gets the same
        // domain extra the game sent.
        chat = Robolectric.buildActivity(LcmCustomMainActivity.class, opened).setup().get();
        list = chat.findViewById(id("chat_lv_messages"));
        // The conversation loads asynchronously; waitFor keeps the main looper running until at
        // least one message is listed.
        Unity.waitFor(() -> list.getCount() > 0);
    }

    private int id(String name) {
        // Ids are looked up by resource name at run time; an unknown name gives 0 and findViewById
        // then finds nothing.
        return chat.getResources().getIdentifier(name, "id", chat.getPackageName());
    }

    private ChatBean.ChatListBean last() {
        return (ChatBean.ChatListBean) list.getAdapter().getItem(list.getCount() - 1);
    }

    private View lastRow(String viewId) {
        // Passing a null convertView makes the adapter inflate and bind a new row for the last
        // item, whatever is on screen.
        return list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(id(viewId));
    }

    private void send(String text) {
        ((EditText) chat.findViewById(id("chat_et_input"))).setText(text);
        chat.findViewById(id("chat_btn_send")).performClick();
    }

    @Test
    public void theConversationLoadsAndASentTextShowsSendingThenSent() {
        assertEquals("Welcome! How can we help you?", ((ChatBean.ChatListBean) list.getAdapter().getItem(0)).getContent());
        int shown = list.getCount();
        // Sending empty text must add nothing to the list.
        send("");
        assertEquals(shown, list.getCount());
        send("Where are my gems?");
        // The statuses as these tests see them: 1 while sending with the progress bar shown, 0
        // once sent with progress and error hidden, 2 on failure with the error icon shown.
        assertEquals(1, last().getStatus());
        assertEquals(View.VISIBLE, lastRow("chat_progressbar").getVisibility());
        Unity.waitFor(() -> last().getStatus() == 0);
        assertEquals(View.GONE, lastRow("chat_progressbar").getVisibility());
        assertEquals(View.GONE, lastRow("chat_iv_error").getVisibility());
        assertTrue(StandInServer.chat.toString().contains("Where are my gems?"));
    }

    @Test
    public void aFailedTextShowsTheErrorIconAndATapOnItResends() {
        // Signing out first makes the next send end in status 2.
        game.loginChange();
        send("Signed out");
        Unity.waitFor(() -> last().getStatus() == 2);
        View error = lastRow("chat_iv_error");
        assertEquals(View.VISIBLE, error.getVisibility());
        // Logging back in before tapping the error icon lets the resend reach the server; the
        // click listener was bound when the row was inflated.
        game.accountLogin("google");
        error.performClick();
        Unity.waitFor(() -> last().getStatus() == 0);
        assertTrue(StandInServer.chat.toString().contains("Signed out"));
    }

    @Test
    public void aPickedPictureIsShownFromThePhoneUploadedThenShownLarge() throws Exception {
        chat.findViewById(id("chat_btn_picture")).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picked = new File(chat.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric hands the picker's result back with a file URI, as a gallery app would.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(last().isOfflineMessage());
        // Before upload the item is marked offline and points at a local copy with the same byte
        // count as the picked file.
        assertEquals(picked.length(), new File(last().getImagePath()).length());
        Unity.waitFor(() -> last().getStatus() == 0);
        // Once sent, the item's content is the key under which StandInServer.files stored the
        // uploaded bytes.
        assertEquals(picked.length(), StandInServer.files.get(last().getContent()).length);

        // The image is loaded into the on-screen row asynchronously, so the test waits on the real
        // child view, not a freshly inflated one.
        Unity.waitFor(() -> {
            View row = list.getChildAt(list.getChildCount() - 1);
            return row != null && ((android.widget.ImageView) row.findViewById(id("chat_iv_image"))).getDrawable() != null;
        });
        lastRow("chat_iv_image").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id("chat_iv_dialog_image_scale")) != null);
    }

    @Test
    public void showCSToastsWhenTheScreenCannotStart() {
        // Removing the activity from the package manager and turning on activity checks makes
        // startActivity fail, so showCS must fall back to a toast.
        shadowOf(game.getPackageManager()).removeActivity(new ComponentName(game, LcmCustomMainActivity.class));
        shadowOf(game.getApplication()).checkActivities(true);
        CustomerServiceProvider.getInstance(game).showCS(game);
        assertEquals("Customer service cannot be opened.", ShadowToast.getTextOfLatestToast());
    }
}

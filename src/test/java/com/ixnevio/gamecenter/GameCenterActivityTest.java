/*
 * Robolectric tests of GameCenterActivity as Unity drives it. Each test calls the activity's
 * Unity-facing methods. It then checks replies that Unity.await finds in printed UnitySendMessage
 * lines, or records that StandInServer keeps in reports. login and enterServer chain the steps the
 * later flows need: a Google login, then choosing server "1", which ends once the goods lists
 * arrive. Areas covered are language, login state, server entry, wallet balance, purchases,
 * sharing, battery, role info, outside pages and exit.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sydelix.lcm.sdk.AccountActivity;
import com.sydelix.lcm.sdk.bank.Wallet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameCenterActivityTest extends OpenGame {

    private void login() {
        game.accountLogin("google");
        Unity.await("login_success");
    }

    private void enterServer() {
        login();
        game.accountLoginServer("1");
        Unity.await("pay_goods_list_pro");
    }

    /**
     * True when some report starts with prefix and contains every part; with no parts only the
     * prefix is checked, so reported("paid x") matches any report beginning that way.
     */
    private static boolean reported(String prefix, String... parts) {
        for (String report : StandInServer.reports) {
            boolean all = report.startsWith(prefix);
            for (String part : parts) {
                all &= report.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void languageFromUnityIsSavedAndAnswered() {
        // The language set from Unity is saved, and phoneLanguage answers with the saved value,
        // not the device locale.
        game.currentLanguage("Th_th");
        game.phoneLanguage();
        assertEquals("Th_th", Unity.await("default_language"));
    }

    @Test
    public void loginStatusLoginAndLogout() {
        game.checkLoginStatus();
        assertEquals("false", Unity.await("auth_status"));
        login();
        // The platform user id comes from the login answer.
        assertEquals("p10001", game.mPlatformUserId);
        game.loginChange();
        Unity.await("auth_logout");
    }

    @Test
    public void loginFailsWhenTheAnswerLacksTheUser() throws Exception {
        // Pointing LOGIN_THREE in the app's metadata at a deviceid address gives quick login an
        // answer without the user, so login_failed is expected and login_success never appears.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("LOGIN_THREE", StandInServer.BASE + "/index.php/p380/deviceid");
        game.quickLogin("guest");
        Unity.await("login_failed");
        assertNull(Unity.find("login_success"));
    }

    @Test
    public void enteringAServerSendsTheGoodsListsAndTheDeviceIds() throws Exception {
        enterServer();
        assertEquals("1001", new JSONArray(Unity.find("pay_goods_list")).getJSONObject(0).getString("id"));
        // Device ids reach the server asynchronously, tagged with the chosen server as sid=1.
        Unity.waitFor(() -> reported("deviceid", game.ixnevio_deviceid, "sid=1"));
    }

    @Test
    public void balanceIsPaidAndFreeTogether() {
        // Paid 50 plus free 20 is reported as one balance of 70.
        Wallet.setBalance(50, 20);
        game.checkBalance();
        assertEquals("70", Unity.await("get_wallet_balance_success"));
    }

    @Test
    public void buyingBeyondTheBalanceGoesToBillingWhichAnswersUnpaid() {
        enterServer();
        game.buyCommodityById("1001");
        String order = Unity.await("get_change_order");
        // The order begins with the chosen server "1", the goods id and the platform user id.
        assertTrue(order, order.startsWith("1|1001|p10001|679|"));
        // With a zero balance the buy goes to the billing bundle, which prints "unpaid", so no
        // wallet success follows.
        assertTrue(Unity.printed().contains("VCBundle.purchase(1001, " + order + "): unpaid"));
        assertNull(Unity.find("buy_wallet_balance_success"));
    }

    @Test
    public void buyingWithinTheBalancePostsTheSignedOrder() {
        enterServer();
        Wallet.setBalance(100, 20);
        // The balance of 120 covers this goods, and the pro variant puts its extra "pass" into the
        // order after the fixed fields.
        game.buyCommodityById_pro("2001", "pass");
        Unity.await("buy_wallet_balance_success");
        String order = Unity.find("get_change_order");
        assertTrue(order, order.startsWith("1|2001|p10001|679|pass|"));
        // The server must have recorded "paid " followed by exactly the order string that Unity
        // received.
        assertTrue(reported("paid " + order));
    }

    @Test
    public void buyingWithoutAGoodsListShowsTheNotice() {
        // Without entering a server no goods list is loaded, so buying shows the noproductInfo
        // dialog and creates no order.
        game.buyCommodityById("1001");
        assertEquals(LanguageConfig.noproductInfo, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(Unity.find("get_change_order"));
    }

    private String picture() throws Exception {
        File file = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void sharingUploadsThePictureLogsInToFacebookAndShares() throws Exception {
        login();
        game.mShare("Title", "Join me", 0, picture());
        Unity.await("share_success");
        String shared = Unity.printed();
        // The share quotes the text and carries a fixed hashtag, and its link points into
        // StandInServer's /files/ store where the picture was uploaded.
        assertTrue(shared, shared.contains("Facebook share: ShareLinkContent{hashtag=#Ixnevio Game Center, quote=Join me, url="
                + StandInServer.BASE + "/files/"));
    }

    @Test
    public void aMissingPictureDoesNothingAndAFailedUploadToasts() throws Exception {
        login();
        // A picture path that does not exist stops sharing before it starts, so isSharecmp stays
        // false.
        game.mShare("Title", "Join me", 0, "/no/such/picture.png");
        assertFalse(game.isSharecmp);
        // With mUserinfoUrl redirected to SelectUserinfo the upload fails, and the test waits for
        // the failure toast.
        game.mUserinfoUrl = StandInServer.BASE + "/index.php/SelectUserinfo";
        game.mShare("Title", "Join me", 0, picture());
        Unity.waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Unity.find("share_success"));
    }

    @Test
    public void batteryAnswersLevelAndScale() throws Exception {
        game.getCurrBattery();
        // The battery broadcast is sent after getCurrBattery, and its level and scale come back to
        // Unity as strings.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100));
        JSONObject battery = new JSONObject(Unity.await("current_battery"));
        assertEquals("40", battery.getString("level"));
        assertEquals("100", battery.getString("scale"));
    }

    @Test
    public void roleInfoGoesToThePlatformAndTheGameServer() {
        enterServer();
        game.ykCreateRole("r1", "Hero", "1", "Zone", "1700000000");
        // Role creation is passed on to the platform SDK, which prints the call.
        assertTrue(Unity.printed().contains("LCMSDK.setExtra(CreateRole, "));
        game.ykGameRoleInfo("r1", "Hero", "7", "1", "Zone", "e");
        // Role info is reported to the game server with name, level and platform user id.
        Unity.waitFor(() -> reported("roleinfo", "rolename=Hero", "rolelevel=7", "platformuserid=p10001"));
        game.ykPayGameRoleInfo("100", "3", "x");
        // ykPayGameRoleInfo keeps its second argument as gameVip.
        assertEquals("3", game.gameVip);
    }

    @Test
    public void pagesOpenTheFanPageAndTheAccountScreen() {
        game.ykOpenFBFans("https://fans.example/page");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://fans.example/page"), page.getData());
        game.showCustomAndAcc();
        Intent account = shadowOf(game).getNextStartedActivity();
        // The account screen is opened by action; the manifest must resolve that action to
        // AccountActivity.
        assertEquals("com.dena.lcm.account", account.getAction());
        assertEquals(AccountActivity.class.getName(),
                game.getPackageManager().resolveActivity(account, 0).activityInfo.name);
    }

    @Test
    public void exitAndBackFinish() {
        game.exitPlatform();
        assertTrue(game.isFinishing());
        // A second, freshly built activity shows that back after a login also finishes it.
        GameCenterActivity other = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        other.accountLogin("google");
        Unity.await("login_success");
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}

/*
 * Runs a startup flow that asks for the two external storage permissions one at a time and, once
 * both are granted, starts GameCenterActivity and finishes itself. On Android 6.0 and later, with
 * a target of 6.0 or later, it first shows an explanation dialog until the user confirms it while
 * a permission is still missing, then requests the first missing permission. Each result either
 * moves on to the next missing permission or, after a denial, asks again or sends the user to the
 * app's settings page. The permission being asked is kept in a static field and in saved instance
 * state so the flow can resume after the activity is recreated. Cancelling a prompt leads to a
 * dialog whose confirm button ends the process.
 */
package com.ixnevio.gamecenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.ixnevio.notification.SharePreferenceUtl;

import java.util.ArrayList;
import java.util.Arrays;

import net.thdl.THAdsManager;

@SuppressLint("NewApi")
public class IxnevioPermissionActivity extends Activity {

    /**
     * The same request code is used for both the runtime request and the return from the settings
     * page, so onRequestPermissionsResult and onActivityResult both check for it.
     */
    private static final int REQUEST_PHONE_PERMISSION_CODE = 10001;

    /**
     * The field is static, so it outlives a recreated activity within the same process, while the
     * saved-state copy covers recreation in a new process. It stays null until the first request.
     */
    private static String currentRequestPermission = null;
    /**
     * Set only when restoring from saved state, and cleared in onResume. onActivityResult skips a
     * result delivered during that restore, because onCreateTH has already resumed the flow.
     */
    private boolean isSavedInstanceState = false;

    /**
     * Order matters, because each step picks the first entry still missing, so read storage is
     * asked for before write storage.
     */
    private String[] allpermisison = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Called from onCreate. With no saved state it starts the flow; otherwise it resumes from the
     * permission that was in progress. With no saved permission, nothing was asked yet, so the
     * flow starts again.
     */
    public void onCreateTH(Bundle savedInstanceState) {
        // super.onCreate must run here, before any dialog or request is made on this activity.
        super.onCreate(savedInstanceState);
        System.out.println("onCreate.....");

        // This runs before any prompt, since every dialog below reads its title, message and
        // button texts from LanguageConfig fields.
        LanguageConfig.setLanguageText(this);

        if (savedInstanceState != null){
            isSavedInstanceState = true;
            currentRequestPermission = savedInstanceState.getString("permission",null);
            System.out.println("onCreate  currentRequestPermission="+currentRequestPermission);
            if (!TextUtils.isEmpty(currentRequestPermission)){
                // If the saved permission was granted while the activity was gone, for example on
                // the settings page, the flow moves on to the next missing permission or jumps.
                // Otherwise it asks for the saved permission again.
                if (hasPermission(currentRequestPermission)){
                    ArrayList<String> needList = needPermissionsList(allpermisison);
                    if (needList.size() == 0){
                        jump();
                    }else{
                        System.out.println("还需要申请的个数："+needList.size());
                        requestNeedPermission(REQUEST_PHONE_PERMISSION_CODE,needList.get(0));
                    }
                }else{
                    requestNeedPermission(REQUEST_PHONE_PERMISSION_CODE,currentRequestPermission);
                }
            }else{
                // Saved state without a permission means the activity was recreated before any
                // request, so the flow starts over, including the first-dialog check.
                checkPhonePermission();
            }
        }else{
            System.out.println("没有被系统意外回收");
            checkPhonePermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume..");
        isSavedInstanceState = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("onSaveInstanceState  currentRequestPermission="+currentRequestPermission);
        // Stores the permission in progress so onCreateTH can resume it. Null is stored if no
        // request has been made yet.
        outState.putString("permission",currentRequestPermission);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        System.out.println("onRestoreInstanceState");
    }

    public boolean hasPermission(String permission){
       //判断是否有相应的权限
        System.out.println("hasPermission.....");
        return (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Returns the missing permissions in array order, and an empty list means all are granted. For
     * example, with read granted and write not, the result is [WRITE_EXTERNAL_STORAGE].
     */
    public ArrayList<String> needPermissionsList(String[] permisisons){
        ArrayList<String> needPermission = new ArrayList<>();
        for (String p:permisisons){
            if (ActivityCompat.checkSelfPermission(this,p)!=PackageManager.PERMISSION_GRANTED){
                needPermission.add(p);
            }
        }
        return needPermission;
    }

    public boolean isNeedNotice(String p){
        //判断是否需要提示对话框
        System.out.println("isNeedNotice...p:"+p);
        // This is true after a plain earlier denial. It is false both before the first request and
        // after the user chose not to be asked again, which is why a false value right after a
        // denial is read as permanent.
        return ActivityCompat.shouldShowRequestPermissionRationale(this,p);
    }

    public void requestNeedPermission(int requestCode,final String permission){
        // The permission is recorded before any prompt, so a later result, restore or return from
        // settings knows which permission was asked.
        currentRequestPermission = permission;
        System.out.println("requestNeedPermission...");
        if (isNeedNotice(permission)){
            System.out.println("需要提示......");
            // All three assignments use the same text, so the message does not vary by permission.
            String  noticeMsg = LanguageConfig.permissionRefulsedToast;
            if (TextUtils.equals(permission,"android.permission.READ_EXTERNAL_STORAGE")){
                noticeMsg = LanguageConfig.permissionRefulsedToast;
            }else if (TextUtils.equals(permission,"android.permission.WRITE_EXTERNAL_STORAGE")){
                noticeMsg = LanguageConfig.permissionRefulsedToast;
            }
            System.out.println("noticeMsg:"+noticeMsg);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(LanguageConfig.toast).setMessage(noticeMsg);
            builder.setCancelable(false);
            builder.setPositiveButton(LanguageConfig.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming repeats the system request under the fixed code, and its outcome
                    // arrives in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(IxnevioPermissionActivity.this,new String[]{permission},REQUEST_PHONE_PERMISSION_CODE);
                }
            });
            builder.setNegativeButton(LanguageConfig.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling posts exitDialog to the main looper, so it runs after this click
                    // handler has returned.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            exitDialog();

                        }
                    });
                }
            });
            builder.show();
            System.out.println("dialog show......");
        }else{
            System.out.println("开始申请");
            System.out.println("code= "+requestCode+" p="+permission);
            // With no rationale needed, the system dialog is shown directly. After a permanent
            // denial, the system reports the request as denied at once without showing anything.
            ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);
        }
    }


    /**
     * Opens this app's system details page. The page returns no result of its own, so
     * onActivityResult rechecks the permission itself.
     */
    public void detailSetting(int rqCode){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent,rqCode);
    }

    /**
     * This dialog is reached only after a denial where no rationale is allowed, when the system
     * dialog would no longer appear. The only ways forward are the settings page or the exit
     * dialog.
     */
    private void openSettings(final int requestCode){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle(LanguageConfig.toast)
                .setMessage(LanguageConfig.permissionRefulsedToast)
                .setPositiveButton(LanguageConfig.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        detailSetting(requestCode);
                    }
                })
                .setNegativeButton(LanguageConfig.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                exitDialog();
                            }
                        });
                    }
                })
                .setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println("onRequestPermissionsResult....code =" + requestCode+" permissions:"+Arrays.toString(permissions)+" grantResults:"+Arrays.toString(grantResults)+"  PackageManager.PERMISSION_GRANTED="+PackageManager.PERMISSION_GRANTED);

        if (REQUEST_PHONE_PERMISSION_CODE == requestCode){
            // Only the first entry is read, because every request here asks for a single
            // permission. An empty result array (an interrupted request) counts as a denial of
            // currentRequestPermission, the one that was asked.
            if ((grantResults.length>0)&&(grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                System.out.println("同意了这个权限。。。。");
                // On a grant, the missing list is computed again from the start. For example, with
                // both permissions missing, granting read leaves [write], which is requested next;
                // granting write leaves an empty list and jump runs.
                ArrayList<String> needList = needPermissionsList(allpermisison);
                if (needList.size() == 0){
                    jump();
                }else{
                    System.out.println("还需要申请的个数："+needList.size());

                    requestNeedPermission(REQUEST_PHONE_PERMISSION_CODE,needList.get(0));
                }
            }else{
                System.out.println("拒绝了这个权限   判断是否点击了不再提示");
                // A false rationale after a denial means the user chose not to be asked again, so
                // only the settings page can grant the permission. True means a plain denial, and
                // the rationale dialog is shown before asking again.
                if (!isNeedNotice(currentRequestPermission)){
                    System.out.println("拒绝了这个权限 ......点了不在提示  让他设置中打开权限");
                    openSettings(requestCode);
                }else{
                    System.out.println("拒绝了这个权限 ......重新申请");
                    requestNeedPermission(requestCode,currentRequestPermission);
                }
            }
            System.out.println("...........");
        }
        System.out.println("onRequestPermissionsResult....end");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (isSavedInstanceState){
            isSavedInstanceState = false;
            return;
        }

        if (requestCode == REQUEST_PHONE_PERMISSION_CODE){
            System.out.println("onActivityResult......requestcode="+requestCode+" resultCode=" + resultCode+"currentRequestPermission==="+currentRequestPermission);
            // Rechecks the permission that was in progress when the settings page was opened. If
            // it was permanently denied and is still denied, the new request is refused at once
            // and onRequestPermissionsResult shows the settings dialog again.
            if (hasPermission(currentRequestPermission)){
                ArrayList<String> needList = needPermissionsList(allpermisison);
                if (needList.size() == 0){
                    jump();
                }else{
                    System.out.println("还需要申请的个数："+needList.size());

                    requestNeedPermission(REQUEST_PHONE_PERMISSION_CODE,needList.get(0));
                }
            }else{
                requestNeedPermission(REQUEST_PHONE_PERMISSION_CODE,currentRequestPermission);
            }
        }
    }



    private void checkPhonePermission() {
        int target = getApplicationInfo().targetSdkVersion;
        // Runtime requests are used only when both the device and the app's target are 6.0 (M) or
        // later. Otherwise the flow jumps straight to the game screen without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && target >= Build.VERSION_CODES.M ) {

            // The key is written true only when the user confirms the dialog below while a
            // permission is still missing. Until then, this dialog appears on every start of the
            // flow.
            boolean showFirstDiaglog = SharePreferenceUtl.showFirstDialog(this,"showFirstDialog");

            if (!showFirstDiaglog){
                System.out.println("首次进入游戏,弹出对话框....");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(LanguageConfig.toast);
                builder.setMessage(LanguageConfig.permissionRefulsedToast);
                builder.setPositiveButton(LanguageConfig.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ArrayList<String> needList = needPermissionsList(allpermisison);
                        if (needList.size() == 0){
                            jump();
                        }else{
                            requestNeedPermission(REQUEST_PHONE_PERMISSION_CODE,needList.get(0));
                            // The flag is written after the request has started. If every
                            // permission was already granted, the flag stays unset.
                            SharePreferenceUtl.putValue(IxnevioPermissionActivity.this,"showFirstDialog",true);
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }else{
                ArrayList<String> needList = needPermissionsList(allpermisison);

                if (needList.size() == 0){
                    jump();
                }else{
                    requestNeedPermission(REQUEST_PHONE_PERMISSION_CODE,needList.get(0));
                }
            }
        }else{
            System.out.println("低于6.0 不需要申请权限");
            jump();
        }
    }


    /**
     * Starts the game screen and finishes this activity, so pressing back does not return to the
     * permission flow.
     */
    private void jump(){
        Intent intent = new Intent();
        intent.setClass(this, GameCenterActivity.class);
        startActivity(intent);
        finish();
    }

    public void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(LanguageConfig.toast);
        builder.setMessage(LanguageConfig.permissionEndWithFailed);
        builder.setPositiveButton(LanguageConfig.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the whole process, not just this activity, once the user accepts the
                // failure message.
                System.exit(0);
            }
        });
        AlertDialog d = builder.create();
        d.show();
    }

    /**
     * All setup runs in onCreateTH. THAdsManager.a is called after it, even when the flow has
     * already called finish through jump.
     */
    public void onCreate(Bundle savedInstanceState) {
        onCreateTH(savedInstanceState);
        THAdsManager.a(this);
    };

    public void onStart() {
        super.onStart();
        // This runs on every start, including the return from the settings page.
        THAdsManager.b("reward");
    };

}

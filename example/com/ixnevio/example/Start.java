/*
 * Drives the app's activities under Robolectric from command-line steps. main puts the steps and
 * the last printed Unity message into JVM-wide system properties, then runs Host as a JUnit test.
 * Host.run opens the launcher activity and taps through alert dialogs, then for each step calls
 * run(String[]), settle and screen. settle advances the main looper in 20 ms slices and calls
 * report after each slice; report prints what has appeared and answers activities the app starts.
 * stack and current track the open activity controllers, open and report change them, and inFront
 * keeps ActivityManager's answers in step with them.
 */
package com.ixnevio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/**
 * The host's part, under Robolectric: starts the stand-in server, launches the manifest's launcher
 * activity, answers the permission screens as a user would, follows to the activity opened next,
 * then runs the steps given on the command line, one argument a step, its parts split by "|":
 *   call|method|arg...       a call of the current activity's method by name, as Unity makes it
 *                            (an int parameter takes its argument as a number)
 *   tap|id name or text      a tap on the screen shown (a dialog first)
 *   type|id name|text        text typed into a field
 *   broadcast|action|k=v...  a broadcast, as Android delivers it (whole numbers and true/false typed);
 *                            a receiver's class name instead of an action sends it to that receiver,
 *                            as a scheduled alarm is delivered
 *   push|k=v...              a push (from= and the data map) to the manifest's messaging service,
 *                            as Firebase delivers it
 *   back                     the Back key
 *   home                     the user leaves the app (nothing of it on top)
 *   wait|seconds             a wait on the main looper
 * The host's device has an Android id, its microphone gives a tone, its media player plays any
 * clip, and in the system's picture picker the user picks a plain picture the host makes.
 * In a step, {heard} stands for what the last message to Unity carried: its "url", or its message.
 * It prints each broadcast, toast, dialog, started activity and posted notification, and the
 * screen's texts after each step; the stand-ins print what reaches Unity, Facebook, the platform
 * and the server.
 */
public class Start {
    /**
     * System property that carries the steps, joined by newlines, from main to Host.run.
     */
    private static final String STEPS = "start.steps";
    /**
     * Action of the intent an activity starts when it asks for runtime permissions; report answers
     * it with grant.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Prefix of a printed Unity message; the text after it, up to the last ')', is the message
     * JSON.
     */
    private static final String UNITY = "UnitySendMessage(GameCenter, OnMessage, ";
    /** The last message sent to Unity, kept where the sandboxed host can read it. */
    private static final String HEARD = "start.heard";

    /**
     * The steps travel as a system property because JUnitCore runs Host with no arguments, and
     * system properties are visible from the class loader Robolectric runs Host in.
     */
    public static void main(String[] args) {
        System.setProperty(STEPS, String.join("\n", args));
        // Keeps the real stream so the wrapper below can still write to the console.
        final PrintStream console = System.out;
        // Wraps standard output: every byte still reaches the console, and each finished line is
        // scanned for a Unity message; the stream is UTF-8 with autoflush.
        System.setOut(new PrintStream(new OutputStream() {
            // Collects the bytes of the line being written; it is reset at each newline.
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                console.write(b);
                // Bytes other than a newline are only buffered, so the check runs once per
                // complete line.
                if (b != '\n') {
                    line.write(b);
                    return;
                }
                // Decoding the whole line at once keeps multi-byte UTF-8 characters intact.
                String text = line.toString(StandardCharsets.UTF_8);
                int at = text.indexOf(UNITY);
                if (at >= 0) {
                    // For the printed line UnitySendMessage(GameCenter, OnMessage,
                    // {"type":"t","message":"m"}) the property becomes {"type":"t","message":"m"}.
                    // A later Unity line overwrites it, so only the newest message is kept.
                    System.setProperty(HEARD, text.substring(at + UNITY.length(), text.lastIndexOf(')')));
                }
                line.reset();
            }
        }, true, StandardCharsets.UTF_8));
        // Runs Host's single test; Robolectric's runner builds the application from the manifest
        // before run starts.
        Result result = new JUnitCore().run(Host.class);
        // Failures such as an unknown step or a missing view end up here with their stack trace.
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        // Exit status 0 when the test passed and 1 otherwise, so a calling script can tell them
        // apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Host is a JUnit test so that Robolectric's runner sets up the Android environment; its one
     * test runs the whole session.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        /**
         * The application Robolectric created for this test, used for intents, resources and
         * system services.
         */
        private final Application app = RuntimeEnvironment.getApplication();
        /**
         * Open activity controllers, newest at the head; report drops those whose activity is
         * finishing.
         */
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        /**
         * Set by open and by report whenever the head of stack changes; every step acts on its
         * activity.
         */
        private ActivityController<? extends Activity> current;
        /**
         * Counts of toasts, shown dialogs and sent broadcasts already printed, so report prints
         * only newer ones.
         */
        private int toasts, dialogs, broadcasts;
        /**
         * Notifications already printed, compared by identity rather than equals, so each distinct
         * Notification object is printed once.
         */
        private final Set<Notification> seen = Collections.newSetFromMap(new IdentityHashMap<>());

        @Test
        public void run() throws Exception {
            // Starts StandInServer before the launcher activity is created.
            StandInServer.start();
            // Gives the device an Android id, so code reading Settings.Secure.ANDROID_ID gets a
            // value.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c0f2a9d41e7b388");
            // Every AudioRecord read is answered by Microphone.
            ShadowAudioRecord.setSource(new Microphone());
            // Every media source gets a 1000 ms duration and no preparation delay, so any path or
            // address plays.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            // Opens the manifest's launcher activity; its launch intent names the component, which
            // open needs.
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            Activity launcher = current.get();
            // Lets the launcher run for 300 ms so early dialogs and started activities show up.
            settle(300);
            // While the launcher is still current and not finishing, taps the positive button of
            // the showing alert dialog. The loop ends once report has opened another activity, the
            // launcher finishes, or no alert dialog is showing.
            while (current.get() == launcher && !launcher.isFinishing()) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a showing AlertDialog has a positive button to tap; anything else ends the
                // loop.
                if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
                    break;
                }
                System.out.println("> tap " + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText());
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                settle(300);
            }
            screen();
            String steps = System.getProperty(STEPS);
            // An empty property means no steps; splitting "" would give one empty step, which run
            // would reject as unknown.
            for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
                System.out.println("> " + step);
                // {heard} is replaced before splitting, and limit -1 keeps trailing empty parts,
                // so type|name| types an empty text.
                run(step.replace("{heard}", heard()).split("\\|", -1));
                // 500 ms of looper time lets each step's effects appear before the screen is
                // printed.
                settle(500);
                screen();
            }
        }

        /**
         * Dispatches one step by its first part; a step with too few parts throws
         * ArrayIndexOutOfBoundsException.
         */
        private void run(String[] step) throws Exception {
            switch (step[0]) {
                case "call":
                    // Parts after the method name become the arguments: call|name|3|x passes 3 and
                    // x as two arguments.
                    call(current.get(), step[1], Arrays.copyOfRange(step, 2, step.length));
                    break;
                case "tap":
                    // The view found by id name or by text gets a click, as a tap would give it.
                    find(step[1]).performClick();
                    break;
                case "type":
                    ((EditText) find(step[1])).setText(step[2]);
                    break;
                // A receiver class name becomes an explicit intent to that class, and any other
                // name is used as the action; parts from index 2 become extras.
                case "broadcast":
                    app.sendBroadcast(extras(receiver(step[1]) ? new Intent().setClassName(app, step[1]) : new Intent(step[1]), step, 2));
                    break;
                case "push":
                    // Data parts start at index 1; limiting the intent to the app's package means
                    // only its own messaging service resolves.
                    Intent push = extras(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), step, 1);
                    // Finds the manifest's service that handles the messaging action.
                    ResolveInfo service = app.getPackageManager().resolveService(push, 0);
                    // Builds that service with the push intent and delivers it through
                    // onStartCommand with start id 1, as a started service gets it.
                    Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), push)
                            .create().startCommand(0, 1);
                    break;
                case "back":
                    // The activity handles Back itself; report notices if it finishes as a result.
                    current.get().onBackPressed();
                    break;
                case "home":
                    // Pauses and stops the activity without destroying it, so a later step can
                    // still act on it.
                    current.pause().stop();
                    // ActivityManager then reports no task and a cached process, as when the app
                    // is in the background.
                    inFront(null);
                    break;
                case "wait":
                    // Seconds may be fractional: wait|1.5 runs the looper for 1500 ms.
                    settle((long) (Double.parseDouble(step[1]) * 1000));
                    break;
                default:
                    // Step kinds are case-sensitive; anything else fails the test.
                    throw new IllegalArgumentException("unknown step " + step[0]);
            }
        }

        /** The last message sent to Unity, or the address or text it carries as its "url" or its message. */
        private static String heard() throws Exception {
            // Set by main's output scanner; null until a Unity message has been printed.
            String heard = System.getProperty(HEARD);
            if (heard == null) {
                return "";
            }
            // getString throws if the stored JSON has no message field.
            String message = new JSONObject(heard).getString("message");
            // A message that is itself JSON yields its url, or the whole message when url is
            // absent: {"url":"u"} gives u, and plain text comes back unchanged.
            return message.startsWith("{") ? new JSONObject(message).optString("url", message) : message;
        }

        /**
         * Adds each key=value part from index from onward as an extra, typed by its value.
         */
        static Intent extras(Intent intent, String[] step, int from) {
            for (int i = from; i < step.length; i++) {
                // The key ends at the first '=', so a=b=c gives key a and value b=c; a part
                // without '=' makes substring throw.
                String key = step[i].substring(0, step[i].indexOf('='));
                String value = step[i].substring(key.length() + 1);
                // At most nine digits always fits an int: count=42 and n=-7 become ints, while a
                // ten-digit number stays a String.
                if (value.matches("-?\\d{1,9}")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else if (value.equals("true") || value.equals("false")) {
                    // Only the exact lowercase words become booleans; True stays a String.
                    intent.putExtra(key, Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
            return intent;
        }

        /**
         * Invokes the first declared method named name with as many parameters as there are args,
         * searching the class and then each superclass.
         */
        private static void call(Object target, String name, String[] args) throws Exception {
            for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
                // getDeclaredMethods includes private methods but comes in no set order, so among
                // overloads with the same parameter count any one may be picked.
                for (Method method : type.getDeclaredMethods()) {
                    if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                        Object[] values = new Object[args.length];
                        for (int i = 0; i < args.length; i++) {
                            Class<?> kind = method.getParameterTypes()[i];
                            // An int parameter takes the parsed number and every other parameter
                            // gets the String; a non-numeric argument for an int throws
                            // NumberFormatException.
                            values[i] = kind == int.class ? Integer.valueOf(args[i]) : args[i];
                        }
                        // Needed for private or protected methods, which getDeclaredMethods also
                        // returns.
                        method.setAccessible(true);
                        method.invoke(target, values);
                        return;
                    }
                }
            }
            // Reached when no class up the chain has a method with that name and parameter count.
            throw new NoSuchMethodException(name);
        }

        /** A view of the showing dialog or of the current activity, by id name or by its text. */
        private View find(String target) {
            // The latest dialog is searched first while it shows, so a dialog's button wins over
            // an activity view with the same text.
            Dialog dialog = ShadowDialog.getLatestDialog();
            List<View> roots = new ArrayList<>();
            if (dialog != null && dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
            roots.add(current.get().getWindow().getDecorView());
            // getIdentifier answers 0 when the app has no id by that name, and then only texts are
            // compared.
            int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
            for (View root : roots) {
                // An id match under this root wins; otherwise the first TextView, in depth-first
                // order, whose text equals target exactly.
                View found = id != 0 ? root.findViewById(id) : null;
                for (View view : views(root)) {
                    if (found == null && view instanceof TextView && target.contentEquals(((TextView) view).getText())) {
                        found = view;
                    }
                }
                if (found != null) {
                    return found;
                }
            }
            // Reached when neither root has the id or the text.
            throw new IllegalArgumentException("no view " + target + " on the screen");
        }

        /**
         * Lists root and every view under it, depth-first, each parent before its children.
         */
        private static List<View> views(View root) {
            List<View> all = new ArrayList<>();
            all.add(root);
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    all.addAll(views(((ViewGroup) root).getChildAt(i)));
                }
            }
            return all;
        }

        private void open(Intent intent) throws Exception {
            // setup drives the activity through create, start and resume and makes it visible; the
            // intent must name a component class.
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            // The new controller becomes the head of stack as well as current.
            stack.push(current);
            // ActivityManager now reports this component on top and the process in the foreground.
            inFront(intent.getComponent());
            System.out.println("screen: " + intent.getComponent().getClassName());
        }

        /** What the system says is in front: this activity of the app, or (null) nothing of it. */
        private void inFront(ComponentName top) {
            // ShadowActivityManager answers running tasks and processes with what is set here, so
            // code checking whether the app is in front follows the host's own state.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top;
            // One process named after the package, with pid 1.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
            process.importance = top != null ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            // An empty task list when nothing of the app is on top.
            shadowOf(manager).setTasks(top != null ? Collections.singletonList(task) : Collections.emptyList());
            shadowOf(manager).setProcesses(Collections.singletonList(process));
        }

        private boolean receiver(String name) {
            try {
                // True only for a loadable class that extends BroadcastReceiver; an action string
                // names no class and gives false.
                return BroadcastReceiver.class.isAssignableFrom(Class.forName(name));
            } catch (ClassNotFoundException e) {
                return false;
            }
        }

        /** Runs the main looper for a while, reporting what shows up and following started activities. */
        private void settle(long millis) throws Exception {
            // For millis = 300 this makes about 15 rounds, each idling the looper 20 ms, sleeping
            // 20 ms of real time and reporting.
            for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
                // Advances the looper's clock by 20 ms and runs the tasks that come due in that
                // span, delayed posts included.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // Real time for the app's own threads, such as recording or network work, to make
                // progress between looper slices.
                Thread.sleep(20);
                report();
            }
        }

        private void report() throws Exception {
            // The head before finished activities are dropped, to tell afterwards whether it
            // changed.
            ActivityController<? extends Activity> top = stack.peek();
            // Walks from the newest controller down; every finishing activity is removed and
            // driven through pause, stop and destroy.
            for (Iterator<ActivityController<? extends Activity>> below = stack.iterator(); below.hasNext(); ) {
                ActivityController<? extends Activity> controller = below.next();
                if (controller.get().isFinishing()) {
                    below.remove();
                    System.out.println("finished: " + controller.pause().stop().destroy().get().getClass().getName());
                }
            }
            // The stack emptied in this round: the app has no activity left.
            if (top != null && stack.isEmpty()) {
                System.out.println("no activity left: the app is closed");
            } else if (stack.peek() != top) {
                current = stack.peek();
                System.out.println("screen: " + current.get().getClass().getName());
            }
            // Compares counts, so two toasts in one round print only the latest text.
            if (toasts < ShadowToast.shownToastCount()) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
            // Each dialog shown since the last round is printed with all its texts, hidden ones
            // too, since it may already be gone.
            for (; dialogs < shownDialogs.size(); dialogs++) {
                System.out.println("dialog: " + texts(shownDialogs.get(dialogs).getWindow().getDecorView(), false));
            }
            // Every posted notification is listed in each round; seen filters out those already
            // printed.
            List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            for (Notification notification : posted) {
                if (!seen.add(notification)) {
                    continue;
                }
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            // broadcasts indexes the app's list of sent broadcasts, so each is printed once with
            // its extras.
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            for (; broadcasts < sent.size(); broadcasts++) {
                System.out.println("broadcast: " + sent.get(broadcasts) + " " + sent.get(broadcasts).getExtras());
            }
            // Drains every activity start queued since the last round and answers it as the system
            // or the user would.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started);
                if (PERMISSIONS.equals(started.getAction())) {
                    grant(started);
                    continue;
                }
                // A content or pick request gets a picture from pick instead of a chooser.
                if (Intent.ACTION_GET_CONTENT.equals(started.getAction()) || Intent.ACTION_PICK.equals(started.getAction())) {
                    pick(started);
                    continue;
                }
                // Other starts are resolved through the manifest; only the app's own activities
                // are opened, with the resolved class set as component, and the rest are just
                // printed.
                ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
                if (target != null && app.getPackageName().equals(target.activityInfo.packageName)) {
                    open(new Intent(started).setComponent(new ComponentName(app, target.activityInfo.name)));
                }
            }
        }

        /** The user allows each permission on the system's screen. */
        private void grant(Intent asked) {
            // The permission names travel in the system's extra; every one is granted.
            String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // Granting them in the shadow application makes later permission checks agree with
            // this answer.
            shadowOf(app).grantPermissions(names);
            System.out.println("permission screen: allow " + String.join(", ", names));
            // Delivers the result for the asked intent, carrying the names and a granted result
            // for each, as the permission screen would answer.
            shadowOf(current.get()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        }

        /** The user picks a picture (a plain one the host makes) in the system's picker. */
        private void pick(Intent asked) throws Exception {
            // Each pick writes the same cache file again, replacing the picture before it.
            File picture = new File(app.getCacheDir(), "picked.png");
            try (OutputStream out = new FileOutputStream(picture)) {
                // A 120 by 80 ARGB picture filled with one colour, saved as lossless PNG.
                Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF2E7D32);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picker: picked " + picture);
            // The current activity gets a file Uri of the picture as the picker's result.
            shadowOf(current.get()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }

        private void screen() {
            // With no activity left there is no screen to print.
            if (stack.isEmpty()) {
                return;
            }
            // A still showing dialog has its texts added after the activity's.
            Dialog dialog = ShadowDialog.getLatestDialog();
            String shown = dialog != null && dialog.isShowing() ? " | dialog: " + texts(dialog.getWindow().getDecorView(), true) : "";
            System.out.println("screen texts (" + current.get().getClass().getSimpleName() + "): "
                    + texts(current.get().getWindow().getDecorView(), true) + shown);
        }

        /**
         * Collects the texts of root's views in depth-first order; with shownOnly, views that are
         * hidden or under a hidden parent are skipped.
         */
        private static List<String> texts(View root, boolean shownOnly) {
            List<String> texts = new ArrayList<>();
            for (View view : views(root)) {
                // Images and progress bars have no text, so one with an id appears as its id entry
                // name in brackets; getId above 0 leaves out views without an id.
                boolean named = view.getId() > 0 && (view instanceof ImageView || view instanceof ProgressBar);
                if (named && (view.isShown() || !shownOnly)) {
                    texts.add("(" + view.getResources().getResourceEntryName(view.getId()) + ")");
                }
                // Empty texts are left out.
                if (view instanceof TextView && (view.isShown() || !shownOnly) && ((TextView) view).getText().length() > 0) {
                    texts.add(((TextView) view).getText().toString());
                }
            }
            return texts;
        }
    }
}

/*
 * Drives the app under Robolectric as a user on a device would, keeping its own back stack of
 * activity controllers. Each user action finds its view through reach, sends the input, then calls
 * settle. reach lays out the shown windows and scrolls to the target. settle pumps Host replies,
 * opens started activities, closes finished ones and returns their results, answers permission
 * requests, and idles the main looper until a round changes nothing. Tests begin with launch and
 * end with reset.
 */
package com.velsabex.c1952d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.velsabex.c1952d.host.Host;
import com.velsabex.c1952d.ui.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app the way a phone would for Start and the tests: starts the stand-ins, grants the
 * manifest's permissions as a user accepting the prompts, launches LauncherActivity, starts the
 * activities the app asks for and finishes those it finishes, and clicks, types and reads screens.
 */
public class AppDriver {
    /**
     * The Robolectric application of the current test. Started-activity queues, permissions and
     * broadcasts all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * stack and requestCodes stay index-aligned: open appends to both and close removes the same
     * index from both. The code at a position always belongs to the controller there, and -1 means
     * the activity was not started for a result.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * How many toasts newToast has already reported; hasNewToast compares Robolectric's total
     * against it.
     */
    private int toastsSeen;

    /**
     * The app keeps its managers, database helper and event bus in statics, which outlive one
     * Robolectric application: a test ends by dropping them, as the end of the app's process would.
     */
    public static void reset() throws Exception {
        // The older engine's sockets are closed and its singletons dropped before the app-level
        // managers are destroyed.
        resetEngine();
        com.velsabex.c1952d.logic.manager.ManagerFactory.destroy();
        com.velsabex.c1952d.logic.manager.AccountManager.isLogout = false; // the process's logout flags
        com.velsabex.c1952d.logic.manager.AccountManager.ksOutTime = false;
        // Every static field that is neither final nor primitive is nulled, whatever its type, so
        // instances, caches and listeners all go. Final fields cannot be set this way, and
        // primitive statics keep their values.
        for (Class<?> cls : new Class<?>[]{com.velsabex.c1952d.database.DatabaseHelper.class,
                com.velsabex.protocol.event.EventManager.class, com.velsabex.tsp.SocketReturnMsg.class,
                com.velsabex.protocol.socket.Load.LoadBalancer.class}) {
            for (java.lang.reflect.Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)
                        && !field.getType().isPrimitive()) {
                    // setAccessible allows writing private statics. A null receiver in set targets
                    // the static field.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Lets replies in (socket, HTTP threads, the main looper) until the condition holds, 20 s at most. */
    public void await(java.util.function.BooleanSupplier condition) throws Exception {
        // Polls every 50 ms and settles between checks. After 20 s it returns without failing, so
        // a caller that depends on the condition must check it again itself.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            settle();
        }
    }

    /** Logs in on the login screen as a user does, with the SMS code the platform sent to the phone. */
    public void logIn(String phone, String password) throws Exception {
        type("et_login_phone", phone);
        type("et_login_password", password);
        // Requesting the code raises a toast. Waiting for that toast shows the request was
        // answered, and newToast marks it seen, so the later hasNewToast reacts only to a newer
        // one.
        click("获取验证码");
        await(this::hasNewToast);
        newToast();
        // The code is read from the Platform for this phone only after the request above has
        // produced it.
        type("et_login_verify_code", com.velsabex.c1952d.host.Platform.get().smsCode(phone));
        click("btn_login");
        // Stops at either the main screen or a new toast, so a refused login returns without
        // waiting the full 20 s.
        await(() -> current() instanceof com.velsabex.c1952d.ui.MainActivity || hasNewToast());
    }

    /** Launched, the agreement accepted and logged in, on the settled main screen. */
    public AppDriver launchLoggedIn(String phone, String password) throws Exception {
        launch();
        click("tv_agree");
        logIn(phone, password);
        await(() -> current() instanceof com.velsabex.c1952d.ui.MainActivity);
        // Waits, up to 20 s, until no dialog is showing, so the returned driver starts from a bare
        // main screen.
        await(() -> !dialogShowing());
        return this;
    }

    public AppDriver launch() throws Exception {
        // Host.start, the permission grants, storage state and service binding all come before
        // open, so the launcher's lifecycle in setup already sees them.
        Host.start();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // Grants exactly the permissions the manifest requests, read back through the package
        // manager with GET_PERMISSIONS.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's storage
        Host.bindCommandService(app);
        // -1 marks a plain start: closing the launcher later delivers no result to anything.
        open(new Intent(app, LauncherActivity.class), -1);
        settle();
        return this;
    }

    public Activity current() {
        // The top of this driver's own stack. It is null before launch or after every activity has
        // been closed.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void open(Intent intent, int requestCode) throws Exception {
        // The class comes from the intent's explicit component, so the intent must name one.
        // settle diverts intents without a component before they reach here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The old top is paused before the new activity is built, following the device order of
        // pausing one screen before creating the next.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        // The controller and its request code are pushed together before setup, keeping both lists
        // the same length.
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
        // Surface callbacks run only after setup, once the window's view tree exists.
        createSurfaces(controller.get().getWindow().getDecorView());
    }

    /**
     * Runs the main looper and lets socket and HTTP replies in until the screen is still: starts
     * what the app started and closes what it finished.
     */
    public void settle() throws Exception {
        // At most 20 rounds, so an app that keeps starting or finishing screens cannot loop
        // forever. A round that changed nothing ends the loop early.
        for (int round = 0; round < 20; round++) {
            Host.settle();
            boolean changed = false;
            ShadowActivity.IntentForResult next;
            // Drains every start. Intents without a component are recorded in handedOn and may be
            // answered as a gallery pick; the rest are opened with their request code.
            while ((next = nextStarted()) != null) {
                Intent intent = next.intent;
                if (intent.getComponent() == null) {
                    handedOn.add(intent);
                    pickImage(next);
                    continue; // another app's screen (dialer, browser, settings)
                }
                open(intent, next.requestCode);
                changed = true;
            }
            // Walks from the top down, so removing index i never shifts the indices still to be
            // checked.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    close(i);
                    changed = true;
                }
            }
            // A newly answered permission request counts as a change, so another round runs to
            // catch what the answer triggered.
            changed |= answerPermissionRequest();
            shadowOf(Looper.getMainLooper()).idle();
            if (!changed) {
                return;
            }
        }
    }

    /** The next activity the app started; Robolectric keeps each start in two lists, both are taken. */
    private ShadowActivity.IntentForResult nextStarted() {
        // The application's queue decides whether there is a start at all. The current activity's
        // queue supplies the request code when it holds a matching entry. For example,
        // startActivityForResult(i, 7) gives requestCode 7, and a start with no entry there
        // becomes (intent, -1).
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        ShadowActivity.IntentForResult forResult = current() == null ? null
                : shadowOf(current()).getNextStartedActivityForResult();
        return forResult != null ? forResult : new ShadowActivity.IntentForResult(intent, -1);
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity finished = controller.get();
        // top is computed after the removal, so it is true exactly when the removed entry was the
        // last one. For example, with three entries, closing index 2 leaves size 2, and top is
        // true.
        boolean top = index == stack.size();
        // An activity that has already destroyed itself is not driven through pause, stop and
        // destroy again.
        if (!finished.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Only closing the top screen hands control back; closing one beneath leaves the current
        // top as it is. A non-negative request code passes the finished activity's result code and
        // data to the new top before it resumes.
        if (top && !stack.isEmpty()) {
            ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                shadowOf(previous.get()).callOnActivityResult(requestCode,
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            previous.resume();
        }
    }

    /** Real time passes (for the threads of the stand-ins) and the looper's clock with it, each by ms at least. */
    public void waitFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Runs until both the looper's clock and real time have moved by ms. For example, ms = 100
        // takes five steps of a 20 ms sleep and a 20 ms looper advance; a further step runs only
        // if real time still lags.
        for (long advanced = 0; advanced < ms || System.currentTimeMillis() < end; advanced += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        settle();
    }

    public boolean dialogShowing() {
        return topDialog() != null;
    }

    private Dialog topDialog() {
        // Only the latest dialog Robolectric recorded is looked at, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = topDialog();
        // The dialog's tree comes first, so find prefers a match in the dialog over one in the
        // activity behind it. show walks the list backwards to print the activity first.
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * Splits "name#n" into the name and a 1-based index. For example, "btn_ok#2" selects the
     * second match.
     */
    private static final java.util.regex.Pattern NTH = java.util.regex.Pattern.compile("(.+)#(\\d+)");

    /**
     * The visible view with this id name, else with this text; "name#n" is the n-th of them (views
     * that share an id). A list row below or above the list's shown part is not found here: see reach.
     */
    public View find(String target) {
        return find(target, false);
    }

    private View find(String target, boolean onScreenOnly) {
        java.util.regex.Matcher nth = NTH.matcher(target);
        boolean numbered = nth.matches();
        String name = numbered ? nth.group(1) : target;
        int index = numbered ? Integer.parseInt(nth.group(2)) : 1;
        for (View root : roots()) {
            // Within each root, id names are tried before text, and the first pass with enough
            // matches wins. A dialog match by text therefore beats an activity match by id, while
            // within one window an id named "ok" beats a label reading "ok".
            for (boolean byText : new boolean[]{false, true}) {
                List<View> found = new ArrayList<>();
                find(root, name, byText, found);
                // Off-screen matches are dropped before indexing, so "#n" counts only views a
                // finger could reach.
                if (onScreenOnly) {
                    found.removeIf(view -> !onScreen(view));
                }
                if (found.size() >= index) {
                    return found.get(index - 1);
                }
            }
        }
        // A miss gives null here; reach turns it into an exception.
        return null;
    }

    private void find(View view, String target, boolean byText, List<View> found) {
        // Only VISIBLE views count, and a view that is not visible hides its whole subtree because
        // its children are never visited.
        if (!visible(view)) {
            return;
        }
        if (byText ? target.equals(text(view)) : target.equals(idName(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), target, byText, found);
            }
        }
    }

    /**
     * The view as find gives it, as a finger reaches it: drawn on the window with a width and a height,
     * once a scrolling container around it is scrolled to it; else in a row of a shown list, which is
     * scrolled to that row. A name#n is the n-th of those on the screen.
     */
    public View reach(String target) throws Exception {
        // Layout runs first, so sizes and on-screen rectangles reflect the latest state.
        layOut();
        View view = find(target, true);
        View hidden = view == null ? find(target) : null;
        // A match that exists off screen asks its scrolling ancestors to bring it into view at
        // once (immediate true), and is then looked up again after layout.
        if (hidden != null) {
            hidden.requestRectangleOnScreen(new android.graphics.Rect(0, 0, hidden.getWidth(), hidden.getHeight()), true);
            layOut();
            view = find(target, true);
        }
        // If the view is still missing, every visible list is stepped row by row with setSelection
        // and laid out after each step until the target appears. Rows the adapter has not yet
        // created are reached this way.
        List<AdapterView<?>> lists = new ArrayList<>();
        roots().forEach(root -> lists(root, lists));
        for (AdapterView<?> list : lists) {
            for (int position = 0; view == null && position < list.getCount(); position++) {
                list.setSelection(position);
                layOut();
                view = find(target, true);
            }
        }
        if (view == null) {
            // The message includes the off-screen match's size. For example, "(0x0)" shows the
            // view exists but was never given a size.
            throw new IllegalArgumentException("no visible view " + target
                    + (hidden == null ? "" : " (" + hidden.getWidth() + "x" + hidden.getHeight() + ")"));
        }
        return view;
    }

    private static boolean onScreen(View view) {
        // Needs every ancestor shown, a non-zero width and height, and some part inside the
        // window's visible rectangle.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /**
     * The pending frame of each shown window runs (measure and layout) and the window is drawn, which moves
     * what scrolls on its own (a pager sliding to its page) to where it is by now.
     */
    private void layOut() throws Exception {
        // The looper is idled before and after, so posted work that changes views runs first, and
        // work the frame posts runs too.
        shadowOf(Looper.getMainLooper()).idle();
        for (View root : roots()) {
            // a dialog that a worker thread is showing counts as shown before its window is added: wait for the window
            for (int wait = 0; root.getParent() == null && wait < 250; wait++) {
                // At most 250 waits of 20 ms, 5 s in all. A root still without a parent goes on
                // with a null window: no traversal runs, only the draw when the root has a size.
                Thread.sleep(20);
            }
            // the window, which holds the root from when it is added, before its first frame attaches the views
            android.view.ViewParent window = root.getParent();
            // on the thread that owns the window, as a device does (a screen may show a dialog from a worker thread)
            java.util.concurrent.FutureTask<Void> frame = new java.util.concurrent.FutureTask<>(() -> {
                // doTraversal is invoked only while a layout is pending, so an unchanged window is
                // not measured again. The bitmap is just a throwaway canvas target.
                if (window instanceof android.view.ViewRootImpl && root.isLayoutRequested()) {
                    org.robolectric.util.ReflectionHelpers.callInstanceMethod(window, "doTraversal");
                }
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(),
                            root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
                }
            }, null);
            android.os.Handler owner = window instanceof android.view.ViewRootImpl
                    ? org.robolectric.util.ReflectionHelpers.getField(window, "mHandler") : null;
            // Runs inline when this thread owns the window or no handler was found. Otherwise it
            // posts to the owner and blocks up to 5 s, so a stuck window thread raises a
            // TimeoutException instead of hanging.
            if (owner == null || owner.getLooper() == Looper.myLooper()) {
                frame.run();
            } else {
                owner.post(frame);
            }
            frame.get(5, java.util.concurrent.TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn leftwards across the list row that holds the target, as shows a swipe list's right-hand buttons. */
    public void swipeLeft(String target) throws Exception {
        View row = reach(target);
        // Climbs from the target to the direct child of the AdapterView, which is the row. The
        // target must sit inside a list for this climb to end.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        View list = (View) row.getParent();
        // y is the row's centre in list coordinates. x runs through 90%, 60% and 20% of the list
        // width, for example 900, 600 and 200 on a 1000-px list.
        drawFinger(list, row.getTop() + row.getHeight() / 2f,
                list.getWidth() * 0.9f, list.getWidth() * 0.6f, list.getWidth() * 0.2f);
    }

    private static void lists(View view, List<AdapterView<?>> lists) {
        // Collects visible AdapterViews without descending into them, so reach never steps through
        // a list nested inside another list's rows.
        if (view instanceof AdapterView && visible(view)) {
            lists.add((AdapterView<?>) view);
        } else if (view instanceof ViewGroup && visible(view)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    public void click(String target) throws Exception {
        View view = reach(target);
        // A frame without a listener stands for the part inside it that has one, a label for the nearest
        // enclosing part that has one (a check box toggles itself; within a list row, the row).
        View inside = listening(view);
        view = inside != null ? inside : view;
        // Climbs until a view listens or toggles. It stops below an AdapterView so that a row is
        // clicked through its list rather than through an outer parent.
        while (!view.hasOnClickListeners() && !(view instanceof Checkable) && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        // A row without its own listener is clicked through the list, which passes the row's
        // position and id to the item-click listener.
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else if (view.hasOnClickListeners() || view instanceof Checkable) {
            view.performClick();
        } else {
            throw new IllegalArgumentException("nothing listens for a click on " + target);
        }
        settle();
    }

    private static View listening(View view) {
        // Depth-first in child order, and the first listener found wins. A list met below the
        // target is not searched, so nothing inside its rows is picked.
        if (!visible(view) || view instanceof AdapterView) {
            return null;
        }
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = listening(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void type(String target, String text) throws Exception {
        View view = reach(target);
        // Only an EditText takes typing. A label whose text matches the target is rejected.
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no visible text field " + target);
        }
        // a finger on the field first, as a user types (some screens count only touched fields as edited)
        long time = android.os.SystemClock.uptimeMillis();
        // DOWN and UP at point (1,1) in the field's own coordinates, 50 ms apart.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        ((EditText) view).setText(text);
        settle();
    }

    /** A finger drawn from the screen's left edge to the right, as opens a side menu. */
    public void swipe() throws Exception {
        View root = current().getWindow().getDecorView();
        // From x = 2 px through 30% to 60% of the window width, at half its height. For example, a
        // 1080-px window gives 2, 324 and 648.
        drawFinger(root, root.getHeight() / 2f, 2f, root.getWidth() * 0.3f, root.getWidth() * 0.6f);
    }

    /** A finger put down on the view at the first x, moved through the others at height y, and lifted at the last. */
    private void drawFinger(View view, float y, float... xs) throws Exception {
        long time = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            // All events share one down time, and each MOVE comes 20 ms after the previous event.
            // The UP is fixed at +80 ms at the last x. For example, three xs give DOWN at 0, MOVEs
            // at 20 and 40, and UP at 80.
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 20, action, xs[i], y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 80, android.view.MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
        settle();
    }

    public void back() throws Exception {
        // A showing dialog takes back first; otherwise the top activity handles it. Any finish
        // this causes is closed by the following settle.
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    public boolean hasNewToast() {
        return ShadowToast.shownToastCount() > toastsSeen;
    }

    /** The newest toast's text, once. */
    public String newToast() {
        if (!hasNewToast()) {
            return null;
        }
        // Marks every toast shown so far as seen. Toasts raised between two calls are skipped, and
        // only the latest text is returned.
        toastsSeen = ShadowToast.shownToastCount();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The current screen: the activity, then each visible view of its window and the top dialog. */
    public String show() {
        StringBuilder out = new StringBuilder();
        out.append("activity ").append(current() == null ? "none" : current().getClass().getName()).append('\n');
        // show consumes the new toast and the new handed-on intents, so a second call no longer
        // reports them.
        String toast = newToast();
        if (toast != null) {
            out.append("toast ").append(toast).append('\n');
        }
        for (Intent intent : handedOn.subList(handedOnShown, handedOn.size())) {
            out.append("handed on ").append(intent.getAction()).append(' ').append(intent.getDataString()).append(' ').append(intent.getType()).append('\n');
        }
        handedOnShown = handedOn.size();
        List<View> roots = roots();
        // Printed from the last root, so the activity comes first, then the "dialog" header and
        // the dialog's views. Without a dialog, no header appears.
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (i == 0 && topDialog() != null) {
                out.append("dialog\n");
            }
            print(roots.get(i), out, 0);
        }
        return out.toString();
    }

    private void print(View view, StringBuilder out, int depth) {
        if (!visible(view)) {
            return;
        }
        String id = idName(view);
        String text = text(view);
        // Only views with an id name or non-empty text get a line, but children are visited
        // regardless. Unnamed containers therefore add depth without adding lines.
        if (id != null || (text != null && !text.isEmpty())) {
            // Indentation is two spaces per level, capped at 12 levels. A view without an id name
            // prints "-" in its place.
            out.append("  ".repeat(Math.min(depth, 12))).append(id == null ? "-" : id).append(' ')
                    .append(view.getClass().getSimpleName());
            if (text != null) {
                out.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (view instanceof Checkable) {
                out.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out, depth + 1);
            }
        }
    }

    private static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    private static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private String idName(View view) {
        // Non-positive ids count as unnamed. Ids with no resource entry also give null, through
        // the caught lookup failure.
        if (view.getId() == View.NO_ID || view.getId() <= 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return null;
        }
    }

    public void start(String className, Intent extras) throws Exception {
        // The component comes from the class name, and the extras and data are copied from the
        // given intent. It is opened as a plain start with no request code.
        Intent intent = new Intent().setComponent(new ComponentName(app, className));
        intent.putExtras(extras);
        intent.setData(extras.getData());
        open(intent, -1);
        settle();
    }

    /** The gallery: a pick of an image answers with an image file (written to EXTRA_OUTPUT when asked, as a cropping gallery does). */
    private void pickImage(ShadowActivity.IntentForResult pick) throws Exception {
        Intent intent = pick.intent;
        // Only ACTION_PICK of an image type, started for a result while a screen is open, is
        // answered. Other handed-on intents get no reply.
        if (!Intent.ACTION_PICK.equals(intent.getAction()) || intent.getType() == null
                || !intent.getType().startsWith("image/") || pick.requestCode < 0 || current() == null) {
            return;
        }
        android.net.Uri output = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Writes to the path in EXTRA_OUTPUT when the caller gave one, else to a timestamped PNG
        // in the cache directory.
        java.io.File file = output != null ? new java.io.File(output.getPath())
                : new java.io.File(app.getCacheDir(), "picked_" + System.currentTimeMillis() + ".png");
        // A 64x64 all-black RGB PNG, written through desktop ImageIO because the test runs on the
        // JVM.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        // The result goes to the current screen. Handed-on intents never push onto the stack, so
        // that screen is still the one that started the pick.
        shadowOf(current()).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
    }

    /**
     * A long press on one cell of a grid and a drag onto another, as the system delivers it: the drag
     * events go to the grid's drag listener at the target cell's centre.
     */
    public void drag(String from, String to) throws Exception {
        View cell = reach(from);
        View target = reach(to);
        // cell is climbed to its grid child, then target is climbed until it shares that parent,
        // so both end as direct children of the same grid.
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        while (target.getParent() != cell.getParent()) {
            target = (View) target.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) cell.getParent();
        int position = grid.getPositionForView(cell);
        // The long click goes straight to the grid's item-long-click listener, which must be set.
        // The drag events likewise go straight to the drag listener read from the grid's listener
        // info, with no system drag session.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, grid.getItemIdAtPosition(position));
        View.OnDragListener listener = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(grid, "getListenerInfo"), "mOnDragListener");
        // The target cell's centre in grid coordinates. For example, a cell at left 200 and width
        // 100 gives x = 250.
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        for (int action : new int[]{android.view.DragEvent.ACTION_DRAG_STARTED, android.view.DragEvent.ACTION_DRAG_LOCATION,
                android.view.DragEvent.ACTION_DROP, android.view.DragEvent.ACTION_DRAG_ENDED}) {
            // The dragged cell's position travels with each event. 200 ms of looper time after
            // each one lets work the listener posted run.
            listener.onDrag(grid, android.view.DragEvent.obtain(action, x, y, 0, 0, 0, position, null, null, null, null, true));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        settle();
    }

    /** A finger drawn over a 3x3 pattern view through the cells numbered 1-9 (row by row), e.g. "1236". */
    public void draw(String target, String cells) throws Exception {
        View view = reach(target);
        long time = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            // Cell c (0-based) maps to column c%3 and row c/3, centred at (2k+1)/6 of the size.
            // For example, '6' is index 5: x at 5/6 of the width, y at 1/2 of the height.
            int cell = cells.charAt(i) - '1';
            float x = view.getWidth() * (cell % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (cell / 3 * 2 + 1) / 6f;
            // First cell DOWN, last cell UP, middle cells MOVE, 50 ms apart. A one-cell pattern
            // sends only a DOWN.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == cells.length() - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 50, action, x, y, 0));
        }
        settle();
    }

    /**
     * The last request already answered, compared by identity, so the same request is not answered
     * again in later settle rounds.
     */
    private Object answeredPermissionRequest;

    /** Answers the top screen's last permission request as the system does once they are granted. */
    private boolean answerPermissionRequest() {
        ShadowActivity.PermissionsRequest request = current() == null ? null : shadowOf(current()).getLastRequestedPermission();
        if (request == null || request == answeredPermissionRequest) {
            return false;
        }
        answeredPermissionRequest = request;
        // Each result is the current grant state, so permissions granted at launch come back
        // granted and any others denied.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = current().checkSelfPermission(request.requestedPermissions[i]);
        }
        current().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** Makes the seed's first car, 京A12345, a box of the new control protocol (0103) on the platform. */
    public static void newProtocolBox() {
        // Edits the first car record of the Platform in place through reflection. The version
        // string is set under control_version in its device object and under F003 in its ei
        // object.
        Object car = ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(com.velsabex.c1952d.host.Platform.get(), "cars")).get(0);
        ((com.google.gson.JsonObject) org.robolectric.util.ReflectionHelpers.getField(car, "device")).addProperty("control_version", "0103");
        ((com.google.gson.JsonObject) org.robolectric.util.ReflectionHelpers.getField(car, "ei")).addProperty("F003", "0103");
    }

    /**
     * The older engine, which the application object (core.MApplication) starts: its sockets and threads are
     * closed and its singletons dropped, as the end of the app's process would.
     */
    static void resetEngine() throws Exception {
        // Sockets are closed through the live singletons before the loop below nulls those
        // singletons.
        com.velsabex.c1952d.sdk.socket.manager.SocketManager.getSocketManager().releaseAllSocket();
        com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue.getPlatformSocketQueue().closeSocket();
        com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue.getCarSocketQueue().closeSocket();
        for (Class<?> cls : new Class<?>[] {com.velsabex.c1952d.sdk.socket.manager.SocketManager.class,
                com.velsabex.c1952d.sdk.socket.manager.socket.PlatformSocketQueue.class,
                com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue.class,
                com.velsabex.c1952d.sdk.socket.engine.ConnectionManager.class,
                com.velsabex.c1952d.sdk.socket.core.ApplicationContext.class,
                com.velsabex.c1952d.sdk.sharepref.SharedPreferencesHelper.class}) {
            for (java.lang.reflect.Field field : cls.getDeclaredFields()) {
                // Only statics whose type is the class itself are nulled, that is, the singleton
                // slots. Other statics of these classes keep their values.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Lets the older engine's threads and the device's clock run (100 ms for each 20 ms waited) until
     * the condition holds, 40 s at most; fails with the screen if it does not.
     */
    public void awaitEngine(java.util.function.BooleanSupplier condition) throws Exception {
        // nanoTime is monotonic, so a wall-clock change neither shortens nor stretches the 40 s.
        // The failure message calls show, which also consumes any new toast.
        long end = System.nanoTime() + 40_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
        if (!condition.getAsBoolean()) {
            org.junit.Assert.fail("not reached; the screen:\n" + show());
        }
    }

    /** The other version's way in: the agreement, ui.activities.EnterActivity, its login screen, its MainActivity. */
    public AppDriver launchOther(String phone, String password) throws Exception {
        launch().click("tv_agree");
        // EnterActivity is opened directly with an empty intent, rather than reached from the
        // launcher.
        start("com.velsabex.c1952d.ui.activities.EnterActivity", new Intent());
        awaitEngine(() -> current() instanceof com.velsabex.c1952d.ui.activities.LoginActivity);
        type("et_login_phone", phone);
        type("et_login_password", password);
        // The button is found by its visible text, through find's fallback from id names to text.
        click("登录");
        awaitEngine(() -> current() instanceof com.velsabex.c1952d.ui.activities.MainActivity);
        return this;
    }

    /** The system makes a shown window's surfaces (Robolectric does not): each SurfaceView's holder callbacks hear surfaceCreated. */
    private static void createSurfaces(View view) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    ((org.robolectric.shadows.ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
            // Iterates over a copy of the callback list, so a callback that adds or removes
            // callbacks does not disturb the loop. Children of a SurfaceView are not searched.
            for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The push service's part: its notification for this message, tapped, starts BaiduChangeActivity with it. */
    public void tapPush(String type, String time, String reportId, String content) throws Exception {
        com.velsabex.c1952d.entry.MsgListEntry_New message = new com.velsabex.c1952d.entry.MsgListEntry_New();
        message.msgId = ""; // a pushed message is not one of the list's, so the detail marks none read
        message.type = type;
        message.collectTime = time;
        // The report id travels in the message's url field.
        message.url = reportId;
        message.content = content;
        // Opened directly on the stack as a plain start without a request code.
        open(new Intent(app, com.velsabex.c1952d.ui.BaiduChangeActivity.class).putExtra("MsgData", message), -1);
        settle();
    }

    /** The intents the app handed on to other apps' screens (a viewer, the dialer, a browser), in order; show prints new ones. */
    public final List<Intent> handedOn = new ArrayList<>();
    /**
     * Index into handedOn up to which show has already printed.
     */
    private int handedOnShown;

    /** The phone leaves mobile data for the Wi-Fi of the car box with this equipId, and the system tells the app. */
    public void joinCarWifi(String equipId) throws Exception {
        com.velsabex.c1952d.host.EngineKey.join(equipId);
        // the box's queue made before the stand-ins set carbox.address is made again, pointed at the stand-in
        com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue box = com.velsabex.c1952d.sdk.socket.manager.socket.CarSocketQueue.getCarSocketQueue();
        // The queue's toString is compared with the carbox.address property followed by ':'. On a
        // mismatch the queue is removed from the socket manager and its singleton field is
        // cleared.
        if (!box.toString().startsWith(System.getProperty("carbox.address") + ":")) {
            com.velsabex.c1952d.sdk.socket.manager.SocketManager.getSocketManager().removeSocket(box);
            org.robolectric.util.ReflectionHelpers.setStaticField(box.getClass(), "mCarSocketQueue", null);
        }
        // Wi-Fi is set connected and active and mobile disconnected. The CONNECTIVITY_ACTION
        // broadcast then lets the app's receivers read this state, and settle runs whatever they
        // start.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.DISCONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }
}

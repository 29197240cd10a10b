package com.elrivia.testsupport.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrivia.app.AppComponent;
import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ui.chat.ChatActivity;
import com.elrivia.app.ui.chat.GroupChatActivity;
import com.elrivia.app.ui.createChat.CreateChatActivity;
import com.elrivia.app.ui.frontDoor.FrontDoorActivity;
import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.staffModule.Broadcast_Chat_Screen;
import com.elrivia.staffModule.Broadcast_compose_outbox;
import com.elrivia.staffModule.HomeActivity;
import com.elrivia.staffModule.PendingRequestsActivity;
import com.elrivia.staffModule.Pending_Request_Profile;
import com.elrivia.ui.R;
import com.elrivia.ui.SettingActivity;
import com.elrivia.ui.SplashScreenActivity;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.model.Type;
import com.velsavio.xmppclient.DateTimeUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of one run of the chat program, driven as the device drives them: the main thread runs,
 * each screen started is created and shown above the one that started it, a screen started for a
 * result hands it back when it finishes, and a permission request is answered by a user who allows it.
 */
public final class ChatScreens {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Intent> forResult = new HashMap<>();
    /** The screens shown so far, in the order they were created. */
    public final List<String> shown = new ArrayList<>();

    /** Starts the screen as the launcher (or another screen's intent) does, on a device whose network reaches the Internet. */
    public static ChatScreens launch(Class<? extends Activity> type, Intent intent) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        ChatScreens screens = new ChatScreens();
        screens.push(Robolectric.buildActivity(type, intent).setup());
        return screens;
    }

    /** The intent the device's launcher starts the chat program with. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashScreenActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /** The chat program started from the launcher. */
    public static ChatScreens launch() {
        return launch(SplashScreenActivity.class, launcherIntent());
    }

    /** From the launcher through the front door's login to home, as a user signs in. */
    public static ChatScreens signIn(String username, String password) throws InterruptedException {
        ChatScreens screens = logIn(username, password);
        screens.reach(HomeActivity.class);
        return screens;
    }

    /**
     * The user (a new account) signed in; the colleagues (new accounts) have each written to them and signed out;
     * from home a new group of them (newGroup), whose new conversation's screen is on top.
     */
    public static ChatScreens signInToNewGroup(String username, String... colleagues) throws InterruptedException {
        ChatServers.createUser(username, "Secret#1");
        ChatScreens screens = signIn(username, "Secret#1");
        for (String colleague : colleagues) {
            ChatServers.wroteTo(username, colleague, "Secret#2").signOut();
        }
        screens.newGroup(colleagues);
        return screens;
    }

    /** From the launcher to the front door's login, where the user logs in; the screens as the login button left them. */
    public static ChatScreens logIn(String username, String password) throws InterruptedException {
        ChatScreens screens = launch();
        Activity door = screens.reach(FrontDoorActivity.class);
        assertTrue(screens.until(() -> screens.texts().contains("Log in"), 5));
        screens.tap("Log in");
        assertTrue(screens.until(() -> door.findViewById(R.id.login_button) != null, 5));
        ((TextView) door.findViewById(R.id.username)).setText(username);
        ((TextView) door.findViewById(R.id.password)).setText(password);
        door.findViewById(R.id.login_button).performClick();
        return screens;
    }

    /** From home to the inbox. */
    public InboxActivity openInbox() throws InterruptedException {
        reach(HomeActivity.class).findViewById(R.id.rlConversations).performClick();
        return reach(InboxActivity.class);
    }

    /** From home through the inbox into the chat whose last message is the text (within 20 s), which shows it. */
    public ChatActivity openChat(String message) throws InterruptedException {
        openInbox();
        assertTrue("no thread with \"" + message + "\" in the inbox", until(() -> texts().contains(message), 20));
        tap(message);
        ChatActivity chat = reach(ChatActivity.class);
        assertTrue(until(() -> texts().contains(message), 10));
        return chat;
    }

    /**
     * From home, a new conversation with the colleagues picked, which makes it a group. The new conversation
     * offers colleagues the user has a conversation with (ContactDao.observeContactInRosterDetails): each has
     * written "Hello from <colleague>" first (ChatServers.wroteTo).
     */
    public CreateChatActivity newGroup(String... colleagues) throws InterruptedException {
        InboxActivity inbox = openInbox();
        assertTrue(until(() -> {
            for (String colleague : colleagues) {
                if (!texts().contains("Hello from " + colleague)) {
                    return false;
                }
            }
            return true;
        }, 20));
        inbox.findViewById(R.id.newConversation).performClick();
        CreateChatActivity create = reach(CreateChatActivity.class);
        for (String colleague : colleagues) {
            // types the contact's first name into the search field after the chips and taps the result
            lastEditText(create.findViewById(R.id.tvChipsMultiAutoComplete)).setText("First" + colleague);
            String shown = ChatServers.fullName(colleague);
            assertTrue(colleague + " not offered " + texts(), until(() -> texts().contains(shown)
                    && create.findViewById(R.id.rvContacts).isShown(), 10));
            tap(shown);
        }
        assertTrue("no group was made", until(() -> conversation(create) != null && conversation(create).getType() == Type.ROOM, 20));
        return create;
    }

    /** The conversation the new conversation's screen made. */
    public static Conversation conversation(CreateChatActivity create) {
        try {
            Field f = CreateChatActivity.class.getDeclaredField("conversation");
            f.setAccessible(true);
            return (Conversation) f.get(create);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A first message in the new group opens its thread in the inbox; from there into the group's chat, which shows it. */
    public GroupChatActivity openGroupChat(CreateChatActivity create, String message) throws InterruptedException {
        TextView compose = create.findViewById(R.id.composeText);
        compose.setText(message);
        create.findViewById(R.id.send).performClick();
        assertTrue(until(() -> compose.getText().length() == 0, 10));
        create.findViewById(R.id.back).performClick();
        reach(InboxActivity.class);
        assertTrue(until(() -> texts().contains(message), 20));
        tap(message);
        GroupChatActivity group = reach(GroupChatActivity.class);
        assertTrue(until(() -> texts().contains(message), 10));
        return group;
    }

    /**
     * No screen of the program creates broadcast groups: "Ward staff" is stored with the members (JIDs), as the member
     * list adds them; from home through the broadcasts to its compose screen.
     */
    public Broadcast_Chat_Screen openBroadcastGroup(String... members) throws InterruptedException {
        AppComponent store = DiComponentManager.getInstance().getAppComponent();
        ContentValues group = new ContentValues();
        group.put("GROUPID", "g1");
        group.put("NAME", "Ward staff");
        group.put("CREATED_TIME", DateTimeUtils.getTimestampFromDate());
        group.put("LAST_MESSAGE_TIME", DateTimeUtils.getTimestampFromDate());
        group.put("IS_PATIENT", "0");
        store.provideDatabaseHandler().getWritableDatabase().insert("BROADCAST_GROUPS", null, group);
        for (String member : members) {
            store.provideDatabase().updateBroadCastMembers("g1", member);
        }
        tap("Broadcasts");
        reach(Broadcast_compose_outbox.class);
        assertTrue(until(() -> texts().contains("Ward staff"), 10));
        tap("Ward staff");
        return reach(Broadcast_Chat_Screen.class);
    }

    /** From home through the settings' row to the screen it opens. */
    public <T extends Activity> T openSetting(int row, Class<T> type) throws InterruptedException {
        reach(HomeActivity.class).findViewById(R.id.rlSettings).performClick();
        reach(SettingActivity.class).findViewById(row).performClick();
        return reach(type);
    }

    /** From home through the settings' pending requests to the colleague's invitation, which shows their name. */
    public Pending_Request_Profile openInvitation(String colleague) throws InterruptedException {
        openSetting(R.id.rlPendingRequests, PendingRequestsActivity.class);
        String name = ChatServers.fullName(colleague);
        assertTrue("the invitation of " + colleague + " is not listed", until(() -> texts().contains(name), 10));
        tap(name);
        Pending_Request_Profile invitation = reach(Pending_Request_Profile.class);
        assertTrue(until(() -> texts().contains(name), 10));
        return invitation;
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** Runs the program until the condition holds, for at most the given seconds; false if it never did. */
    public boolean until(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (!step()) {
                Thread.sleep(50);
            }
        }
        return true;
    }

    /** Lets the given time pass on the device's clock, running what the main thread was to run in it. */
    public void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** The user leaves the program (home key): the screen on top is paused and stopped. */
    public void leave() {
        stack.peek().pause().stop();
    }

    /** The user comes back to the program: the screen on top is shown again. */
    public void comeBack() {
        stack.peek().restart().resume();
    }

    /** The user turns the device: the screen on top is made again from its saved state. */
    public void rotate() {
        stack.peek().recreate();
    }

    /** Runs until the screen on top is of the given type (at most 30 s) and returns it. */
    public <T extends Activity> T reach(Class<T> type) throws InterruptedException {
        if (!until(() -> type.isInstance(top()), 30)) {
            throw new AssertionError("expected " + type.getSimpleName() + ", on " + top().getClass().getName());
        }
        return type.cast(top());
    }

    /** Runs until no screen hands on to another for the given seconds; returns the screen on top. */
    public Activity settle(int seconds) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < seconds * 1000L) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(50);
            }
        }
        return top();
    }

    /** The texts the screen on top shows, in layout order. */
    public List<String> texts() {
        return texts(top().getWindow().getDecorView());
    }

    /** The dialog shown last, while it shows; else null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts the view shows, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(root, new ArrayList<>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Taps the nearest clickable view around the text shown on the screen on top. */
    public void tap(String text) {
        for (TextView view : textViews(top().getWindow().getDecorView(), new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                View target = view;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on " + top().getClass().getSimpleName() + ": " + texts());
    }

    private static EditText lastEditText(View view) {
        EditText found = view instanceof EditText ? (EditText) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText inner = lastEditText(((ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    found = inner;
                }
            }
        }
        return found;
    }

    private static List<TextView> textViews(View view, List<TextView> found) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                found.add((TextView) view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    textViews(((ViewGroup) view).getChildAt(i), found);
                }
            }
        }
        return found;
    }

    private void push(ActivityController<? extends Activity> started) {
        stack.push(started);
        shown.add(started.get().getClass().getSimpleName());
    }

    /** One turn of the main thread; true when the screens changed. */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<? extends Activity> top = stack.peek();
        ShadowActivity shadow = shadowOf(top.get());
        Intent next = shadow.getNextStartedActivity();
        if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            shadowOf(top.get().getApplication()).grantPermissions(request.requestedPermissions);
            top.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            shown.add("(permissions allowed: " + String.join(", ", request.requestedPermissions) + ")");
            return true;
        }
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> type;
            try {
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            top.pause();
            ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next).setup();
            if (top.get().isFinishing()) {
                stack.pop().stop().destroy();
            } else {
                top.stop();
                forResult.put(started.get(), next);
            }
            push(started);
            return true;
        }
        if (top.get().isFinishing() && stack.size() > 1) {
            stack.pop().pause();
            ActivityController<? extends Activity> below = stack.peek();
            Intent request = forResult.remove(top.get());
            if (request != null) {
                try {
                    shadowOf(below.get()).receiveResult(request, shadowOf(top.get()).getResultCode(),
                            shadowOf(top.get()).getResultIntent());
                } catch (RuntimeException startedWithoutRequestCode) {
                    // a screen started with startActivity gets no result
                }
            }
            below.restart().resume();
            top.stop().destroy();
            return true;
        }
        return false;
    }
}

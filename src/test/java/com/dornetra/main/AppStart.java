package com.dornetra.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.auth.FirebaseAuth;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does and follows each activity it opens, for the start
 * command and the start tests.
 */
public final class AppStart {

    private static final int MAX_SCREENS = 8;

    private AppStart() {
    }

    /** The launcher's intent for this app, as the package manager resolves it from the manifest. */
    public static Intent launcherIntent() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        return main.setClassName(context, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Signs the account in through the Auth stand-in, creating it the first time. */
    public static void signIn(String email, String password) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithEmailAndPassword(email, password);
        idle();
        if (auth.getCurrentUser() == null) {
            auth.createUserWithEmailAndPassword(email, password);
            idle();
        }
        if (auth.getCurrentUser() == null) {
            throw new IllegalStateException("Could not sign in " + email);
        }
    }

    /**
     * Starts the activity of the intent, then each activity it starts in turn, handing every one
     * to the consumer once its main looper is idle. Returns them in order.
     */
    public static List<Activity> follow(Intent intent, Consumer<Activity> onScreen) {
        List<Activity> screens = new ArrayList<>();
        Intent next = intent;
        while (next != null && screens.size() < MAX_SCREENS) {
            ActivityController<? extends Activity> controller = start(next);
            Activity activity = controller.get();
            idle();
            screens.add(activity);
            if (onScreen != null) {
                onScreen.accept(activity);
            }
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null && !isOwn(next)) {
                next = null;
            }
            // A finished screen goes away as it would on a device, its onDestroy included.
            if (next != null && activity.isFinishing()) {
                controller.pause().stop().destroy();
                idle();
            }
        }
        return screens;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isOwn(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getPackageName()
                .equals(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Runs what is due on the main looper, delayed posts of the next seconds included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The texts shown on the activity's window, in drawing order; empty fields show their hint. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            } else if (view instanceof EditText && textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePicture(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

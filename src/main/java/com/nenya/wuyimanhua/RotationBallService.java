/*
 * Runs a floating overlay ball whose label shows the chosen screen orientation, driven by intents
 * with the actions SHOW, UPDATE, RESET_POSITION and HIDE. Extras on SHOW and UPDATE restyle the
 * ball and pick the current entry. Taps are counted: the first posts a task that runs after the
 * double-tap timeout, and a second tap in that time opens a menu window beneath the ball. A touch
 * listener moves the ball once a drag passes the touch slop, and the click that ends a drag is
 * dropped. While auto colour is on, the ball is painted with autoColor, and foregroundPackageName
 * and dominantColor are helpers for finding that colour.
 */
package com.nenya.wuyimanhua;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.channel.OrientationClickListener;
import app.channel.RotationTask;
import app.channel.ServiceClickListener;
import app.tasks.TaskRunnable;
import kotlin.Pair;

/**
 * The rotation ball: a floating ball over other apps that shows the chosen orientation. One tap
 * cycles to the next entry, a double tap opens the menu of all entries; each choice is broadcast
 * to MainActivity. The ball can be dragged.
 */
public class RotationBallService extends Service {
    /**
     * Label and ActivityInfo constant for each entry; currentIndex indexes this list, and the menu
     * adds one more row after it.
     */
    public static final List<Pair<String, Integer>> orientations = Arrays.asList(
            new Pair<>("自动", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
            new Pair<>("竖屏", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
            new Pair<>("横屏", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
            new Pair<>("反横", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE));
    /**
     * Start offset in pixels from the top left, used when the ball is first added and on
     * RESET_POSITION.
     */
    private static final int START_X = 0;
    private static final int START_Y = 300;

    /**
     * Index into orientations; stays 0 until an orientation extra matches an entry.
     */
    public int currentIndex;
    /**
     * Taps counted by onBallTap; the menu opens when it reaches 2.
     */
    public int clickCount;
    /** The ball itself, null while it is not shown. */
    public TextView labelView;
    public boolean autoColorEnabled;
    /** The foreground app's icon colour as #RRGGBB, used while auto colour is on. */
    public String autoColor;
    public int autoColorInterval = 2000;
    /**
     * On the main looper so posted tasks can touch the views; onDestroy clears everything posted
     * to it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single instance, so removeCallbacks in readExtras finds the copy posted earlier.
     */
    private final Runnable autoColorTask = new TaskRunnable(this, 1);
    private WindowManager windowManager;
    private WindowManager.LayoutParams ballParams;
    private LinearLayout menuView;
    /**
     * Size and shadow are in dp and opacity is on a 0–255 scale; these defaults hold until extras
     * replace them.
     */
    private float size = 76f;
    private float opacity = 185f;
    private float shadow = 7f;
    private String color = "#3F51B5";
    /**
     * Finger offset from the ball's origin at the last touch down, and whether the current gesture
     * has moved past the slop.
     */
    private float downX;
    private float downY;
    private boolean dragged;

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = getSystemService(WindowManager.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches no action and does nothing.
        String action = intent == null ? null : intent.getAction();
        if ("SHOW".equals(action)) {
            readExtras(intent);
            // A second SHOW restyles the existing ball rather than adding another window.
            if (labelView == null) {
                addBall();
            }
            refreshBall();
        } else if ("UPDATE".equals(action)) {
            readExtras(intent);
            refreshBall();
        } else if ("RESET_POSITION".equals(action) && labelView != null) {
            ballParams.x = START_X;
            ballParams.y = START_Y;
            windowManager.updateViewLayout(labelView, ballParams);
        } else if ("HIDE".equals(action)) {
            // onDestroy then removes the windows and the pending tasks.
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops the auto colour task and any pending tap task before the views go.
        handler.removeCallbacksAndMessages(null);
        if (menuView != null) {
            // With the menu open, toggleMenu only removes it.
            toggleMenu();
        }
        if (labelView != null) {
            windowManager.removeView(labelView);
            labelView = null;
        }
        super.onDestroy();
    }

    /** Keeps the extras the intent carries; the others stay as they were. */
    @SuppressWarnings("deprecation")
    private void readExtras(Intent intent) {
        // A missing extra falls back to the current value, so it is left unchanged.
        size = intent.getFloatExtra("size", size);
        opacity = intent.getFloatExtra("opacity", opacity);
        shadow = intent.getFloatExtra("shadow", shadow);
        String newColor = intent.getStringExtra("color");
        if (newColor != null) {
            color = newColor;
        }
        // Read untyped so any Number extra can match; a value not in the list leaves currentIndex
        // as it was, while 8 (reverse landscape) picks index 3.
        Object orientation = intent.getExtras() == null ? null : intent.getExtras().get("orientation");
        for (int i = 0; i < orientations.size(); i++) {
            if (orientation instanceof Number && orientations.get(i).getSecond() == ((Number) orientation).intValue()) {
                currentIndex = i;
            }
        }
        // The task is reset only when the extra is present; removing it first keeps repeated
        // extras from queueing it twice.
        if (intent.hasExtra("isAutoColor")) {
            autoColorEnabled = intent.getBooleanExtra("isAutoColor", false);
            handler.removeCallbacks(autoColorTask);
            if (autoColorEnabled) {
                handler.post(autoColorTask);
            }
        }
    }

    private void addBall() {
        labelView = new TextView(this);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(Color.WHITE);
        labelView.setOnClickListener(view -> onBallTap());
        // Returning false lets the click listener still see the gesture; drags are filtered out in
        // onBallTap instead.
        labelView.setOnTouchListener((view, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Keeps the finger's offset from the window origin so the ball moves without
                // jumping under the finger.
                downX = event.getRawX() - ballParams.x;
                downY = event.getRawY() - ballParams.y;
                dragged = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int x = (int) (event.getRawX() - downX);
                int y = (int) (event.getRawY() - downY);
                int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                // Once set, dragged stays true until the next down; with a slop of 8, a move 5 px
                // from the ball leaves it still, while 9 px starts the drag.
                dragged |= Math.abs(x - ballParams.x) > slop || Math.abs(y - ballParams.y) > slop;
                if (dragged) {
                    ballParams.x = x;
                    ballParams.y = y;
                    windowManager.updateViewLayout(labelView, ballParams);
                }
            }
            return false;
        });
        ballParams = overlayParams();
        ballParams.x = START_X;
        ballParams.y = START_Y;
        windowManager.addView(labelView, ballParams);
    }

    /** A window over other apps, placed from the top left, that takes no key focus. */
    private static WindowManager.LayoutParams overlayParams() {
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission for addView to
        // succeed.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Top-start gravity makes x and y offsets from the top-left corner, which the drag
        // arithmetic relies on.
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    private void onBallTap() {
        // A drag that ends over the ball still produces a click, which is dropped here.
        if (dragged) {
            return;
        }
        // Taps beyond the second add to the count but trigger nothing here.
        clickCount++;
        if (clickCount == 1) {
            // Its task runs once the double-tap timeout has passed.
            handler.postDelayed(new RotationTask(this, 2), ViewConfiguration.getDoubleTapTimeout());
        } else if (clickCount == 2) {
            toggleMenu();
        }
    }

    /** Applies size, opacity, shadow, colour and the current entry's label to the ball. */
    public void refreshBall() {
        if (labelView == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable ball = new GradientDrawable();
        ball.setShape(GradientDrawable.OVAL);
        // Auto colour falls back to the chosen colour until one has been found; parseColor throws
        // on a string it can't parse.
        ball.setColor(Color.parseColor(autoColorEnabled && autoColor != null ? autoColor : color));
        labelView.setBackground(ball);
        // The default 185 of 255 gives an alpha of about 0.73.
        labelView.setAlpha(opacity / 255f);
        labelView.setElevation(shadow * density);
        labelView.setText(orientations.get(currentIndex).getFirst());
        // Size is in dp: 76 at density 2.0 gives a 152-pixel square.
        ballParams.width = (int) (size * density);
        ballParams.height = ballParams.width;
        windowManager.updateViewLayout(labelView, ballParams);
    }

    /** Opens the menu of orientations under the ball, or closes it when it is open. */
    public void toggleMenu() {
        if (menuView != null) {
            windowManager.removeView(menuView);
            menuView = null;
            return;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        menuView = new LinearLayout(this);
        menuView.setOrientation(LinearLayout.VERTICAL);
        menuView.setBackgroundColor(0xEE303030);
        // Runs one past the end to add a closing row after the entries.
        for (int i = 0; i <= orientations.size(); i++) {
            TextView item = new TextView(this);
            item.setPadding(padding, padding, padding, padding);
            // The current entry is drawn in amber; the closing row never matches, since
            // currentIndex stays within the list.
            item.setTextColor(i == currentIndex ? 0xFFFFC107 : Color.WHITE);
            if (i < orientations.size()) {
                Pair<String, Integer> entry = orientations.get(i);
                item.setText(entry.getFirst());
                item.setOnClickListener(new OrientationClickListener(this, i, entry.getFirst(), entry.getSecond()));
            } else {
                item.setText("关闭");
                item.setOnClickListener(new ServiceClickListener(this));
            }
            menuView.addView(item);
        }
        // The menu opens under the ball's current position and does not follow later drags.
        WindowManager.LayoutParams params = overlayParams();
        params.x = ballParams.x;
        params.y = ballParams.y + ballParams.height;
        windowManager.addView(menuView, params);
    }

    /** The package of the app that last came to the foreground in the past minute, or null. */
    public String foregroundPackageName() {
        long now = System.currentTimeMillis();
        // Looks back one minute; the last ACTIVITY_RESUMED event in that window wins, so an app
        // brought forward earlier than that gives null.
        UsageEvents events = getSystemService(UsageStatsManager.class).queryEvents(now - 60_000, now);
        // One event object is refilled at each step rather than allocated per event.
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }

    /** The most common opaque colour of the drawable; gray when it has no opaque pixel. */
    public static int dominantColor(Drawable drawable) {
        Bitmap bitmap;
        // A bitmap drawable is sampled directly; anything else is drawn into a new bitmap at its
        // intrinsic size, or 48 px on a side when it has none.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<Integer, Integer> counts = new HashMap<>();
        int best = Color.GRAY;
        int bestCount = 0;
        for (int pixel : pixels) {
            // Only fully opaque pixels count, so transparent icon margins can't win.
            if (Color.alpha(pixel) == 255) {
                int count = counts.merge(pixel, 1, Integer::sum);
                // A tie keeps the colour that reached the count first: with 3 red and 3 blue, red
                // wins if its third pixel came first.
                if (count > bestCount) {
                    best = pixel;
                    bestCount = count;
                }
            }
        }
        return best;
    }
}

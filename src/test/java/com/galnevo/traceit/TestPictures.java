package com.galnevo.traceit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;

import java.io.OutputStream;

/** Test pictures, and the host's gallery, touches and screen for the tests. */
public class TestPictures {
    /**
     * Pictures are square, as scale() expects.
     */
    public static final int SIZE = 100;

    /** Dark strokes on white: one ending at (60, 25), one forking at (50, 70); the rest run off the picture. */
    public static Bitmap fingerPicture() {
        Bitmap picture = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // The top stroke ends inside at (60, 25). The middle one forks at (50, 70) into two
        // strokes running off the right edge.
        stroke(picture, 0, 25, 60, 25);
        stroke(picture, 0, 70, 50, 70);
        stroke(picture, 50, 70, SIZE, 50);
        stroke(picture, 50, 70, SIZE, 90);
        return picture;
    }

    // a line 5 pixels wide, drawn pixel by pixel (the host's canvas draws no pixels)
    private static void stroke(Bitmap picture, int x0, int y0, int x1, int y1) {
        // One centre per pixel along the longer axis. The ends must differ, since steps is the
        // divisor.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++)
            for (int y = -2; y <= 2; y++)
                for (int x = -2; x <= 2; x++) {
                    // Integer interpolation: for (50, 70) to (100, 50), steps is 50 and i 25 gives
                    // the centre (75, 60).
                    int px = x0 + (x1 - x0) * i / steps + x, py = y0 + (y1 - y0) * i / steps + y;
                    // Clipped where the 5 x 5 square leaves the picture.
                    if (px >= 0 && py >= 0 && px < SIZE && py < SIZE)
                        picture.setPixel(px, py, Color.BLACK);
                }
    }

    /** Starts MainActivity and opens the picture through the host's gallery. */
    public static MainActivity openPicture(Bitmap picture) throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ContentResolver resolver = activity.getContentResolver();
        // An empty row is inserted, then the PNG is written to it, so the activity reads it
        // through the resolver like a gallery picture.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = resolver.openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(activity, uri);
        return activity;
    }

    /** Clicks Open and answers the gallery's pick with the uri. */
    public static void pick(MainActivity activity, Uri uri) {
        activity.OnClickOpenImageButton(null);
        ShadowActivity shadow = shadowOf(activity);
        // Open must start an activity for result. The reply carries RESULT_OK with the uri as
        // data.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The view's scale of a SIZE x SIZE picture. */
    public static float scale(View view) {
        // This matches FingerView's scale only for a square picture.
        return Math.min(view.getWidth(), view.getHeight()) / (float) SIZE;
    }

    /** Touches the view at the centre of picture pixel (x, y). */
    public static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        float scale = scale(view);
        // Touching the pixel's centre makes the view's truncation land on it again: at scale 4,
        // pixel 59 is touched at 238 and read back as 59.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (x + 0.5f) * scale, (y + 0.5f) * scale, 0));
    }

    /** Draws the view and answers what it drew. */
    public static ShadowCanvas draw(View view) {
        // The view must be laid out, since createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }
}

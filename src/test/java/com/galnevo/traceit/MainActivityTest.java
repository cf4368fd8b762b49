/*
 * Runs MainActivity under Robolectric and checks its starting toggles and action bar, the gallery
 * flow that opens a picture into buf.png and the view, and the dialog or toast shown for a bad
 * pick or a missing picture. Recognition is checked through what FingerView draws, using the draw
 * calls that ShadowCanvas records. Each circle stands for a finger point and each rect for a
 * skeleton pixel. The last test checks that the two skeleton toggles mirror each other and that
 * every toggle changes what the view draws.
 */
package com.galnevo.traceit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ToggleButton;

import com.galnevo.traceitdemo.R;
import com.galnevo.widget.FingerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTogglesCheckedAndDrawerToggle() {
        // setupActivity takes the activity through create, start and resume before the checks.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(((ToggleButton) activity.findViewById(R.id.showSkeleton)).isChecked());
        // The two skeleton toggles must both start checked.
        assertTrue(((ToggleButton) activity.findViewById(R.id.tbShowSkeleton)).isChecked());
        assertTrue(((ToggleButton) activity.findViewById(R.id.showPoints)).isChecked());
        // Tests the DISPLAY_HOME_AS_UP bit in the action bar's display options.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void openedPictureLandsInBufAndInTheView() throws Exception {
        MainActivity activity = TestPictures.openPicture(TestPictures.fingerPicture());
        Bitmap buf = BitmapFactory.decodeFile(activity.getApplicationInfo().dataDir + "/buf.png");
        // (30, 25) lies on the first stroke and (30, 50) lies between strokes, so buf.png holds
        // the picked picture.
        assertEquals(Color.BLACK, buf.getPixel(30, 25));
        assertEquals(Color.WHITE, buf.getPixel(30, 50));
        // The recorded description is expected to name a bitmap loaded from a file, meaning the
        // view drew the decoded picture.
        assertTrue(TestPictures.draw(activity.getFingerView()).getDescription().contains("Bitmap for file:"));
    }

    @Test
    public void pickWithoutPathShowsTheErrorDialog() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // This test inserts nothing, so the URI with id 404 gives the activity no path to read.
        TestPictures.pick(activity, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "404"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void recognizeShowsMinutiaeAndSkeleton() throws Exception {
        MainActivity activity = TestPictures.openPicture(TestPictures.fingerPicture());
        FingerView view = activity.getFingerView();
        // Before recognition the view has no finger, so no circles are drawn.
        assertEquals(0, TestPictures.draw(view).getCirclePaintHistoryCount());
        activity.OnClickRecognizeButton(null);
        ShadowCanvas drawn = TestPictures.draw(view);
        // One circle for each of the two points. The centres are compared in picture pixels, the
        // coordinates passed to drawCircle under the canvas scale, with a tolerance of 3.
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        assertEquals(59, drawn.getDrawnCircle(0).centerX, 3);
        assertEquals(25, drawn.getDrawnCircle(0).centerY, 3);
        assertTrue(drawn.getRectPaintHistoryCount() > 150); // a pixel of skeleton a rect, along about 200 px of strokes
    }

    @Test
    public void recognizeWithoutPictureShowsTheToast() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // No picture was opened, so buf.png does not exist.
        activity.OnClickRecognizeButton(null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("buf.png not found"));
    }

    @Test
    public void showTogglesFollowEachOtherAndReachTheView() throws Exception {
        MainActivity activity = TestPictures.openPicture(TestPictures.fingerPicture());
        activity.OnClickRecognizeButton(null);
        FingerView view = activity.getFingerView();
        ToggleButton showSkeleton = (ToggleButton) activity.findViewById(R.id.showSkeleton);
        ToggleButton tbShowSkeleton = (ToggleButton) activity.findViewById(R.id.tbShowSkeleton);

        // Unchecking one skeleton toggle must uncheck the other and hide the skeleton, so no rects
        // are drawn.
        showSkeleton.performClick();
        assertFalse(tbShowSkeleton.isChecked());
        assertEquals(0, TestPictures.draw(view).getRectPaintHistoryCount());
        tbShowSkeleton.performClick();
        assertTrue(showSkeleton.isChecked());
        assertTrue(TestPictures.draw(view).getRectPaintHistoryCount() > 0);

        // The first click hides the points, and the second shows the same two circles again.
        activity.findViewById(R.id.showPoints).performClick();
        assertEquals(0, TestPictures.draw(view).getCirclePaintHistoryCount());
        activity.findViewById(R.id.showPoints).performClick();
        assertEquals(2, TestPictures.draw(view).getCirclePaintHistoryCount());
    }
}

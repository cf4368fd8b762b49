/*
 * Drives FingerView's tools through the activity's buttons and through touches given in picture
 * pixels, which TestPictures.touch scales to view coordinates. Before each test, the test picture
 * is opened, recognized from the buf.png the activity wrote, and its finger and skeleton are
 * handed to the view. Every test therefore starts with two points and a full skeleton. The
 * assertions read the same Finger and Skeleton objects the view edits.
 */
package com.galnevo.traceit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.galnevo.fstruct.Finger;
import com.galnevo.fstruct.PointType;
import com.galnevo.fstruct.Skeleton;
import com.galnevo.recognize.Recognizer;
import com.galnevo.traceitdemo.R;
import com.galnevo.widget.FingerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The picture's Ending is at (59, 25), its Bifurcation at (56, 70) (RecognizerTest).
@RunWith(RobolectricTestRunner.class)
public class FingerViewToolsTest {
    private MainActivity activity;
    private FingerView view;
    private Finger finger;
    /**
     * Filled by recognition and then given to the view, so the assertions see every edit made by
     * touch.
     */
    private Skeleton skeleton = new Skeleton(0, 0);

    // opens the picture and hands its recognized finger and skeleton to the view, as Recognize does
    @Before
    public void recognize() throws Exception {
        activity = TestPictures.openPicture(TestPictures.fingerPicture());
        view = activity.getFingerView();
        // Reads the copy of the picture that the activity saved while opening it.
        finger = Recognizer.RecognizeFromFileWithSkeleton(activity.getApplicationInfo().dataDir + "/buf.png", skeleton);
        view.setFinger(finger);
        view.setSkeleton(skeleton);
    }

    @Test
    public void pointsEraserRemovesTheTouchedPointOnly() {
        // No tool is active yet, so the touch goes to View's default handling and the point stays.
        TestPictures.touch(view, MotionEvent.ACTION_DOWN, 59, 25);
        assertEquals(2, finger.PointsCount()); // no tool started

        activity.findViewById(R.id.eraserToolButton).performClick();
        // This touch is hypot(1, 2) ≈ 2.2 from the ending, so the ending is erased, while the fork
        // at (56, 70) is far outside the radius.
        TestPictures.touch(view, MotionEvent.ACTION_DOWN, 60, 27);
        assertEquals(1, finger.PointsCount());
        assertEquals(PointType.Bifurcation, finger.GetPoint(0).GetPointType());
    }

    @Test
    public void skeletonEraserClearsAndDrawerSets() {
        activity.findViewById(R.id.skeletonEraser).performClick();
        // Down at x 30 and a move to x 40 erase a circle of radius 5 each. The test expects
        // columns 26 to 44 of row 25 cleared, while (20, 25) is outside both circles.
        TestPictures.touch(view, MotionEvent.ACTION_DOWN, 30, 25);
        TestPictures.touch(view, MotionEvent.ACTION_MOVE, 40, 25);
        for (int x = 26; x <= 44; x++)
            assertFalse(skeleton.GetPoint(x, 25));
        assertTrue(skeleton.GetPoint(20, 25));

        // Starting the drawer must replace the eraser, which the next line checks.
        activity.findViewById(R.id.skeletonDrawer).performClick();
        assertFalse(view.isSkeletonEraserStarted());
        TestPictures.touch(view, MotionEvent.ACTION_DOWN, 30, 40);
        TestPictures.touch(view, MotionEvent.ACTION_MOVE, 31, 40);
        assertTrue(skeleton.GetPoint(30, 40));
        assertTrue(skeleton.GetPoint(31, 40));
    }

    @Test
    public void skeletonRecognizerFindsTheEndingsOfADrawnStroke() {
        activity.findViewById(R.id.skeletonDrawer).performClick();
        // Draws a 21-pixel stroke along row 40, one pixel per event, in the blank area between the
        // picture's strokes.
        for (int x = 20; x <= 40; x++)
            TestPictures.touch(view, x == 20 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 40);
        activity.findViewById(R.id.skeletonRecognizer).performClick();
        // Drags from bottom-right to top-left. The view turns this into the rectangle x 15..45, y
        // 30..45, which encloses the drawn stroke and none of the picture's strokes.
        TestPictures.touch(view, MotionEvent.ACTION_DOWN, 45, 45);
        TestPictures.touch(view, MotionEvent.ACTION_UP, 15, 30);

        // The two recognized points keep indices 0 and 1, and the stroke's two endings are
        // appended as 2 and 3.
        assertEquals(4, finger.PointsCount());
        assertEquals(20, finger.GetPoint(2).X());
        assertEquals(40, finger.GetPoint(2).Y());
        assertEquals(PointType.Ending, finger.GetPoint(2).GetPointType());
        assertEquals(40, finger.GetPoint(3).X());
        assertEquals(PointType.Ending, finger.GetPoint(3).GetPointType());
    }
}

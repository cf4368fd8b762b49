/*
 * Runs recognition end to end on the synthetic test picture saved as a temporary PNG, with an
 * empty Skeleton passed in to be filled. The first test checks the point list, the order, types
 * and approximate positions of the points, and the skeleton's size and one-pixel thinness along a
 * stroke. The second test expects an empty temporary file to make recognition throw
 * FileNotFoundException.
 */
package com.galnevo.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.galnevo.fstruct.Finger;
import com.galnevo.fstruct.Point;
import com.galnevo.fstruct.PointType;
import com.galnevo.fstruct.Skeleton;
import com.galnevo.traceit.TestPictures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RecognizerTest {
    @Test
    public void findsTheEndingTheForkAndTheSkeleton() throws Exception {
        File file = File.createTempFile("finger", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            TestPictures.fingerPicture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 0x0 skeleton that recognition is expected to resize to the picture's SIZE x SIZE and
        // fill.
        Skeleton skeleton = new Skeleton(0, 0);
        Finger finger = Recognizer.RecognizeFromFileWithSkeleton(file.getPath(), skeleton);

        // the strokes' ends at the border are left out
        assertEquals(2, finger.PointsCount());
        // The test relies on the order: the ending comes first and the fork second.
        Point ending = finger.GetPoint(0), fork = finger.GetPoint(1);
        assertEquals(PointType.Ending, ending.GetPointType());
        assertTrue(Math.hypot(ending.X() - 60, ending.Y() - 25) <= 3);
        assertEquals(PointType.Bifurcation, fork.GetPointType());
        // The fork is allowed 8 pixels of error, against the ending's 3.
        assertTrue(Math.hypot(fork.X() - 50, fork.Y() - 70) <= 8);

        assertEquals(TestPictures.SIZE, skeleton.GetWidth());
        assertEquals(TestPictures.SIZE, skeleton.GetHeight());
        // Columns 5 to 54 stay clear of the picture border and of the stroke's end at 60. The
        // 5-pixel-wide stroke covers rows 23 to 27, and only row 25 must remain. Row 40 lies in
        // the blank area between strokes.
        for (int x = 5; x < 55; x++) {
            assertTrue(skeleton.GetPoint(x, 25)); // one pixel on the stroke's middle line
            assertFalse(skeleton.GetPoint(x, 24) || skeleton.GetPoint(x, 26) || skeleton.GetPoint(x, 40));
        }
        assertTrue(finger.GetCorePointX() > 0 && finger.GetCorePointY() > 25);
    }

    @Test(expected = FileNotFoundException.class)
    public void unreadablePictureThrows() throws Exception {
        File file = File.createTempFile("finger", ".png");
        // The file exists but is empty, so it holds no readable picture.
        Recognizer.RecognizeFromFileWithSkeleton(file.getPath(), new Skeleton(0, 0));
    }
}

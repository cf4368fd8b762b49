/*
 * Draws a fingerprint picture scaled to fit the view, and can overlay skeleton pixels in blue and
 * finger points as circles coloured by their type. Touches are edited by whichever single tool is
 * held in _tool: erase points, erase or draw skeleton pixels, or drag a rectangle for the
 * recognizer. Both drawing and touch handling use getScale, so a touch maps back to the same
 * picture pixel that is drawn under it. The view keeps references to the Finger and Skeleton it is
 * given and edits them in place, so a caller that holds the same objects sees the changes. The
 * show setters do not invalidate, so a change to them appears on the next redraw.
 */
package com.galnevo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnevo.fstruct.Finger;
import com.galnevo.fstruct.Point;
import com.galnevo.fstruct.Skeleton;
import com.galnevo.recognize.Recognizer;

public class FingerView extends View {
    /**
     * Tool ids stored in _tool. NO_TOOL lets touches fall through to View's default handling.
     */
    private static final int NO_TOOL = 0;
    private static final int ERASER_TOOL = 1;
    private static final int SKELETON_ERASER_TOOL = 2;
    private static final int SKELETON_DRAWER_TOOL = 3;
    private static final int SKELETON_RECOGNIZER_TOOL = 4;
    // colours of the points by PointType: Delta, Bifurcation, Ending
    private static final int[] POINT_COLORS = { Color.GREEN, Color.RED, Color.MAGENTA };
    /**
     * Given in screen pixels. It is divided by the scale at draw time, so circles keep the same
     * on-screen size at any zoom.
     */
    private static final float POINT_RADIUS = 6;
    private static final int ERASER_RADIUS = 5; // picture pixels

    private Bitmap _fingerImage;
    private Finger _finger;
    private Skeleton _skeleton;
    private boolean _showFingerPoints;
    private boolean _drawSkeleton;
    private int _tool = NO_TOOL;
    /**
     * Picture coordinates of the recognizer tool's ACTION_DOWN, read again on ACTION_UP to form
     * the rectangle.
     */
    private int _startX, _startY;
    /**
     * A single Paint is reused for every draw, and its colour and style are set before each use.
     */
    private final Paint _paint = new Paint();

    public FingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFingerImage(Bitmap image) {
        _fingerImage = image;
        invalidate();
    }

    public void setFinger(Finger finger) {
        _finger = finger;
        invalidate();
    }

    public void setSkeleton(Skeleton skeleton) {
        _skeleton = skeleton;
        invalidate();
    }

    public void setShowFingerPoints(boolean show) {
        _showFingerPoints = show;
    }

    public void setDrawSkeleton(boolean draw) {
        _drawSkeleton = draw;
    }

    /**
     * Starting a tool replaces whichever tool was active, so no stop call is needed first.
     */
    public void startEraserTool() { _tool = ERASER_TOOL; }
    public void stopEraserTool() { stopTool(ERASER_TOOL); }
    public boolean isEraserStarted() { return _tool == ERASER_TOOL; }

    public void startSkeletonEraserTool() { _tool = SKELETON_ERASER_TOOL; }
    public void stopSkeletonEraserTool() { stopTool(SKELETON_ERASER_TOOL); }
    public boolean isSkeletonEraserStarted() { return _tool == SKELETON_ERASER_TOOL; }

    public void startSkeletonDrawerTool() { _tool = SKELETON_DRAWER_TOOL; }
    public void stopSkeletonDrawerTool() { stopTool(SKELETON_DRAWER_TOOL); }
    public boolean isSkeletonDrawerStarted() { return _tool == SKELETON_DRAWER_TOOL; }

    public void startSkeletonRecognizerTool() { _tool = SKELETON_RECOGNIZER_TOOL; }
    public void stopSkeletonRecognizerTool() { stopTool(SKELETON_RECOGNIZER_TOOL); }
    public boolean isSkeletonRecognizerTool() { return _tool == SKELETON_RECOGNIZER_TOOL; }

    /**
     * Clears the tool only if it is still the active one, so stopping a tool that was already
     * replaced leaves the newer tool running.
     */
    private void stopTool(int tool) {
        if (_tool == tool)
            _tool = NO_TOOL;
    }

    // the picture is scaled to fit the view
    private float getScale() {
        // The smaller ratio makes the whole picture fit and keeps its aspect. For example, a
        // 400x300 view and a 100x100 picture give min(4, 3) = 3, so the picture is drawn 300x300
        // from the top-left. _fingerImage must be non-null, and both callers check this first.
        return Math.min(getWidth() / (float) _fingerImage.getWidth(), getHeight() / (float) _fingerImage.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (_fingerImage == null)
            return;
        float scale = getScale();
        canvas.save();
        // From here on, all drawing is in picture pixel coordinates.
        canvas.scale(scale, scale);
        canvas.drawBitmap(_fingerImage, 0, 0, null);
        if (_drawSkeleton && _skeleton != null) {
            _paint.setColor(Color.BLUE);
            _paint.setStyle(Paint.Style.FILL);
            int width = _skeleton.GetWidth(), height = _skeleton.GetHeight();
            // Each set skeleton pixel becomes a 1x1 rect in picture coordinates, scaled up by the
            // canvas, so the work grows with width times height.
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    if (_skeleton.GetPoint(x, y))
                        canvas.drawRect(x, y, x + 1, y + 1, _paint);
        }
        if (_showFingerPoints && _finger != null) {
            _paint.setStyle(Paint.Style.STROKE);
            for (int i = 0; i < _finger.PointsCount(); i++) {
                Point point = _finger.GetPoint(i);
                // The colour is picked by the enum's ordinal, so the order of POINT_COLORS must
                // follow the order of PointType.
                _paint.setColor(POINT_COLORS[point.GetPointType().ordinal()]);
                // For example, at scale 3 the radius is 2 picture pixels, which is 6 on screen.
                canvas.drawCircle(point.X(), point.Y(), POINT_RADIUS / scale, _paint);
            }
        }
        // Undoes the scale, so later drawing on this canvas is unaffected.
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture there is no scale to map touches with, and without a tool the touch is
        // not consumed here.
        if (_fingerImage == null || _tool == NO_TOOL)
            return super.onTouchEvent(event);
        float scale = getScale();
        // Inverse of the draw scale, truncated. At scale 3 a touch at x = 181.5 gives picture x
        // 60.
        int x = (int) (event.getX() / scale);
        int y = (int) (event.getY() / scale);
        int action = event.getActionMasked();
        // The editing tools act on down and on move, so dragging keeps editing. Up and cancel do
        // nothing for them.
        boolean downOrMove = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (_tool == ERASER_TOOL && downOrMove && _finger != null) {
            // Walks from the last index so that removing index i does not shift the indices still
            // to be visited.
            for (int i = _finger.PointsCount() - 1; i >= 0; i--) {
                Point point = _finger.GetPoint(i);
                // The distance is in picture pixels and the radius is inclusive. For example,
                // point (59, 25) and touch (60, 27) give hypot(1, 2) ≈ 2.24, which is within 5, so
                // the point is removed.
                if (Math.hypot(point.X() - x, point.Y() - y) <= ERASER_RADIUS)
                    _finger.Remove(i);
            }
        } else if (_tool == SKELETON_ERASER_TOOL && downOrMove && _skeleton != null) {
            _skeleton.EraseCircle(x, y, ERASER_RADIUS);
        } else if (_tool == SKELETON_DRAWER_TOOL && downOrMove && _skeleton != null) {
            // Sets only the pixel under each event, so a fast drag leaves gaps between move
            // positions.
            _skeleton.SetPoint(x, y, true);
        } else if (_tool == SKELETON_RECOGNIZER_TOOL) {
            if (action == MotionEvent.ACTION_DOWN) {
                _startX = x;
                _startY = y;
            } else if (action == MotionEvent.ACTION_UP && _finger != null && _skeleton != null) {
                // The two corners may come in any order. Min gives the top-left corner, and +1
                // makes both corners inclusive. For example, down at (45, 45) and up at (15, 30)
                // give left 15, top 30, width 31, height 16.
                Recognizer.RecognizeSkeletonArea(_finger, _skeleton, Math.min(_startX, x), Math.min(_startY, y),
                        Math.abs(x - _startX) + 1, Math.abs(y - _startY) + 1);
            }
        }
        // Every action is consumed once a tool is active, including ACTION_DOWN, so the view keeps
        // receiving the rest of the gesture even when nothing changed.
        invalidate();
        return true;
    }
}

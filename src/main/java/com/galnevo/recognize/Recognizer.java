/*
 * Holds no state; its static native methods return a Finger from an image path plus either a
 * template path or a Skeleton, or work on a given Finger and Skeleton within four int bounds.
 */
package com.galnevo.recognize;

import com.galnevo.fstruct.Finger;
import com.galnevo.fstruct.Skeleton;

public class Recognizer {
    static {
        System.loadLibrary("recognize");
    }

    public static native Finger RecognizeFromFile(String filePath, String templatePath);
    public static native Finger RecognizeFromFileWithSkeleton(String filePath, Skeleton skeleton);
    public static native void RecognizeSkeletonArea(Finger finger,
            Skeleton skeleton, int zeroX, int zeroY, int width, int height);
}

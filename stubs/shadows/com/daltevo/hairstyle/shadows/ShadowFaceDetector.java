package com.daltevo.hairstyle.shadows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the device's native face finder, which Robolectric lacks. It finds one face where
 * skin-toned pixels cover at least a tenth of the picture: the midpoint is the centre of the box
 * around them and the eye distance a third of that box's width. Like the real one it reads only
 * RGB_565 bitmaps.
 */
@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    @RealObject
    private FaceDetector realDetector;

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        // Unlike the real detector, this never checks the bitmap size against the constructor's
        // width and height.
        if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
            throw new IllegalArgumentException("Only RGB_565 bitmaps are read");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int skin = 0, left = width, right = -1, top = height, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkin(bitmap.getPixel(x, y))) {
                    skin++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // An empty faces array gives 0 here, while the real detector throws when the array is
        // shorter than maxFaces.
        if (faces.length == 0 || skin * 10 < width * height) {
            return 0;
        }
        FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                ClassParameter.from(FaceDetector.class, realDetector));
        ReflectionHelpers.setField(face, "mMidPointX", (left + right) / 2f);
        ReflectionHelpers.setField(face, "mMidPointY", (top + bottom) / 2f);
        ReflectionHelpers.setField(face, "mEyesDist", (right - left + 1) / 3f);
        // Fixed confidence; the real detector reports its own.
        ReflectionHelpers.setField(face, "mConfidence", FaceDetector.Face.CONFIDENCE_THRESHOLD);
        faces[0] = face;
        return 1;
    }

    // A common RGB rule for skin under daylight.
    private static boolean isSkin(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }
}

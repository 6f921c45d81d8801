/*
 * Shows a picture scaled to a square as wide as the screen and finds a face in it. setImage stores
 * the source bitmap and redraws, and each onDraw rebuilds scaledBitmap from it. facedetect runs
 * the platform face detector on that scaled copy, so it needs at least one draw with a source
 * image first. It writes a box around the first face found to the public static face fields; when
 * no face is found, they keep their earlier values. A touch down tells EditingActivity to hide all
 * its controls.
 */
package com.daltevo.hairstyle.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyView extends View {

    public Paint paint;
    public FaceDetector.Face face;
    public Bitmap sourceBitmap, scaledBitmap;
    public PointF midPoint;
    private float eyesDistance;
    public static float faceLeft, faceRight, faceTop, faceBottom;
    private int maxFaces = 10;
    int faceCount;
    private FaceDetector faceDetector;
    private FaceDetector.Face[] faces;

    public MyView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public void facedetect() {
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);

        this.faces = new FaceDetector.Face[maxFaces];
        this.faceDetector = new FaceDetector(this.scaledBitmap.getWidth(), this.scaledBitmap.getHeight(), maxFaces);
        this.faceCount = this.faceDetector.findFaces(this.scaledBitmap, this.faces);
        System.out.println("faces detected are: " + faceCount);

        for (int i = 0; i < faceCount; i++) {

            if (i == 0) {
                this.face = this.faces[i];
                this.midPoint = new PointF();
                this.face.getMidPoint(this.midPoint);
                this.eyesDistance = this.face.eyesDistance();
                // The box is lopsided around the midpoint between the eyes: 1.8 eye distances to
                // the left and downward, 1.4 to the right and upward. A midpoint of (200, 300)
                // with distance 50 gives left 110, right 270, top 230 and bottom 390.
                faceLeft = this.midPoint.x-(float)(this.eyesDistance*1.8);
                faceRight = this.midPoint.x+(float)(this.eyesDistance*1.4);
                faceTop = this.midPoint.y-(float)(this.eyesDistance*1.4);
                faceBottom = this.midPoint.y+(float) (this.eyesDistance*1.8);
            }
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (sourceBitmap != null) {
            scaledBitmap = null;
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, EditingActivity.screenWidth, EditingActivity.screenWidth, true);
            canvas.drawBitmap(scaledBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN){
            EditingActivity.disable_all();
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setImage(Bitmap image) {
        sourceBitmap = image;
        invalidate();
    }
}

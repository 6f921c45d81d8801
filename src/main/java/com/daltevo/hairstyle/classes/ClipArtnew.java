/*
 * A hair image overlay that the user drags, resizes and rotates on top of a RelativeLayout, with
 * delete, rotate and scale handles. The constructor inflates the layout, picks the image for
 * clipIndex from EditingActivity's women or men list, and wires one listener per control. Every
 * touch on the body shows the handles, and a finished resize or rotate hides them. All changes
 * touch only this view's margins, size and rotation, and all of them stop while frozen is set. The
 * static clipArtView and mode are set by the newest instance.
 */
package com.daltevo.hairstyle.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltevo.hairstyle.R;
import com.daltevo.hairstyle.activities.EditingActivity;

import java.util.Random;

@SuppressLint("ViewConstructor")
public class ClipArtnew extends RelativeLayout {
    public LayoutInflater inflater;
    Context context;
    ImageButton deleteButton, rotateButton, scaleButton;
    /**
     * Static: it holds the image of the most recently built instance, and change acts on it.
     * getImageView, getOpacity and setColor act on hairImage, the called instance's own image.
     */
    public static ImageView clipArtView;
    ImageView imageView;
    ImageView hairImage;

    RelativeLayout root;
    LayoutParams layoutParams;
    RelativeLayout parentLayout;
    /**
     * Drag state recorded on each ACTION_DOWN and read by the moves that follow; the body, scale
     * and rotate handlers share the same offset fields.
     */
    int touchOffsetX, touchOffsetY, startWidth, startHeight;
    int startLeftMargin, startTopMargin, centerX, centerY, initialX, initialY, clipArtIndex;
    float startRotation;

    /**
     * 1 when the delete handle was visible just after inflating, 3 otherwise; every constructor
     * sets it.
     */
    public static int mode;
    /**
     * While true, touches still show the handles, but moving, resizing, rotating and deleting do
     * nothing.
     */
    boolean frozen = false;
    float scale = 1f;
    Random random = new Random();

    public ClipArtnew(Context context, int clipIndex) {

        super(context);

        this.context = context;
        root = this;
        centerX = 0;
        centerY = 0;
        clipArtIndex = clipIndex;

        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater.inflate(R.layout.clipart, this, true);


        deleteButton = findViewById(R.id.del);
        rotateButton = findViewById(R.id.rotate);
        scaleButton = findViewById(R.id.sacle);
        imageView = findViewById(R.id.image);

        // Each handle is a square one tenth of the screen width, and the whole overlay starts as a
        // square half the screen width.
        deleteButton.getLayoutParams().height = (EditingActivity.screenWidth / 10);
        deleteButton.getLayoutParams().width = (EditingActivity.screenWidth / 10);
        rotateButton.getLayoutParams().height = (EditingActivity.screenWidth / 10);
        rotateButton.getLayoutParams().width = (EditingActivity.screenWidth / 10);
        scaleButton.getLayoutParams().height = (EditingActivity.screenWidth / 10);
        scaleButton.getLayoutParams().width = (EditingActivity.screenWidth / 10);

        layoutParams = new LayoutParams(EditingActivity.screenWidth / 2, EditingActivity.screenWidth / 2);
        root.setLayoutParams(layoutParams);


        if (this.initialX != 0 && this.initialY != 0) {
            layoutParams.leftMargin = this.initialX - 125;
            layoutParams.topMargin = this.initialY - 125;
        }

        clipArtView = findViewById(R.id.clipart);
        hairImage = clipArtView;
        // If both flags are set, the men's image wins because it is applied last; if neither is
        // set, the layout's own image stays.
        if (EditingActivity.womenSelected)
            clipArtView.setImageResource(EditingActivity.womenHairIds[clipArtIndex]);
        if (EditingActivity.menSelected)
            clipArtView.setImageResource(EditingActivity.menHairIds[clipArtIndex]);

        // Tag 0 is the starting value; setColor replaces it with the chosen color.
        clipArtView.setTag(0);

        setOnTouchListener(new View.OnTouchListener() {
            final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                public boolean onDoubleTap(MotionEvent e) {

                    return false;
                }
            });

            public boolean onTouch(View v, MotionEvent event) {

                // Runs before the frozen check, so even a frozen overlay shows its handles when
                // touched.
                showAll();

                if (!frozen) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            root.invalidate();
                            gestureDetector.onTouchEvent(event);

                            root.bringToFront();
                            root.performClick();

                            // The offset between the finger and the top-left margin stops the
                            // image from jumping so that its corner sits under the finger.
                            touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                            touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);
                            break;

                        case MotionEvent.ACTION_MOVE:

                            int x = (int) event.getRawX();
                            int y = (int) event.getRawY();
                            parentLayout = (RelativeLayout) getParent();
                            // A move is accepted only while at least a third of the overlay stays
                            // inside the parent: with a width of 300 and a parent 1080 wide,
                            // leftMargin must lie strictly between -200 and 980. Each axis is
                            // checked on its own, so a move can slide along an edge.
                            if (x - touchOffsetX > -(root.getWidth() * 2 / 3) && x - touchOffsetX < parentLayout.getWidth() - root.getWidth() / 3) {
                                layoutParams.leftMargin = x - touchOffsetX;
                            }
                            if (y - touchOffsetY > -(root.getHeight() * 2 / 3) && y - touchOffsetY < parentLayout.getHeight() - root.getHeight() / 3) {
                                layoutParams.topMargin = y - touchOffsetY;
                            }
                            // Large negative right and bottom margins stop RelativeLayout from
                            // shrinking the overlay when it reaches past the parent's right or
                            // bottom edge.
                            layoutParams.rightMargin = -9999999;
                            layoutParams.bottomMargin = -9999999;
                            root.setLayoutParams(layoutParams);
                            break;
                    }
                }

                return true;
            }
        });

        scaleButton.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                if (!frozen) {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    layoutParams = (RelativeLayout.LayoutParams) root.getLayoutParams();

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            root.invalidate();

                            touchOffsetX = x;
                            touchOffsetY = y;
                            startWidth = root.getWidth();
                            startHeight = root.getHeight();
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                            break;

                        case MotionEvent.ACTION_MOVE:

                            // atan2 gives the drag direction in screen degrees, shifted into
                            // 0..360 so it can be compared with getRotation.
                            float angleAtan = (float) Math.toDegrees(Math.atan2(y - touchOffsetY, x - touchOffsetX));
                            if (angleAtan < 0) {
                                angleAtan += 360;
                            }
                            // The drag is projected onto the view's rotated axes. Unrotated, a
                            // drag of 40 px right gives dragX 40 and dragY 0.
                            double dragLength = Math.sqrt((x - touchOffsetX) * (x - touchOffsetX)
                                    + (y - touchOffsetY) * (y - touchOffsetY));
                            double radius = dragLength
                                    * Math.cos(Math.toRadians(angleAtan - root.getRotation()));
                            double radiusY = dragLength
                                    * Math.sin(Math.toRadians(angleAtan - root.getRotation()));
                            int dragX = (int) radius;
                            int dragY = (int) radiusY;
                            // The growth is doubled and the margin moves back by the same dragX,
                            // so the overlay grows evenly on both sides: starting 540 wide at
                            // leftMargin 100, a dragX of 40 gives width 620 and leftMargin 60.
                            int newWidth = dragX * 2 + startWidth;
                            int newHeight = dragY * 2 + startHeight;

                            // A size of 150 px or less is refused for each axis separately, which
                            // keeps a minimum size; the margin for that axis is then left alone as
                            // well.
                            if (newWidth > 150) {
                                layoutParams.width = newWidth;
                                layoutParams.leftMargin = startLeftMargin - dragX;
                            }
                            if (newHeight > 150) {
                                layoutParams.height = newHeight;
                                layoutParams.topMargin = startTopMargin - dragY;
                            }
                            root.setLayoutParams(layoutParams);
                            // Fires the overlay's long-click listener, if one is set, after each
                            // resize step.
                            root.performLongClick();
                            break;

                        case MotionEvent.ACTION_UP:
                            disableAll();
                            break;
                    }
                    return true;
                } else {
                    // This branch runs only when frozen is true, so the handle returns true and
                    // consumes the touch either way.
                    return frozen;
                }
            }
        });

        rotateButton.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                if (!frozen) {
                    layoutParams = (RelativeLayout.LayoutParams) root.getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();

                    // Touch coordinates are converted into the parent's frame so that they share
                    // an origin with the margins used for the centre.
                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    x -= location[0];
                    y -= location[1];

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            root.invalidate();

                            startRotation = root.getRotation();
                            // The centre is the margins plus half the current size. Y is taken as
                            // centerY - y so that the angles below count counterclockwise, as in
                            // ordinary maths.
                            centerX = layoutParams.leftMargin + getWidth() / 2;
                            centerY = layoutParams.topMargin + getHeight() / 2;
                            touchOffsetX = x - centerX;
                            touchOffsetY = centerY - y;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            double startAngle = Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX));
                            double currentAngle = Math.toDegrees(Math.atan2(centerY - y, x - centerX));
                            // Start minus current, because setRotation turns clockwise. Going from
                            // 90° to 60° gives turn = 30, a 30° clockwise turn. The result is
                            // truncated to whole degrees and wrapped to 0..359.
                            int turn = (int) (startAngle - currentAngle);
                            if (turn < 0) {
                                turn += 360;
                            }
                            // The turn is added to the rotation saved at touch-down, not to the
                            // current rotation, so the image follows the finger without the turns
                            // adding up.
                            root.setRotation((startRotation + turn) % 360);
                            break;

                        case MotionEvent.ACTION_UP:
                            disableAll();
                            break;
                    }
                    return true;
                } else {
                    return frozen;
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (!frozen) {
                    parentLayout = (RelativeLayout) getParent();
                    // Clicking the parent first lets the parent's own click handler react before
                    // the overlay is removed.
                    parentLayout.performClick();
                    parentLayout.removeView(root);
                    // The removed image is no longer current, so the next style adds a new one.
                    clipArtView = null;
                }
            }
        });

        if (deleteButton.getVisibility() == VISIBLE) {
            mode = 1;
        } else {
            mode = 3;
        }
    }

    /**
     * Acts on the static clipArtView, so it needs a built overlay that has not been deleted; after
     * a delete the field is null until a new ClipArtnew is constructed.
     */
    public static void change(Bitmap bitmap) {
        clipArtView.setImageBitmap(bitmap);
    }

    public void disableAll() {
        deleteButton.setVisibility(INVISIBLE);
        rotateButton.setVisibility(INVISIBLE);
        scaleButton.setVisibility(INVISIBLE);
        imageView.setVisibility(INVISIBLE);
    }

    public ImageView getImageView() {
        return hairImage;
    }

    @SuppressLint("NewApi")
    public float getOpacity() {
        return hairImage.getAlpha();
    }

    public void setColor(int color) {

        // The old filter is cleared first, and the matrix then turns each pixel gray and adds the
        // chosen color: every output channel is 0.33 × (R+G+B) plus that channel of color, with
        // alpha unchanged. A pixel (90, 120, 150) tinted with (40, 20, 0) gives about (159, 139,
        // 119), and sums above 255 are clamped.
        hairImage.getDrawable().setColorFilter(null);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(new float[]
                {
                        0.33f, 0.33f, 0.33f, 0, Color.red(color),
                        0.33f, 0.33f, 0.33f, 0, Color.green(color),
                        0.33f, 0.33f, 0.33f, 0, Color.blue(color),
                        0, 0, 0, 1, 0
                });
        hairImage.getDrawable().setColorFilter(cf);
        // The tag keeps the last color applied; it starts as 0.
        hairImage.setTag(color);
        root.performLongClick();
    }

    public void setFreeze(boolean freeze) {
        frozen = freeze;
    }

    public void showAll() {
        deleteButton.setVisibility(VISIBLE);
        rotateButton.setVisibility(VISIBLE);
        scaleButton.setVisibility(VISIBLE);
        imageView.setVisibility(VISIBLE);
    }
}

/*
 * Lets the user place hairstyle clip art over a face picture, then saves the composed square as a
 * JPEG and opens a result screen. onCreate sizes the editing area, fills two horizontal lists from
 * the women and men drawable arrays, and wires a four-item bottom navigation. Tapping a list item
 * either adds a new ClipArtnew to the shared clipArtLayout or swaps the bitmap of the current one,
 * depending on the static ClipArtnew.clipArtView. The gallery item replaces the face bitmap
 * through onActivityResult, and the save item disables every clip art before capturing the layout
 * into the app folder and the MediaStore. Static fields (screen size, selection flags,
 * clipArtLayout) are shared with other classes and hold the values of the most recently created
 * instance.
 */
package com.daltevo.hairstyle.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltevo.hairstyle.R;
import com.daltevo.hairstyle.adapters.HairAdapter;
import com.daltevo.hairstyle.classes.ClipArtnew;
import com.daltevo.hairstyle.state.HairstyleState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Screen size and the women/men flags are static so other classes can read them; they are
 * overwritten each time onCreate or a list tap runs.
 */
public class EditingActivity extends AppCompatActivity {

    public static int screenWidth;
    public static int screenHeight;
    public static boolean womenSelected;
    public static  boolean menSelected;
    /**
     * Twelve entries, so a valid women list position runs from 0 to 11; the same array backs the
     * women adapter and the bitmap swap on a later tap.
     */
    public static int womenHairIds[] = {R.drawable.womenhair1, R.drawable.womenhair2, R.drawable.womenhair3, R.drawable.womenhair4, R.drawable.womenhair5, R.drawable.womenhair6, R.drawable.womenhair7, R.drawable.womenhair8, R.drawable.womenhair9, R.drawable.womenhair10, R.drawable.womenhair11, R.drawable.womenhair12};
    /**
     * Ten entries, giving men list positions 0 to 9.
     */
    public static int menHairIds[] = {R.drawable.man1, R.drawable.man2, R.drawable.man3, R.drawable.man4, R.drawable.man5, R.drawable.man6, R.drawable.man7, R.drawable.man8, R.drawable.man9,  R.drawable.man10};
    public MyView faceView;
    /**
     * Static so the static disable_all can reach it; it always refers to the layout found by the
     * last onCreate.
     */
    private static RelativeLayout clipArtLayout;
    ClipArtnew clipArt;
    private BottomNavigationView bottomNavigation;
    private RelativeLayout bottomLayout;
    private RecyclerView womenRecycler;
    private HairAdapter hairAdapter;
    private RecyclerView menRecycler;
    private Uri imageUri;
    private Context context;                                    // Context of current Activity
    private String appFolderPath;
    private File appFolder;                                     //Folder Section
    private File savedFile;                                    //File Section
    private String savedFileName;                             // Name of the saved file
    private String savedFilePath;

    /**
     * Adds a MediaStore row whose DATA column points at the JPEG already written to the app
     * folder, so the gallery lists the file where it is without copying its bytes.
     */
    private void saveImageToGallery(String filePath, Context context) {

        // Saving the Bitmap to Gallery requires unix time stamp, mime type of image and
        // image data path
        long unixTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, unixTime);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, filePath);

        // Add image to the media MediaStore
        context.getContentResolver().
                insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * Captures clipArtLayout through its drawing cache, writes it as a JPEG in appFolder,
     * registers it with the gallery and starts FinalScreenActivity with the file path. Callers run
     * disable_all first so the clip art is captured in its disabled state.
     */
    private void saveImage() {
        clipArtLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = clipArtLayout.getDrawingCache();

        // Set name of the file, to the millisecond so that two saves in one second keep both
        savedFileName =  "Image-"+ new SimpleDateFormat("ddMMyy_HHmmssSSS").
                format(Calendar.getInstance().getTime()) + ".jpg";

        // Save inside the folder which is created
        savedFile = new File(appFolder, savedFileName);

        // If a file with this name exists it is deleted and nothing is saved
        if (savedFile.exists()) {
            savedFile.delete();
            Log.e("msg", "if statement");
        } else {   //If not then create new file
            Log.e("msg", "else statement");
            try {
                Log.e("msg", "try statement");


                // To save the file on storage we need FileOutputStream
                FileOutputStream outputStream = new FileOutputStream(savedFile);

                // Quality 100 is the highest JPEG setting; the stream is flushed before the path
                // is handed on.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                Toast.makeText(this, "Image saved successfully", Toast.LENGTH_SHORT).show();
                outputStream.flush();

                // Turning the cache off releases the captured bitmap so the next save builds a
                // fresh one.
                clipArtLayout.setDrawingCacheEnabled(false);

                // Keep the saved file path
                savedFilePath = savedFile.getAbsolutePath();

                // Add image to the gallery
                saveImageToGallery(savedFile.getAbsolutePath(), context);
                //Open another screen to show the saved image
                Intent intent = new Intent(context, FinalScreenActivity.class);
                // FinalScreenActivity reads the saved image from this extra key, so both sides
                // must use the same name.
                intent.putExtra("final_image_path", savedFile.getAbsolutePath());

                startActivity(intent);
                Log.e("msg", "try intent statement");

                outputStream.close(); // Don't forget to close the OutputStream
            } catch (Exception e) {
                // Any failure while opening, writing or starting the next screen lands here; only
                // the failure toast is shown and no path is recorded.
                e.printStackTrace();
                Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Deletes the file MainActivity.frameFile() names, if it is present; the save action calls
     * this only while HairstyleState.loading is true.
     */
    private void removeFrameFile() {


        File frameFile = MainActivity.frameFile();
        Log.e("Info", "file Path==>" + frameFile.getAbsolutePath());
        if (frameFile.exists())
            frameFile.delete();

    }



    /**
     * Calls disableAll on each ClipArtnew child of the shared layout and skips any other child,
     * such as faceView. Runs before a new clip art is added, when a clip art is clicked, and
     * before a save.
     */
    public static void disable_all() {

        for (int i = 0; i < clipArtLayout.getChildCount(); i++) {
            if (clipArtLayout.getChildAt(i) instanceof ClipArtnew) {
                ((ClipArtnew)
                        clipArtLayout.getChildAt(i)).disableAll();
            }
        }
    }

    /**
     * Builds the exit confirmation dialog from dialog_title, sized to the screen width divided by
     * 1.2; on a 1080 pixel wide screen that is 900 pixels.
     */
    private void showExitDialog() {

        final Dialog openDialog = new Dialog(this);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.dialog_title);
        openDialog.getWindow().setLayout((int) (screenWidth / 1.2),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        openDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
        openDialog.show();
        // With cancelable off, the back key and outside touches do not close the dialog, so only
        // the two buttons can.
        openDialog.setCancelable(false);

        // Set dialog widgets reference and values
        TextView txtTitle = openDialog.findViewById(R.id.txt_title);
        txtTitle.setText("Do you want to exit?");
        Button btnCancel = openDialog.findViewById(R.id.btn_cancel);
        btnCancel.setText("Cancel");
        Button btnClose = openDialog.findViewById(R.id.btn_exit);
        btnClose.setText("Exit");

        // Set listener for button
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the static view first means the next editing screen starts by adding a
                // fresh clip art instead of changing a stale one.
                ClipArtnew.clipArtView = null;       //  Set current ClipArt object null and destroy this tool
                EditingActivity.this.finish();
                openDialog.dismiss();
            }
        });

        // Cancel this dialog
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDialog.cancel();
            }
        });
    }

    /**
     * Turns off the menu view's shifting mode by setting its private mShiftingMode field through
     * reflection, then switches each item out of shifting mode. If the field is missing or cannot
     * be set the exceptions are swallowed and the items keep their default behaviour.
     */
    public void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
//noinspection RestrictedApi
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated

                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Clears the checked mark on all four navigation items; the selection listener calls it first
     * so at most one item is checked afterwards.
     */
    public void uncheckAllOptions() {

        bottomNavigation.getMenu().findItem(R.id.action_women).setChecked(false);
        bottomNavigation.getMenu().findItem(R.id.action_men).setChecked(false);
        bottomNavigation.getMenu().findItem(R.id.action_gallery).setChecked(false);
        bottomNavigation.getMenu().findItem(R.id.action_save).setChecked(false);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                imageUri = data.getData();
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 stores two bytes per pixel instead of four, so a 4000 by 3000 photo
                    // needs about 24 MB instead of 48 MB.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    InputStream imageStream =
                            getContentResolver().openInputStream(imageUri);
                    Bitmap selectedImage = BitmapFactory.decodeStream(
                            imageStream, null, options);
                    imageStream.close();
                    faceView.sourceBitmap = selectedImage;

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs even if decoding failed, in which case faceView redraws with its previous
                // bitmap.
                faceView.invalidate();
            } else {
                System.exit(0);
                Log.e("result", "BAD");
            }
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);
        context = this;
        // The app folder sits at the root of external storage and is named after the app_name
        // string; mkdirs runs only if no directory is there yet.
        appFolderPath = Environment.getExternalStorageDirectory().
                toString();                 //  Path uptil folder
        // Add application folder in this
        appFolderPath += File.separator + getString(R.string.app_name);

        // Create instance of file which is created for setting path uptill application folder
        appFolder = new File(appFolderPath);

        // Creates Application folder with path to the app folder (Create Directories)
        if(!appFolder.isDirectory()){
            appFolder.mkdirs();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        // Cached statically before layout sizing, which uses screenWidth, and later read by
        // showExitDialog.
        screenWidth = displayMetrics.widthPixels;
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Edit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Run before uncheckAllOptions so the cleared checked state is applied to items that have
        // already been switched out of shifting mode.
        disableShiftMode(bottomNavigation);
        uncheckAllOptions();
        clipArtLayout = findViewById(R.id.clip_art_lay_out);
        // The editing area is a square with the screen width as its side; on a 1080 pixel wide
        // screen both the clip art layout and faceView become 1080 by 1080.
        clipArtLayout.getLayoutParams().height = screenWidth;
        clipArtLayout.getLayoutParams().width = screenWidth;
        faceView = findViewById(R.id.faceview);
        faceView.getLayoutParams().height = screenWidth;
        faceView.getLayoutParams().width = screenWidth;
        // The first face picture comes from the shared HairstyleState thumbnail; the gallery item
        // can replace it later.
        faceView.sourceBitmap = HairstyleState.thumbnail;
        faceView.invalidate();
        bottomLayout = findViewById(R.id.bottom_recyle_lay_out);
        // The list strip is a quarter of the screen width tall, 270 pixels on a 1080 pixel wide
        // screen.
        bottomLayout.getLayoutParams().height = screenWidth / 4;
        bottomLayout.setBackgroundColor(Color.parseColor("#80000000"));
        womenRecycler = findViewById(R.id.women_recycler_view);  //  Set ID here
        LinearLayoutManager womenLayoutManager = new LinearLayoutManager(this);          //  Create
        // a layout manager
        womenLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);               // Set
        // layout orientation - horizontal
        womenRecycler.setLayoutManager(womenLayoutManager);                                       //  Set
        // layout manager
        womenRecycler.setHasFixedSize(true);                                         //  Set size
        // of all items fixed
        hairAdapter = new HairAdapter(this, womenHairIds);                   //  Create object
        // of adapter
        womenRecycler.setAdapter(hairAdapter);                                      //  Set adapter
//  Recycler view listener
        womenRecycler.addOnItemTouchListener(new ItemTouchListener(this, womenRecycler, new
                ItemClickCallback() {
            @Override
            public void onClick(View v, int p) {
                // The selection flags are set before the clip art is built or changed.
                womenSelected = true;
                menSelected = false;
                // With no current clip art view a new ClipArtnew is built from the tapped position
                // and added to the layout; otherwise the current one gets the tapped drawable
                // decoded as a bitmap.
                if (ClipArtnew.clipArtView == null) {
                    disable_all();
                    clipArt = new ClipArtnew(EditingActivity.this, p);
                    clipArtLayout.addView(clipArt);
                    // Clicking a placed clip art disables all clip art in the layout.
                    clipArt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            disable_all();
                        }
                    });
                } else {
                    ClipArtnew.change(BitmapFactory.decodeResource(getResources(), womenHairIds[p]));
                }
            }
            @Override
            public void onLongClick(View v, int p) {
            }
        }));
        menRecycler = findViewById(R.id.men_recycler_view);  //  Set ID here
        LinearLayoutManager menLayoutManager = new LinearLayoutManager(this);          //  Create
        // a layout manager
        menLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);               // Set
        // layout orientation - horizontal
        menRecycler.setLayoutManager(menLayoutManager);                                //  Set
        // layout manager
        menRecycler.setHasFixedSize(true);                                         //  Set size
        // of all items fixed
        hairAdapter = new HairAdapter(this, menHairIds);                   //  Create object
        // of adapter
        menRecycler.setAdapter(hairAdapter);                                      //  Set adapter
//  Recycler view listener
        menRecycler.addOnItemTouchListener(new ItemTouchListener(this, menRecycler, new
                ItemClickCallback() {
            @Override
            public void onClick(View v, int p) {
                // Mirrors the women list, but flips the flags the other way and decodes from
                // menHairIds.
                womenSelected = false;
                menSelected = true;
                if (ClipArtnew.clipArtView == null) {
                    disable_all();
                    clipArt = new ClipArtnew(EditingActivity.this, p);
                    clipArtLayout.addView(clipArt);
                    clipArt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            disable_all();
                        }
                    });
                } else {
                    ClipArtnew.change(BitmapFactory.decodeResource(getResources(), menHairIds[p]));
                }
            }
            @Override
            public void onLongClick(View v, int p) {
            }
        }));
        bottomNavigation.
                setOnNavigationItemSelectedListener(new BottomNavigationView
                        .OnNavigationItemSelectedListener() {
                    // Every branch returns false, so the navigation view never marks an item
                    // checked by itself. Checked state is set by hand after uncheckAllOptions has
                    // cleared all four items.
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        uncheckAllOptions();
                        switch (item.getItemId()) {
                            case R.id.action_women:
                                // facedetect runs on every tap, and faceCount is read right after
                                // it; with zero faces only a toast is shown and neither list
                                // opens.
                                faceView.facedetect();
                                if (faceView.faceCount == 0) {
                                    Toast.makeText(getApplicationContext(),
                                            "No Face detected in the picture", Toast.LENGTH_LONG).show();
                                } else {
                                    // Acts as a toggle: the first tap shows the strip with the
                                    // women list, checks the item and hides the men list; a second
                                    // tap hides both the list and the strip. Tapping Men while
                                    // Women is open keeps the strip visible and swaps the lists.
                                    if (womenRecycler.getVisibility() == View.GONE) {
                                        bottomNavigation.getMenu().findItem(R.id.action_women).setChecked(true);
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        bottomLayout.setBackgroundColor(Color.parseColor("#80000000"));
                                        bottomLayout.bringToFront();
                                        womenRecycler.setVisibility(View.VISIBLE);
                                        menRecycler.setVisibility(View.GONE);
                                    } else {
                                        bottomNavigation.getMenu().findItem(R.id.action_women).setChecked(false);
                                        womenRecycler.setVisibility(View.GONE);
                                        bottomLayout.setVisibility(View.GONE);
                                    }
                                }
                                // Returning false leaves the checked state as set by hand above.
                                return false;
                            case R.id.action_men:
                                faceView.facedetect();
                                if (faceView.faceCount == 0) {
                                    Toast.makeText(getApplicationContext(),
                                            "No Face detected in the picture", Toast.LENGTH_LONG).show();
                                } else {
                                    if (menRecycler.getVisibility() == View.GONE) {
                                        bottomNavigation.getMenu().findItem(R.id.action_men).setChecked(true);
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        bottomLayout.setBackgroundColor(Color.parseColor("#80000000"));
                                        bottomLayout.bringToFront();
                                        menRecycler.setVisibility(View.VISIBLE);
                                        womenRecycler.setVisibility(View.GONE);
                                    } else {
                                        bottomNavigation.getMenu().findItem(R.id.action_men).setChecked(false);
                                        menRecycler.setVisibility(View.GONE);
                                        bottomLayout.setVisibility(View.GONE);
                                    }
                                }
                                return false;
                            case R.id.action_gallery:
                                bottomNavigation.getMenu().findItem(R.id.action_gallery).setChecked(true);
                                bottomLayout.setVisibility(View.GONE);
                                menRecycler.setVisibility(View.GONE);
                                womenRecycler.setVisibility(View.GONE);
                                // The result arrives in onActivityResult with request code 0.
                                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 0);
                                return false;
                            case R.id.action_save:
                                bottomNavigation.getMenu().findItem(R.id.action_save).setChecked(true);
                                bottomLayout.setVisibility(View.GONE);
                                menRecycler.setVisibility(View.GONE);
                                womenRecycler.setVisibility(View.GONE);
                                // Only while HairstyleState.loading is true is the frame file
                                // removed before saving.
                                if (HairstyleState.loading) {
                                    removeFrameFile();
                                }
                                // Clip art is disabled before saveImage reads the layout's drawing
                                // cache.
                                disable_all();
                                saveImage();
                                return false;
                        }
                        return false;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static clip art view when the screen is destroyed by any route, not only
        // through the exit dialog.
        ClipArtnew.clipArtView = null;
    }

    /**
     * Callback for taps on list items; p is the adapter position of the child under the touch.
     */
    public interface ItemClickCallback {
        void onClick(View view, int p);

        void onLongClick(View view, int p);
    }

    /**
     * Turns raw touches on a RecyclerView into item taps and long presses through a
     * GestureDetector, while leaving scrolling to the RecyclerView.
     */
    class ItemTouchListener implements RecyclerView.OnItemTouchListener {
        private ItemClickCallback listener;
        private GestureDetector gestureDetector;

        public ItemTouchListener(Context c, final RecyclerView rv, final ItemClickCallback
                clickListener) {
            this.listener = clickListener;
            this.gestureDetector = new GestureDetector(c, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true on the lift of
                    // a single tap, which is what onInterceptTouchEvent checks.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses find the child under the touch point and are forwarded only if
                    // one is there.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, rv.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never claiming the gesture lets the RecyclerView keep scrolling, and it is why
            // onTouchEvent below is never called for this listener.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}

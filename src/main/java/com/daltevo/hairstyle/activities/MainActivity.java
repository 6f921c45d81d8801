/*
 * Turns the user's choice of gallery or camera into a decoded bitmap in the shared HairstyleState,
 * then opens the editor. The gallery path starts a pick intent and decodes the returned content
 * URI. The camera path hands the camera app a FileProvider URI for frameFile() and decodes that
 * file after it returns. Both paths write HairstyleState.thumbnail before startActivity, so
 * EditingActivity reads a value that is already set. HairstyleState.loading records which path
 * filled it: true for the camera, false for the gallery.
 */
package com.daltevo.hairstyle.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daltevo.hairstyle.R;
import com.daltevo.hairstyle.state.HairstyleState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Home screen: the face photo comes from the gallery or the camera, becomes
 * HairstyleState.thumbnail and opens EditingActivity.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell the two results apart; a result with any
     * other code is ignored.
     */
    private static final int PICK_IMAGE = 1;
    private static final int CAPTURE_IMAGE = 2;

    // The camera writes here; EditingActivity deletes it on save when HairstyleState.loading is
    // set.
    static File frameFile() {
        return new File(Environment.getExternalStorageDirectory(), "frame.jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority must name a FileProvider whose configured paths cover frameFile(),
                // otherwise getUriForFile throws.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.this,
                        "com.daltevo.hairstyle.fileprovider", frameFile()));
                startActivityForResult(intent, CAPTURE_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns here, so thumbnail, loading and the screen stay as
        // they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        // RGB_565, as EditingActivity decodes its gallery pick: the face finder reads that format.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        if (requestCode == PICK_IMAGE) {
            try {
                InputStream imageStream = getContentResolver().openInputStream(data.getData());
                HairstyleState.thumbnail = BitmapFactory.decodeStream(imageStream, null, options);
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // If opening the stream fails, thumbnail keeps its old value and loading is not
                // touched. In every failing case the editor is not opened.
                return;
            }
            HairstyleState.loading = false;
        } else if (requestCode == CAPTURE_IMAGE) {
            // A capture result carries no image data to read. The picture is read back from
            // frameFile(), where the EXTRA_OUTPUT URI told the camera app to write it.
            HairstyleState.thumbnail = BitmapFactory.decodeFile(frameFile().getAbsolutePath(), options);
            HairstyleState.loading = true;
        } else {
            return;
        }
        startActivity(new Intent(this, EditingActivity.class));
    }
}

/*
 * Decodes the saved picture whose path arrives in the starting intent and shows it in final_image;
 * the screen has no other behaviour.
 */
package com.daltevo.hairstyle.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.daltevo.hairstyle.R;

/**
 * Shows the image that EditingActivity saved, at the path in the extra "final_image_path".
 */
public class FinalScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_screen);
        // If the file cannot be read or decoded, decodeFile returns null and the image view is
        // left empty.
        String path = getIntent().getStringExtra("final_image_path");
        ((ImageView) findViewById(R.id.final_image)).setImageBitmap(BitmapFactory.decodeFile(path));
    }
}

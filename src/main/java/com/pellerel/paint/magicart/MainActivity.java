/*
 * Asks for a picture and hands it on. onCreate starts a content chooser for any image type.
 * onActivityResult passes the returned URI as a string extra named "image" to EditActivity, and
 * then finishes this activity in every case.
 */
package com.pellerel.paint.magicart;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's start: asks the system for a picture and opens the editor on it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that ties the answer in onActivityResult back to the chooser started in
     * onCreate.
     */
    static final int PICK_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an answer without a URI skips the editor; finish() below still runs,
        // so the app simply closes.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent edit = new Intent(this, EditActivity.class);
            edit.putExtra("image", data.getData().toString());
            startActivity(edit);
        }
        finish();
    }
}

/*
 * Shows one centred text in the draggable container and keeps the shadow's radius, offset and
 * colour as separate fields. editText opens a dialog on the activity and writes the edited text
 * back into textView only when OK is pressed.
 */
package com.pellerel.paint.magicart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A movable text on the overlay layer, styled by the text panel. The shadow fields hold the parts
 * of the shadow so that the panel can change one of them and rebuild the rest.
 */
public class TextOverlay extends MovableOverlay {

    public TextView textView;

    /**
     * The constructor never applies these shadow fields; they take effect only when a caller
     * builds the shadow from them.
     */
    public float shadowRadius = 0;

    public float shadowDx = 2;

    public float shadowDy = 2;

    public int shadowColor = Color.BLACK;

    private final EditActivity activity;

    public TextOverlay(Context context, EditActivity activity, String text, View textDialog, ImageView textButton) {
        super(context);
        this.activity = activity;
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        // The size is in dp, so 30 becomes 60 px at density 2.0.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        textView.setTypeface(Typeface.DEFAULT);
        textView.setGravity(Gravity.CENTER);
        // Converts 8 dp to pixels, for example 16 px at density 2.0; the cast drops any fraction.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView);
    }

    /**
     * Opens a dialog prefilled with the text; OK puts the edited text in place.
     */
    public void editText() {
        // Cancel leaves the text unchanged. OK with an empty field sets an empty text.
        final EditText input = new EditText(activity);
        input.setText(textView.getText());
        new AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        textView.setText(input.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}

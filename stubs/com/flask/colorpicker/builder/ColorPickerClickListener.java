/*
 * Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which no registry serves:
 * called by the dialog's confirm button with the picked colour.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}

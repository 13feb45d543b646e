/*
 * Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which no registry serves:
 * called when the picked colour changes.
 */
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}

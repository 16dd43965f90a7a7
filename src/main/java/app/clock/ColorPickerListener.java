package app.clock;

/**
 * Marks the activity that receives the colour picked in ColorPickerDialog.
 */
public interface ColorPickerListener {
}

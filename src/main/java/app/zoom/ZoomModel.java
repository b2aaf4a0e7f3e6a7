/*
 * Scale, presets, limits and kind read by the zoom dialog, which writes back the chosen option and
 * scale.
 */
package app.zoom;

public interface ZoomModel {
    float getScale();

    void setScale(float scale);

    void setSelected(int selected);

    int getOptionCount();

    int getKind();

    boolean hasExtraPreset();

    float[] getPresetScales();

    int[] getLimits();
}

package app.sketch.ctx.settings;

/**
 * The settings of the sketch application, kept as an AppSystem property under this type's name
 * (SketchServices.getSketchSettings / setSketchSettings). No caller reads members of it yet.
 */
public interface BaseLabels {
}

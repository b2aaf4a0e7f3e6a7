package app.sketch.ctx;

/**
 * The renderer of the sketch application, kept as an AppSystem property under this type's name
 * (SketchServices.getSketchRenderer / setSketchRenderer). No caller reads members of it yet.
 */
public interface Measurable {
}

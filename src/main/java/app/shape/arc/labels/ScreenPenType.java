package app.shape.arc.labels;

/**
 * The kind of screen pen (slide show pen) an IScreenPenPanel draws with (setScreenPenType,
 * paintScreenPen). No caller reads members of it yet.
 */
public interface ScreenPenType {
}

package emo.interfaces.graphics;

/** The brush pen of a screen pen panel (IScreenPenPanel.getBrushPen). No caller reads members of it yet. */
public interface IBrushPen {
}

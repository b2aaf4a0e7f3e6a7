package emo.interfaces.graphics;

/** The push pen of a screen pen panel (IScreenPenPanel.getPushPen). No caller reads members of it yet. */
public interface IPushPen {
}

package emo.commonkit.font;

/**
 * The graphics of a print job (painting to a printer rather than to the screen).
 */
public interface PrintGraphics extends java.awt.PrintGraphics {
}

/*
 * Static menu helpers whose bodies compute nothing: isTextMatch returns false and isActive true,
 * the factories and loadImage return null, computeBounds returns an empty rectangle at the origin,
 * the numeric helpers return zero, and the paint, fill, reset and clearCache methods draw or
 * change nothing.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JWindow;

public class MenuUtil
{
    /**
     * Shared static fields, public and writable by any caller; no method in this class reads them.
     */
    public static Component owner;
    public static Rectangle bounds;
    
    public static boolean isTextMatch(String text, String pattern)
    {
        return false;
    }
    
    public static JMenuItem createMenuItem(String text, Object data,
        int width, int height)
    {
        return null;
    }
    
    public static JWindow createPopup(Object owner, JWindow parent,
        Vector elements, Component invoker, int width)
    {
        return null;
    }
    
    public static void paintButtonFrame(Graphics g, int x, int y, int width, int height,
        boolean selected, boolean borderless, boolean pressed)
    {
    }
    
    public static void paintCheckmark(Graphics g, int x, int y, int width, int height,
        int lineWidth)
    {
    }
    
    public static void paintBevel(Graphics g, int x, int y, int width, int height,
        boolean focused, boolean inner, boolean outer, boolean vertical)
    {
    }
    
    public static void paintGradient(Graphics g, int x, int y, float low, float high,
        int range, boolean focused, boolean alternate)
    {
    }
    
    public static Rectangle computeBounds(int minWidth, int minHeight, float scaleX,
        float scaleY, boolean expanded)
    {
        // Each call builds a new zero-size Rectangle, so a caller changing it affects no other
        // caller.
        return new Rectangle(0, 0, 0, 0);
    }
    
    public static int computeWidth(int width, int scale, int margin, int minScale,
        float factor, float threshold, boolean intermediate)
    {
        return 0;
    }
    
    public static float computeScale(int width, int height, int margin,
        boolean focused, int depth, int maxWidth)
    {
        return 0.0f;
    }
    
    public static void fillArea(Graphics g, int x, int y, int width, int height)
    {
    }
    
    public static void reset()
    {
    }
    
    public static void clearCache()
    {
    }
    
    public static Image loadImage(String filename)
    {
        return null;
    }
    
    /**
     * Synchronized on the MenuUtil class object, so it waits for any other static synchronized
     * method of this class; here it is the only one.
     */
    public static synchronized boolean isActive()
    {
        return true;
    }
}

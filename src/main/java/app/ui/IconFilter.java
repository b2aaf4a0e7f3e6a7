/*
 * Builds recoloured copies of image icons. filterIcon wraps an icon's image in a
 * FilteredImageSource with a new filter whose flags pick one mode. The constructor turns the flags
 * into per-channel offsets, and filterRGB then fades alpha, scales, greys or shifts each colour.
 * Bits 8 and up of flags carry the mode's amount.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconFilter extends RGBImageFilter {

    public static final int BLUE = 1;
    public static final int GREEN = 2;
    public static final int RED = 4;
    public static final int FADE_ALPHA = 8;
    public static final int UNIFORM = 16;
    public static final int GRAYSCALE = 32;
    public static final int COLORIZE = 64;
    private int redOffset;
    private int greenOffset;
    private int blueOffset;
    private int flags;

    /**
     * Input that is not an ImageIcon yields null.
     */
    public static synchronized Icon filterIcon(Icon icon, int flags) {
        return !(icon instanceof ImageIcon) ? null
                : new ImageIcon(Toolkit.getDefaultToolkit()
                        .createImage(new FilteredImageSource(((ImageIcon) icon).getImage().getSource(),
                                new IconFilter(flags))));
    }

    private IconFilter(int flags) {
        super();
        // Lets RGBImageFilter filter the palette of indexed images once instead of filtering every
        // pixel.
        this.canFilterIndexColorModel = true;
        this.flags = flags;
        // COLORIZE: each offset is the selection colour's distance from its grey average, scaled
        // by strength/256 from bits 16 and up, minus a signed shift from bits 8 to 15. Example:
        // selection (200,100,60) with strength 256 and shift 0 gives offsets 80, -20 and -60.
        if ((flags & 64) != 0) {
            int rgb = ThemeManager.selectionColor.getRGB();
            int red = rgb >> 16 & 255;
            int green = rgb >> 8 & 255;
            int blue = rgb & 255;
            int average = (red + green + blue) / 3;
            byte shift = (byte) (flags >> 8);
            int strength = flags >> 16;
            this.redOffset = ((red - average) * strength >> 8) - shift;
            this.greenOffset = ((green - average) * strength >> 8) - shift;
            this.blueOffset = ((blue - average) * strength >> 8) - shift;
        } else if ((flags & 40) == 0) {
            int amount = flags >> 8;
            if (amount != 0) {
                // UNIFORM takes one signed byte from bits 8 to 15 and shifts every channel by it.
                // Otherwise bits 24 to 31, 16 to 23 and 8 to 15 give signed red, green and blue
                // shifts.
                if ((flags & 16) != 0) {
                    byte offset = (byte) amount;
                    this.blueOffset = offset;
                    this.greenOffset = offset;
                    this.redOffset = offset;
                } else {
                    this.redOffset = (byte) (amount >> 16);
                    this.greenOffset = (byte) (amount >> 8);
                    this.blueOffset = (byte) amount;
                }
            } else {
                // With no amount, each of RED, GREEN and BLUE raises its channel by 100 if set or
                // lowers it by 100 if not. RED alone gives (+100, -100, -100).
                this.redOffset = (flags & 4) > 0 ? 100 : -100;
                this.greenOffset = (flags & 2) > 0 ? 100 : -100;
                this.blueOffset = (flags & 1) > 0 ? 100 : -100;
            }
        }

    }

    public int filterRGB(int x, int y, int rgb) {
        int flags;
        if (((flags = this.flags) & 8) > 0) {
            // Keeps the RGB bits and halves alpha: the shift moves alpha down one bit and the mask
            // drops the sign bits, so 255 becomes 127.
            return rgb & 16777215 | rgb >> 1 & 2130706432;
        } else {
            int blue = rgb & 255;
            int green = rgb >> 8 & 255;
            int red = rgb >> 16 & 255;
            int newBlue;
            int newGreen;
            if ((flags & 64) > 0) {
                if ((flags & 32) != 0) {
                    // Weighted grey using 30, 59 and 11 percent for red, green and blue:
                    // (100,200,50) gives 153.
                    blue = red = green = (59 * green + 11 * blue + 30 * red) / 100;
                }

                red += this.redOffset;
                newBlue = blue + this.blueOffset;
                newGreen = green + this.greenOffset;
            } else if ((flags & 32) > 0) {
                // Scales in 1/256 steps by the value in bits 8 and up, so 128 halves each channel.
                int scale = flags >> 8;
                red = red * scale >> 8;
                newGreen = (green *= scale) >> 8;
                newBlue = (blue *= scale) >> 8;
            } else {
                red += this.redOffset;
                newGreen = green + this.greenOffset;
                newBlue = blue + this.blueOffset;
            }

            // Each channel is clamped to 0 to 255, and the original alpha is kept.
            return rgb & -16777216 | (newBlue < 0 ? 0 : (newBlue > 255 ? 255 : newBlue))
                    | (newGreen < 0 ? 0 : (newGreen > 255 ? 255 : newGreen)) << 8
                    | (red < 0 ? 0 : (red > 255 ? 255 : red)) << 16;
        }
    }
}

/*
 * Converts the fill settings of a TextStyle to and from numbered attributes in an AttrStore, and
 * adds a few unrelated string, rounding and reflection helpers. writeState stages values in a
 * buffer from newBuffer, and commitBuffer stores them at an address. readState reads the same keys
 * back through AttrReader and clamps out-of-range values to defaults. Mode 2, used by the Default
 * pair with a shared fixed constant, adds a leading rightMode entry that gates all other entries.
 * Mode 1, used by the At pair, skips that entry.
 */
package app.style2;

import app.sheet.util.AttrReader;
import app.sheet.util.MathUtil;

import app.solid.image.Palette;
import app.text.field.format.EscapedText;

import emo.dialog.texture.ColorStopSolver;
import emo.doors.AttrStore;
import emo.doors.ObjectRef;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;

public class StyleCodec {
    /**
     * Writes in mode 2 with the same constant that readDefault reads from, so the two must stay
     * paired.
     */
    public static int writeDefault(TextStyle styleStore, AttrStore attrSet) {
        return writeState(styleStore, attrSet, 268435479, 2);
    }

    public static int writeAt(TextStyle styleStore, AttrStore attrSet, int address) {
        return writeState(styleStore, attrSet, address, 1);
    }

    /**
     * Returns -1 without touching attrSet when styleStore is null; otherwise it returns the id
     * that commitBuffer gives. Entries follow fillKind: -1 writes colour entries, 0 gradient
     * fields, 1 texture fields, 2 pattern fields and 3 picture fields. Any other kind writes only
     * the shared entries. A colour's RGB is written only when its palette index is -1 and the
     * colour is non-null. readState mirrors this by reading the raw colour only when the stored
     * index falls outside 0..7.
     */
    public static int writeState(TextStyle styleStore, AttrStore attrSet, int address, int mode) {
        int i;
        int buffId = -1;
        if (styleStore != null) {
            buffId = attrSet.newBuffer(-1);
            // In mode 2, rightMode is written first, and any value but 2 commits just that entry.
            // This matches readState, which then returns the style with only rightMode set.
            if (mode == 2) {
                attrSet.putInt(buffId, -210, styleStore.rightMode);
                if (styleStore.rightMode != 2) {
                    return attrSet.commitBuffer(buffId, address, -1);
                }
            }
            // The filled flag is written as 1 or 0 in every case that gets past the mode gate.
            attrSet.putInt(buffId, -233, styleStore.filled ? 1 : 0);
            // Same as hasFill || filled: fill entries are written when either flag is set;
            // otherwise only the filled flag is committed.
            if (styleStore.hasFill || (!styleStore.hasFill && styleStore.filled)) {
                attrSet.putInt(buffId, -231, styleStore.fillKind);
                attrSet.putInt(buffId, -213, styleStore.rotateWithShape ? 1 : 0);
                if (styleStore.fillKind == -1) {
                    attrSet.putInt(buffId, -232, styleStore.transparency);
                    attrSet.putInt(buffId, -104, styleStore.automatic ? 1 : 0);
                    if (!styleStore.automatic) {
                        attrSet.putInt(buffId, -230, styleStore.colorIndex);
                        if (styleStore.colorIndex == -1 && styleStore.color != null) {
                            attrSet.putInt(buffId, -229, styleStore.color.getRGB());
                        }
                    }
                } else if (styleStore.fillKind == 0) {
                    attrSet.putInt(buffId, -228, styleStore.gradientKind);
                    // Gradient kinds 0 and 1 store a first colour, while kind 2 stores a preset
                    // number instead. Darkness belongs only to kind 0, and a second colour only to
                    // kind 1.
                    if (styleStore.gradientKind != 2) {
                        attrSet.putInt(buffId, -226, styleStore.gradientColorIndex);
                        if (styleStore.gradientColorIndex == -1 && styleStore.gradientColor != null) {
                            attrSet.putInt(buffId, -208, styleStore.gradientColor.getRGB());
                        }
                        if (styleStore.gradientKind == 0) {
                            attrSet.putInt(buffId, -207, styleStore.gradientDarkness);
                        } else if (styleStore.gradientKind == 1) {
                            attrSet.putInt(buffId, -225, styleStore.secondColorIndex);
                            if (styleStore.secondColorIndex == -1 && styleStore.secondColor != null) {
                                attrSet.putInt(buffId, -206, styleStore.secondColor.getRGB());
                            }
                        }
                    } else {
                        attrSet.putInt(buffId, -227, styleStore.presetGradient);
                        // Only presets 0..27 get stop data. presetStops is passed the number plus
                        // one, so preset 4 asks for 5. It fills stopColors and returns the
                        // positions, and the colours are stored as RGB ints next to those
                        // positions.
                        if (styleStore.presetGradient >= 0 && styleStore.presetGradient <= 27) {
                            ArrayList stopColors = new ArrayList();
                            float[] positions = ColorStopSolver.presetStops(styleStore.presetGradient + 1, stopColors);
                            int count = stopColors.size();
                            int[] rgbs = new int[count];
                            for (i = 0; i < count; i++) {
                                rgbs[i] = ((Color) stopColors.get(i)).getRGB();
                            }
                            if (rgbs != null) {
                                int key = 112;
                                attrSet.putObject(buffId, key, rgbs, 536870967);
                                key = 99;
                                attrSet.putObject(buffId, key, positions, 536870968);
                            }
                        }
                    }
                    // Style and variant are written for every gradient kind, presets included, and
                    // readState reads them back the same way.
                    attrSet.putInt(buffId, -222, styleStore.gradientStyle);
                    attrSet.putInt(buffId, -221, styleStore.gradientVariant);
                } else if (styleStore.fillKind == 1) {
                    attrSet.putInt(buffId, -220, styleStore.textureIndex);
                    attrSet.putObject(buffId, 117, styleStore.textureData, 536870966);
                    int key = 169;
                    // The texture source, like the picture below, is stored wrapped in a new
                    // ObjectRef rather than as the raw object.
                    attrSet.putObject(buffId, key, new ObjectRef(styleStore.textureSource), 536870979);
                } else if (styleStore.fillKind == 2) {
                    attrSet.putInt(buffId, -219, styleStore.patternIndex);
                    attrSet.putInt(buffId, -218, styleStore.patternForeIndex);
                    if (styleStore.patternForeIndex == -1 && styleStore.patternForeColor != null) {
                        attrSet.putInt(buffId, -217, styleStore.patternForeColor.getRGB());
                    }
                    attrSet.putInt(buffId, -216, styleStore.patternBackIndex);
                    if (styleStore.patternBackIndex == -1 && styleStore.patternBackColor != null) {
                        attrSet.putInt(buffId, -215, styleStore.patternBackColor.getRGB());
                    }
                } else if (styleStore.fillKind == 3) {
                    int key = 168;
                    attrSet.putObject(buffId, key, new ObjectRef(styleStore.picture), 536870979);
                    // Tiled is stored as 2 and untiled as 3; readState treats only 2 as tiled.
                    attrSet.putInt(buffId, -214, styleStore.pictureTiled ? 2 : 3);
                }
            }
            // The staged entries land at address, and the id commitBuffer returns becomes the
            // result.
            buffId = attrSet.commitBuffer(buffId, address, -1);
        }
        return buffId;
    }

    /**
     * Pairs with writeDefault: the same constant goes in as buffId and anchorId as pos. No palette
     * is passed, so every palette index comes back as -1 and raw colours are read instead.
     */
    public static TextStyle readDefault(AttrStore attributeMap, int anchorId) {
        return readState(attributeMap, 268435479, anchorId, null, null, 2);
    }

    /**
     * No palette is passed here either, so all colour indexes read as -1 and the raw colours are
     * used.
     */
    public static TextStyle readAt(AttrStore attrStore, int buffId, int pos) {
        return readState(attrStore, buffId, pos, null, null, 1);
    }

    /**
     * With existing null, a new TextStyle is filled by direct field writes; otherwise existing is
     * updated through its setters, and bVal records which path is taken. Values outside their
     * ranges fall back to defaults: indexes become -1, while transparency outside 0..100 and
     * darkness outside 0..510 become 0. For example, a stored colour index of 9 becomes -1, so the
     * raw colour is read from the store instead.
     */
    public static TextStyle readState(AttrStore attrStore, int buffId, int pos, Palette palette, TextStyle existing, int mode) {
        boolean bVal = false;
        if (existing == null) {
            bVal = true;
        }
        TextStyle style = bVal ? new TextStyle() : existing;
        int state = attrStore.getInt(buffId, pos, -210);
        // The -210 entry is read in every mode, but it is stored and used as a gate only in mode
        // 2.
        if (mode == 2) {
            if (bVal) {
                style.rightMode = state;
            } else {
                style.setRightMode(state);
            }
        }
        // In mode 2, a state other than 2 returns the style with only rightMode set, matching the
        // short write in writeState.
        if (state == 2 || mode != 2) {
            // A position below 1 counts as not visible, so hasFill and filled both end up false
            // without asking AttrReader.isVisible.
            if (pos >= 1 && AttrReader.isVisible(attrStore, buffId, pos)) {
                if (bVal) {
                    style.hasFill = true;
                } else {
                    style.setHasFill(true);
                }
                // filled is assigned directly on both paths, even when existing is updated through
                // setters.
                style.filled = true;
            } else {
                if (bVal) {
                    style.hasFill = false;
                } else {
                    style.setHasFill(false);
                }
                style.filled = false;
            }
            int transparency = AttrReader.getTransparency(attrStore, buffId, pos);
            if (bVal) {
                style.transparency = (transparency >= 0 && transparency <= 100) ? transparency : 0;
            } else {
                style.setTransparency(transparency >= 0 && transparency <= 100 ? transparency : 0);
            }
            // Only kinds -1..3 are decoded; any other value skips every fill field.
            int fillType = AttrReader.getFillKind(attrStore, buffId, pos);
            if (fillType >= -1 && fillType <= 3) {
                if (bVal) {
                    style.fillKind = fillType;
                    style.rotateWithShape = AttrReader.isRotateWithShape(attrStore, buffId, pos);
                } else {
                    style.setFillKind(fillType);
                    style.setRotateWithShape(AttrReader.isRotateWithShape(attrStore, buffId, pos));
                }
                if (style.fillKind == -1) {
                    if (bVal) {
                        style.automatic = AttrReader.isAutomatic(attrStore, buffId, pos);
                    } else {
                        style.setAutomatic(AttrReader.isAutomatic(attrStore, buffId, pos));
                    }
                    if (!style.automatic) {
                        // Without a palette the index is forced to -1, so the raw colour is always
                        // read. With a palette, an index in 0..7 is kept and the raw colour is
                        // left null.
                        int colorIndex = palette != null ? AttrReader.getColorIndex(attrStore, buffId, pos) : -1;
                        if (bVal) {
                            style.colorIndex = (colorIndex >= 0 && colorIndex <= 7) ? colorIndex : -1;
                        } else {
                            style.setColorIndex(colorIndex >= 0 && colorIndex <= 7 ? colorIndex : -1);
                        }
                        Color color;
                        if (style.colorIndex >= 0 && style.colorIndex <= 7) {
                            color = null;
                        } else {
                            color = AttrReader.getColor(attrStore, buffId, pos);
                        }
                        if (bVal) {
                            style.color = color;
                        } else {
                            style.setColor(color);
                        }
                    }
                } else if (style.fillKind == 0) {
                    int gradientKind = AttrReader.getGradientKind(attrStore, buffId, pos);
                    if (bVal) {
                        style.gradientKind = (gradientKind >= 0 && gradientKind <= 2) ? gradientKind : -1;
                    } else {
                        style.setGradientKind(gradientKind >= 0 && gradientKind <= 2 ? gradientKind : -1);
                    }
                    // A preset gradient reads only its preset number; only kinds 0 and 1 read the
                    // first colour.
                    if (style.gradientKind == 2) {
                        if (bVal) {
                            style.presetGradient = AttrReader.getPresetGradient(attrStore, buffId, pos);
                        } else {
                            style.setPresetGradient(AttrReader.getPresetGradient(attrStore, buffId, pos));
                        }
                    } else {
                        int firstIndex = palette != null ? AttrReader.getGradientColorIndex(attrStore, buffId, pos) : -1;
                        if (bVal) {
                            style.gradientColorIndex = (firstIndex >= 0 && firstIndex <= 7) ? firstIndex : -1;
                        } else {
                            style.setGradientColorIndex(firstIndex >= 0 && firstIndex <= 7 ? firstIndex : -1);
                        }
                        Color rawColor;
                        if (style.gradientColorIndex >= 0 && style.gradientColorIndex <= 7) {
                            rawColor = null;
                        } else {
                            rawColor = AttrReader.getGradientColor(attrStore, buffId, pos);
                        }
                        if (bVal) {
                            style.gradientColor = rawColor;
                        } else {
                            style.setGradientColor(rawColor);
                        }
                        if (style.gradientKind == 0) {
                            int shade = AttrReader.getGradientDarkness(attrStore, buffId, pos);
                            if (bVal) {
                                // Darkness outside 0..510 falls back to 0, not -1 as the indexes
                                // do.
                                style.gradientDarkness = (shade >= 0 && shade <= 510) ? shade : 0;
                            } else {
                                style.setGradientDarkness(shade >= 0 && shade <= 510 ? shade : 0);
                            }
                        } else if (style.gradientKind == 1) {
                            // The second colour follows the same palette rule as the first: index
                            // 0..7 or a raw colour, never both.
                            int secondIndex = palette != null ? AttrReader.getSecondColorIndex(attrStore, buffId, pos) : -1;
                            if (bVal) {
                                style.secondColorIndex = (secondIndex >= 0 && secondIndex <= 7) ? secondIndex : -1;
                            } else {
                                style.setSecondColorIndex(secondIndex >= 0 && secondIndex <= 7 ? secondIndex : -1);
                            }
                            Color secondColor;
                            if (style.secondColorIndex >= 0 && style.secondColorIndex <= 7) {
                                secondColor = null;
                            } else {
                                secondColor = AttrReader.getSecondColor(attrStore, buffId, pos);
                            }
                            if (bVal) {
                                style.secondColor = secondColor;
                            } else {
                                style.setSecondColor(secondColor);
                            }
                        }
                    }
                    int shadingStyle = AttrReader.getGradientStyle(attrStore, buffId, pos);
                    if (bVal) {
                        // Style and variant are read for all gradient kinds; for example, a stored
                        // style of 6 becomes -1 and a variant of 4 becomes -1.
                        style.gradientStyle = (shadingStyle >= 0 && shadingStyle <= 5) ? shadingStyle : -1;
                    } else {
                        style.setGradientStyle(shadingStyle >= 0 && shadingStyle <= 5 ? shadingStyle : -1);
                    }
                    int shadingVariant = AttrReader.getGradientVariant(attrStore, buffId, pos);
                    if (bVal) {
                        style.gradientVariant = (shadingVariant >= 0 && shadingVariant <= 3) ? shadingVariant : -1;
                    } else {
                        style.setGradientVariant(shadingVariant >= 0 && shadingVariant <= 3 ? shadingVariant : -1);
                    }
                } else if (style.fillKind == 1) {
                    if (bVal) {
                        int textureIndex = AttrReader.getTextureIndex(attrStore, buffId, pos);
                        // Texture indexes outside 0..32 become -1, while the data and source are
                        // taken as stored.
                        style.textureIndex = (textureIndex >= 0 && textureIndex <= 32) ? textureIndex : -1;
                        style.textureData = AttrReader.getTextureData(attrStore, buffId, pos);
                        style.textureSource = AttrReader.getTextureSource(attrStore, buffId, pos);
                    } else {
                        int textureIndex = AttrReader.getTextureIndex(attrStore, buffId, pos);
                        style.setTextureIndex(textureIndex >= 0 && textureIndex <= 32 ? textureIndex : -1);
                        style.setTextureData(AttrReader.getTextureData(attrStore, buffId, pos));
                        style.setTextureSource(AttrReader.getTextureSource(attrStore, buffId, pos));
                    }
                } else if (style.fillKind == 2) {
                    int patternIndex = AttrReader.getPatternIndex(attrStore, buffId, pos);
                    if (bVal) {
                        // Pattern indexes outside 0..47 become -1; the fore and back colours each
                        // follow the 0..7 palette rule.
                        style.patternIndex = (patternIndex >= 0 && patternIndex <= 47) ? patternIndex : -1;
                    } else {
                        style.setPatternIndex(patternIndex >= 0 && patternIndex <= 47 ? patternIndex : -1);
                    }
                    int foreIndex = palette != null ? AttrReader.getPatternForeIndex(attrStore, buffId, pos) : -1;
                    if (bVal) {
                        style.patternForeIndex = (foreIndex >= 0 && foreIndex <= 7) ? foreIndex : -1;
                    } else {
                        style.setPatternForeIndex(foreIndex >= 0 && foreIndex <= 7 ? foreIndex : -1);
                    }
                    Color foreColor;
                    if (style.patternForeIndex >= 0 && style.patternForeIndex <= 7) {
                        foreColor = null;
                    } else {
                        foreColor = AttrReader.getPatternForeColor(attrStore, buffId, pos);
                    }
                    if (bVal) {
                        style.patternForeColor = foreColor;
                    } else {
                        style.setPatternForeColor(foreColor);
                    }
                    int backIndex = palette != null ? AttrReader.getPatternBackIndex(attrStore, buffId, pos) : -1;
                    if (bVal) {
                        style.patternBackIndex = (backIndex >= 0 && backIndex <= 7) ? backIndex : -1;
                    } else {
                        style.setPatternBackIndex(backIndex >= 0 && backIndex <= 7 ? backIndex : -1);
                    }
                    Color backColor;
                    if (style.patternBackIndex >= 0 && style.patternBackIndex <= 7) {
                        backColor = null;
                    } else {
                        backColor = AttrReader.getPatternBackColor(attrStore, buffId, pos);
                    }
                    if (bVal) {
                        style.patternBackColor = backColor;
                    } else {
                        style.setPatternBackColor(backColor);
                    }
                } else if (bVal) {
                    style.picture = AttrReader.getPicture(attrStore, buffId, pos);
                    style.pictureTiled = AttrReader.getPictureMode(attrStore, buffId, pos) == 2;
                } else {
                    style.setPicture(AttrReader.getPicture(attrStore, buffId, pos));
                    style.setPictureTiled(AttrReader.getPictureMode(attrStore, buffId, pos) == 2);
                }
                return style;
            }
            // A fill kind outside -1..3 returns null. When existing was passed, it keeps the
            // rightMode, hasFill, filled and transparency values already set on it.
            return null;
        }
        return style;
    }

    // Each marked character is written as '%' followed by its code plus one; a literal '%' is doubled.
    public static String escapeText(EscapedText eText) {
        // The loops expect marks to hold 1-based positions in ascending order, ending at the first
        // non-positive entry or after nine. Example: chars "a%b" with marks {3,0,...} copies 'a',
        // doubles '%', then writes '%' plus 99, since 'b' is 98, giving "a%%%99".
        char percent = (char) 37;
        char[] chars = eText.getChars();
        if (chars != null && chars.length != 0) {
            byte[] marks = eText.getMarks();
            // A first mark below 1 means nothing is marked, and the text is returned without any
            // '%' doubled.
            if (marks[0] < 1) {
                return String.valueOf(chars);
            }
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < marks[0] - 1; i++) {
                buffer.append(chars[i]);
                if (chars[i] == percent) {
                    buffer.append(percent);
                }
            }
            buffer.append(percent);
            // char plus 1 gives an int, so the code is written as decimal digits rather than as a
            // character.
            buffer.append(String.valueOf(chars[marks[0] - 1] + 1));
            int keyCount = 0;
            // Each later mark copies the text between the previous mark and itself, then encodes
            // its own character. keyCount remembers the last mark used, so the tail copy starts
            // right after it.
            for (int i2 = 1; i2 < 9 && marks[i2] > 0; i2++) {
                for (int j = marks[i2 - 1]; j < marks[i2] - 1; j++) {
                    buffer.append(chars[j]);
                    if (chars[j] == percent) {
                        buffer.append(percent);
                    }
                }
                keyCount = i2;
                buffer.append(percent);
                buffer.append(String.valueOf(chars[marks[i2] - 1] + 1));
            }
            for (int k = marks[keyCount]; k < chars.length; k++) {
                buffer.append(chars[k]);
                if (chars[k] == percent) {
                    buffer.append(percent);
                }
            }
            return buffer.toString();
        }
        // Null or empty chars give an empty string before marks is read.
        return "";
    }

    /**
     * Rounds half away from zero to the given number of decimals. It scales by repeated *10, splits
     * Float.toString at '.', and rebuilds the string. Example: 3.14159f with 2 places scales to
     * about 314.159, keeps 314 because .159 < 0.5, and returns 3.14.
     */
    public static float roundFloat(float val, int places) {
        float orig = val;
        int originalPlaces = places;
        try {
            while (places > 0) {
                val *= 10.0f;
                places--;
            }
            String string = new Float(val).toString();
            // 46 is '.', so the signed whole part before it becomes intValue.
            int intValue = new Integer(string.substring(0, string.indexOf(46)));
            String fractional = string.substring(string.indexOf(46) + 1);
            // The digits after '.' are reparsed as 0.xxx to test the half threshold. A negative
            // value keeps its sign in intValue, so the step is -1 and the result moves away from
            // zero.
            if (new Float(new StringBuffer().append("0.").append(fractional).toString()).floatValue() >= 0.5d) {
                intValue += val < 0 ? -1 : 1;
            }
            String digits = new Integer(intValue).toString();
            // The last originalPlaces digits become the decimals; for example, 315 with 2 places
            // is split into "3" and "15" and parsed as 3.15.
            String mainStr = digits.substring(0, digits.length() - originalPlaces);
            String decimalStr = digits.substring(digits.length() - originalPlaces);
            return new Float(new StringBuffer().append(mainStr).append(".").append(decimalStr).toString()).floatValue();
        } catch (Exception ex) {
            // Any exception from parsing or from substring bounds returns the input unrounded.
            return orig;
        }
    }

    public static float roundToThreePlaces(float val) {
        // MathUtil.round takes the places first and the value second, the reverse of roundFloat's
        // argument order.
        return MathUtil.round(3, val);
    }

    /**
     * Escapes in place. A newline becomes a backslash plus n; a double quote, single quote or lone
     * backslash gets a backslash inserted before it, unless the char before it is already a
     * backslash. A newline right after a backslash or an unconverted newline is left as is. Each
     * insertion grows the buffer by one, so both i and originalLength advance to skip the new char
     * and keep the bound at the buffer's end. Example: a"b becomes a\"b, with i stepping from 1 to
     * 3.
     */
    public static void escapeQuotesAndNewlines(StringBuffer strBfr) {
        int originalLength = strBfr.length();
        int i = 0;
        while (i < originalLength) {
            char ch = strBfr.charAt(i);
            if (ch == '\n') {
                if (i == 0) {
                    // The newline is replaced by two chars, so the buffer grows by one, just as
                    // with an insertion.
                    strBfr.delete(i, i + 1);
                    strBfr.insert(i, "\\n");
                    i++;
                    originalLength++;
                } else if (i > 0 && strBfr.charAt(i - 1) != '\\' && strBfr.charAt(i - 1) != '\n') {
                    strBfr.delete(i, i + 1);
                    strBfr.insert(i, "\\n");
                    i++;
                    originalLength++;
                }
            } else if (ch == '\"') {
                if (i == 0) {
                    strBfr.insert(i, "\\");
                    i++;
                    originalLength++;
                } else if (strBfr.charAt(i - 1) != '\\') {
                    strBfr.insert(i, "\\");
                    i++;
                    originalLength++;
                }
            } else if (ch == '\'') {
                if (i == 0) {
                    strBfr.insert(i, "\\");
                    i++;
                    originalLength++;
                } else if (strBfr.charAt(i - 1) != '\\') {
                    strBfr.insert(i, "\\");
                    i++;
                    originalLength++;
                }
            } else if (ch == '\\' && (i >= originalLength - 1 || (strBfr.charAt(i + 1) != '\\' && strBfr.charAt(i + 1) != '\'' && strBfr.charAt(i + 1) != '\"' && strBfr.charAt(i + 1) != '\n'))) {
                if (i == 0) {
                    if (strBfr.length() > 1 && strBfr.charAt(i + 1) != '\\') {
                        strBfr.insert(i, "\\");
                        i++;
                        originalLength++;
                    } else if (strBfr.length() == 1) {
                        strBfr.insert(i, "\\");
                        i++;
                        originalLength++;
                    }
                } else if (i == strBfr.length() - 1) {
                    if (strBfr.charAt(i - 1) != '\\') {
                        strBfr.insert(i, "\\");
                        i++;
                        originalLength++;
                    }
                } else if (strBfr.charAt(i + 1) != '\\' && strBfr.charAt(i + 1) != '\'' && strBfr.charAt(i + 1) != '\"' && strBfr.charAt(i + 1) != '\n' && strBfr.charAt(i - 1) != '\\') {
                    strBfr.insert(i, "\\");
                    i++;
                    originalLength++;
                }
            }
            i++;
        }
    }

    /**
     * For each key, looks for a method declared on the component's own class named set plus the
     * key, ignoring case, and invokes it with the value as its single argument. Inherited setters
     * are not returned by getDeclaredMethods, so they are never matched. The first invocation that
     * succeeds ends the search for that key; a failing one is swallowed and the next matching name
     * is tried.
     */
    public static void applyProperties(Component component, HashMap props) {
        Method[] methods = (Method[]) null;
        Iterator iterator = props.keySet().iterator();
        try {
            methods = component.getClass().getDeclaredMethods();
        } catch (SecurityException e) {
        }
        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            String methodName = new StringBuffer().append("set").append(key).toString();
            Object value = props.get(key);
            for (int m = 0; m < methods.length; m++) {
                if (methodName.equalsIgnoreCase(methods[m].getName())) {
                    try {
                        // For the icon key, a File becomes its absolute path, and any string other
                        // than empty or "null" becomes an ImageIcon loaded from that path. Any
                        // other value type fails the String cast, and that exception is swallowed.
                        if (key.equalsIgnoreCase("icon")) {
                            if (value != null && (value instanceof File)) {
                                value = ((File) value).getAbsolutePath();
                            }
                            if (value != null && !value.equals("") && !value.equals("null")) {
                                value = new ImageIcon((String) value);
                            }
                        }
                        methods[m].invoke(component, value);
                        break;
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}

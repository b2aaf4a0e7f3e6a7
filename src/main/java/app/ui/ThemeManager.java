/*
 * Holds the application's look as static state that the rest of the UI reads directly. Class
 * loading picks the fonts from the installed font names. applyStyle then fills the public Color
 * fields for a numbered style, derives the widget gradient colours and fonts, writes a few values
 * into Swing's UIDefaults, and asks every registered StyleListener to refresh. installDefaults is
 * the usual entry point and can restore the style and font from system properties in the form that
 * buildJvmOptions writes. On Windows with style 0, one instance listens to desktop colour
 * properties and repeats the derivation whenever the system palette changes.
 */
package app.ui;

import emo.commonkit.font.FontFileParseKit;
import emo.ebeans.data.ResourceLoader;
import app.system.SystemPaths;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Instances exist only to receive Toolkit desktop property events; all theme state is static, so
 * there is never more than the single listener kept in toolkitListener.
 */
public class ThemeManager implements PropertyChangeListener {

	public static int themeVersion = 0x0001;

	/**
	 * Not read or written by any code in this class.
	 */
	public static boolean updating = false;

	public static int refreshCount = 0;

	/**
	 * These fixed colours are never reassigned by applyStyle; of the four, only thumbShadowColor
	 * is used here, as a ScrollBar default in installDefaults.
	 */
	public static Color panelGrayColor = new Color(0xCCCCCC);

	public static Color navyColor = new Color(0x000099);

	public static Color periwinkleColor = new Color(0x9999CC);

	public static Color thumbShadowColor = new Color(0x666699);

	/**
	 * 0 when os.name starts with "win", 1 when it starts with "linux", otherwise -1; it decides
	 * between system and fixed colours in applyStyle and the DPI rule in setFont.
	 */
	public static int osType;

	/**
	 * Set once in the static block: 0 on Windows with user.language "en", 64 on other Windows
	 * locales, 1 on Linux and -1 elsewhere.
	 */
	public static int localeFontOffset;

	/**
	 * Three entries in a fixed order: the chosen default Asian font, a sans font (Arial when
	 * installed, else the default), and the serif fallback; deriveWidgetFonts reads index 1.
	 */
	public static final String[] fontNames;

	public static final String defaultFontName;

	/**
	 * serifFontName and fallbackFontName always hold the same name, the first installed of Times
	 * New Roman, Times and Lucida Sans, else the default Asian font.
	 */
	public static final String serifFontName;

	public static final String fallbackFontName;

	/**
	 * Name of the UI font chosen at class load; installDefaults uses it when the EIOFontName
	 * property is missing or blank.
	 */
	public static final String uiFontName;

	/**
	 * defaultFont and baseFont are one and the same 12-point plain Font object.
	 */
	public static final Font defaultFont;

	public static final Font baseFont;

	/**
	 * Holds whatever the font listing threw at class load; when it is set, the font lookups ran
	 * against an empty list and every choice fell back to the defaults.
	 */
	public static Throwable fontLoadError;

	/**
	 * Starts as baseFont and is replaced only by setFont; buildJvmOptions and saveQuickStartColors
	 * read its size, and deriveWidgetFonts derives the widget fonts from it.
	 */
	public static Font currentFont;

	/**
	 * Kept apart from currentFont because setFont(null, ...) resizes using this stored name rather
	 * than the font's own name.
	 */
	public static String currentFontName;

	/**
	 * Not read or written by any code in this class.
	 */
	public static boolean loaded;

	/**
	 * Lets installDefaults apply a style only on its first call, unless style 8 is requested or
	 * already active.
	 */
	private static boolean defaultsInstalled;

	/**
	 * Non-null only while Windows style 0 is active; applyStyle registers it once for six desktop
	 * properties and removes it when another style is chosen.
	 */
	private static ThemeManager toolkitListener;

	/**
	 * The style last applied: 0 takes system colours, while 1, 2, 3 and 8 use fixed palettes. It
	 * is never 0 off Windows, because applyStyle maps 0 to 1 there.
	 */
	public static int styleIndex;

	/**
	 * Holds WeakReferences to StyleListener objects, so a listener stays registered only while
	 * something else keeps it reachable; notifyComponents prunes cleared entries.
	 */
	private static Vector components = new Vector();

	/** The default (automatic) colour of colour buttons, e.g. the watermark text's (a light grey). */
	public static Color defaultColor = new Color(0xC0C0C0);
	/** The gradient of ruler markers: top, centre and bottom colour. */
	public static Color gradientTopColor = new Color(0xFFFFFF);
	public static Color gradientCenterColor = new Color(0xDDE4EE);
	public static Color gradientBottomColor = new Color(0xB9C6D9);
	/** The outline and the fill of ruler markers. */
	public static Color markerBorderColor = new Color(0x5A6E8C);
	public static Color markerFillColor = new Color(0xF4F6FA);
	/**
	 * The colour fields from here to toolbarEdgeColor are set by applyStyle. A style branch that
	 * skips a field leaves that field at its earlier value, or null when no earlier style set it.
	 * Style 3, for example, never sets menuColor, buttonPressedColor or tabSelectedColor.
	 */
	public static Color selectionBaseColor;
	public static Color selectionColor;
	public static Color focusColor;
	public static Color trackColor;
	public static Color thumbColor;
	public static Color thumbBorderColor;
	public static Color hoverColor;
	public static Color lightestColor;
	public static Color borderColor;
	public static Color shadowColor;
	public static Color highlightColor;
	public static Color darkTintColor;
	public static Color midTintColor;
	public static Color lightTintColor;
	public static Color accentColor;
	public static Color accentDarkColor;
	public static Color gridLineColor;
	public static Color linkColor;
	public static Color warningColor;
	public static Color deepAccentColor;
	public static Color softAccentColor;
	public static Color paleColor;
	public static Color paleAccentColor;
	public static Color mutedAccentColor;
	public static Color paleHighlightColor;
	public static Color tabColor;
	public static Color tabDarkColor;
	public static Color tabSelectedColor;
	public static Color tabHoverColor;
	public static Color tabBorderColor;
	public static Color tabShadowColor;
	public static Color tabTextColor;
	public static Color headerColor;
	public static Color headerTextColor;
	public static Color headerShadowColor;
	public static Color toolbarColor;
	public static Color toolbarHoverColor;
	public static Color toolbarPressedColor;
	public static Color toolbarBorderColor;
	public static Color buttonColor;
	public static Color translucentColor;
	public static Color overlayColor;
	public static Color buttonBorderColor;
	public static Color buttonFaceColor;
	public static Color buttonHoverColor;
	public static Color buttonPressedColor;
	public static Color buttonShadowColor;
	public static Color menuColor;
	public static Color menuHighlightColor;
	public static Color menuBackgroundColor;
	public static Color menuSelectedColor;
	public static Color menuBorderColor;
	public static Color menuShadowColor;
	public static Color menuDisabledColor;
	public static Color menuTextShadowColor;
	public static Color menuIconColor;
	public static Color scrollTrackColor;
	public static Color scrollThumbColor;
	public static Color scrollBorderColor;
	public static Color dropdownColor;
	public static Color dropdownHoverColor;
	public static Color dropdownPressedColor;
	public static Color dropdownBorderColor;
	public static Color listSelectedColor;
	public static Color listFocusColor;
	public static Color listAccentColor;
	public static Color listHoverColor;
	public static Color selectionTranslucent;
	public static Color inputTextColor;
	public static Color inputBorderColor;
	public static Color thumbDarkColor;
	public static Color menuTextColor;
	public static Color windowBackgroundColor;
	public static Color darkBackgroundColor;
	public static Color lightBackgroundColor;
	public static Color windowTextColor;
	public static Color frameBackgroundColor;
	public static Color inactiveBorderColor;
	public static Color inactiveCaptionBorderColor;

	/**
	 * The fields from here to toolbarEdgeColor are set by applyStyle; on Windows with style 0,
	 * propertyChange also updates several of them.
	 */
	public static Color inactiveTextColor;

	public static Color inactiveCaptionColor;

	public static Color inactiveGradientColor;

	/**
	 * Set to the UI font name at class load and copied into currentFontName.
	 */
	public static String primaryFontName;

	public static Color infoTextColor;

	/**
	 * Not read or written by any code in this class.
	 */
	public static int colorScheme;

	public static Color infoColor;

	public static Color scrollThumbFaceColor;

	public static Color scrollTrackFaceColor;

	public static Color controlDarkColor;

	public static Color lightBorderColor;
	public static Color borderShadowColor;
	public static Color activeBorderColor;
	public static Color activeCaptionTextColor;
	public static Color activeCaptionColor;
	public static Color activeGradientColor;
	public static Color controlTextColor;
	public static Color controlColor;
	public static Color controlShadowColor;
	public static Color controlLightColor;
	public static Color textForegroundColor;
	public static Color selectionTextColor;
	public static Color selectionBackgroundColor;
	public static Color textHighlightColor;
	public static Color fieldTextColor;
	public static Color mdiBackgroundColor;
	public static Color mdiMixColor;
	public static Color controlTranslucentColor;
	public static Color selectionTranslucentColor;
	public static Color deepBlueColor;
	public static Color transparentYellowColor;
	public static Color lightFaceColor;
	public static Color controlMutedColor;
	public static Color controlHighlightColor;
	public static Color gradientStartColor;
	public static Color gradientMidColor;
	public static Color gradientLowColor;
	public static Color gradientEndColor;
	public static Color disabledTextColor;
	public static Color backgroundMixColor;
	public static Color selectionDarkColor;
	public static Color selectionShadowColor;
	public static Color toolbarEdgeColor;

	/** Bits of the widget look (4096: the alternate style of ComponentUtil2.getStyleFlag). */
	public static int uiFlags;
	/** True for the classic (flat, grey) look without gradients. */
	public static boolean classicStyle;
	/** Non-zero when pop-up windows take the focus. */
	public static int windowFocusMode;
	/** The Latin font name that goes with primaryFontName. */
	public static String secondaryFontName;
	/** The fonts of labels and menu texts, made from currentFont. */
	public static Font plainFont;
	/**
	 * Derived by deriveWidgetFonts from currentFont as plain, bold and italic variants; labelFont
	 * is the same object as plainFont.
	 */
	public static Font boldFont;
	public static Font italicFont;
	public static Font labelFont;
	/**
	 * Colours of the painted widgets (ComponentUtil2): the four gradient stops of buttons, tabs
	 * and hovered buttons from top to bottom, their edges, grips and panels. deriveWidgetColors
	 * makes them from the colours of the current style.
	 */
	public static Color buttonTop, buttonUpperMid, buttonLowerMid, buttonBottom;
	public static Color rolloverTop, rolloverUpperMid, rolloverLowerMid, rolloverBottom;
	public static Color altRolloverTop, altRolloverUpperMid, altRolloverLowerMid, altRolloverBottom;
	public static Color tabTop, tabUpperMid, tabLowerMid, tabBottom;
	public static Color tabBorder, tabActiveBorder;
	public static Color buttonBorderLight, buttonBorderDark, buttonCorner;
	public static Color rolloverBorderLight, rolloverBorderDark, rolloverCorner;
	public static Color arrowColor, disabledForeground;
	public static Color gripLight, gripDark;
	public static Color panelHighlight, panelShadow, panelBackground;
	public static Color toolbarBackground, toolbarShadow, toolbarHighlight;

	static {

		Vector allFontName;
		// A prefix test on the lowercased os.name decides the platform; any name not starting with
		// "win" or "linux" gets -1 for both osType and localeFontOffset.
		String osName = System.getProperty("os.name").toLowerCase();
		boolean win = osName.startsWith("win");
		boolean linux = osName.startsWith("linux");
		if (win) {
			osType = 0;
			if ("en".equalsIgnoreCase(System.getProperty("user.language"))) {
				localeFontOffset = 0;
			} else {
				localeFontOffset = 64;
			}
		} else if (linux) {
			localeFontOffset = 1;
			osType = 1;
		} else {
			localeFontOffset = -1;
			osType = -1;
		}
		// Throwable is caught so that class initialisation cannot fail on font enumeration; the
		// error is kept and an empty list makes every later lookup miss.
		try {
			allFontName = FontFileParseKit.getAllFontName();
		} catch (Throwable e) {
			fontLoadError = e;
			allFontName = new Vector();
		}
		// A TreeSet gives fast contains checks over the installed names, and duplicate names
		// collapse into one entry.
		TreeSet set = new TreeSet(allFontName);
		String ffd = null;
		// The three preferred names are checked in order, and the first one installed becomes the
		// default font.
		if (set.contains("永中宋体")) {
			ffd = "永中宋体";
		} else if (set.contains("Yozo Song")) {
			ffd = "Yozo Song";
		} else if (set.contains("宋体")) {
			ffd = "宋体";
		}
		if (ffd == null) {
			// If none was found, a bundled list is read with one candidate name per line; CR or LF
			// ends a line, and a missing resource counts as an empty list (n = 0).
			char[] asianfone = ResourceLoader.readChars("/b/m/asianfont.txt", false);
			int start = 0;
			int mask = 1;
			int n = asianfone != null ? asianfone.length : 0;
			// The loop runs one step past the end and treats that position as a newline, so a last
			// line without a terminator is still examined.
			for (int i = 0; i <= n; i++) {
				char c = i == n ? '\n' : asianfone[i];
				if (c == '\r' || c == '\n') {
					int len = i - start;
					// Lines shorter than two characters are skipped, including the empty "line"
					// between the CR and LF of a CRLF pair.
					if (len >= 2) {
						// a leading digit 1-6 is a flag; lines whose flag lacks the mask bit are skipped
						c = asianfone[start];
						if (c <= '6' && c >= '1') {
							start++;
							len--;
							if ((c & mask) == 0) {
								len = 0;
							}
						}
						// After its flag is removed, a name still needs at least two characters;
						// it is trimmed before the lookup.
						if (len >= 2) {
							String font = String.valueOf(asianfone, start, len).trim();
							// The first listed name that is also installed wins, and break stops
							// the scan.
							if (set.contains(font)) {
								ffd = font;
								break;
							}
						}
					}
					// The next line starts just after the terminator, whether or not the current
					// line was used.
					start = i + 1;
				}
			}
			// Last resort: the first name from the font kit's Asian list, or the logical font
			// "Dialog" when that list is empty.
			if (ffd == null) {
				Vector asianfonts = FontFileParseKit.getAsianName();
				ffd = asianfonts.size() > 0 ? (String) asianfonts.get(0) : "Dialog";
			}
		}
		// The sans choice is Arial when installed; otherwise it falls back to the default Asian
		// font.
		String sf = ffd;
		if (set.contains("Arial")) {
			sf = "Arial";
		}
		String fallbackFont = ffd;
		if (set.contains("Times New Roman")) {
			fallbackFont = "Times New Roman";
		} else if (set.contains("Times")) {
			fallbackFont = "Times";
		} else if (set.contains("Lucida Sans")) {
			fallbackFont = "Lucida Sans";
		}
		// Both the serif and the fallback names receive the same value, the first installed of
		// Times New Roman, Times and Lucida Sans, else the default font.
		defaultFontName = ffd;
		serifFontName = fallbackFont;
		fallbackFontName = fallbackFont;
		fontNames = new String[] { ffd, sf, fallbackFont };
		// fallbackFont is reused here for the UI font. Windows prefers the two YaHei names and
		// other systems the three WenQuanYi names, both lists checked in order; otherwise the
		// default Asian font is used.
		fallbackFont = ffd;
		if (osType == 0) {
			if (set.contains("微软雅黑")) {
				fallbackFont = "微软雅黑";
			} else if (set.contains("Microsoft YaHei")) {
				fallbackFont = "Microsoft YaHei";
			}
		} else {
			if (set.contains("文泉驿微米黑")) {
				fallbackFont = "文泉驿微米黑";
			} else if (set.contains("WenQuanYi Micro Hei")) {
				fallbackFont = "WenQuanYi Micro Hei";
			} else if (set.contains("文泉驿正黑")) {
				fallbackFont = "文泉驿正黑";
			}
		}
		// The UI font starts at 12 points plain, and currentFont starts as this same object until
		// setFont replaces it.
		defaultFont = baseFont = new Font(fallbackFont, Font.PLAIN, 12);
		uiFontName = fallbackFont;
		primaryFontName = fallbackFont;
		currentFont = baseFont;
		currentFontName = primaryFontName;
		// This call must come last, because it reads fontNames[1] and currentFont, both assigned
		// just above.
		deriveWidgetFonts();
	}

	public static void installDefaults(int lookAndFeelType) {
		// -1 asks for the style and font saved by buildJvmOptions. Any missing or unparsable
		// property lands in the catch and selects style 3, even after a parsed style or setFont
		// has already taken effect.
		if (lookAndFeelType == -1) {
			String lfname = System.getProperty("EIOlfname");
			try {
				lookAndFeelType = Integer.parseInt(lfname);
				String fontName = System.getProperty("EIOFontName");
				if (fontName == null || fontName.trim().length() == 0) {
					fontName = uiFontName;
				}
				// OR-ing in 0x1000 tells setFont that the saved size is in pixels: 16 becomes
				// 0x1010, which is above 4096, so 16 px is used. A saved size of 0 gives exactly
				// 4096, which is read as 4096 points instead.
				int size = Integer.parseInt(System.getProperty("EIOFontSize"));
				setFont(fontName, size | 0x1000);
			} catch (Throwable e) {
				lookAndFeelType = 3;
			}
		}
		// After the first call, the style is reapplied only when style 8 is requested or already
		// current; other later calls only rewrite the UIDefaults entries below.
		if (!defaultsInstalled || lookAndFeelType == 8 || styleIndex == 8) {
			applyStyle(lookAndFeelType);
			defaultsInstalled = true;
		}
		UIDefaults defaults = UIManager.getDefaults();
		// These UIDefaults entries are rewritten on every call, whether or not a style was
		// applied; ScrollBarUI is given as a class name string.
		defaults.put("ScrollBarUI", "app.ui.HoverScrollBarUI");
		defaults.put("controlDkShadow", Color.black);
		defaults.put("ScrollBar.thumbHighlight", Color.white);
		defaults.put("ScrollBar.thumbLightShadow", new Color(100, 100, 100));
		defaults.put("ScrollBar.thumbDarkShadow", thumbShadowColor);
		defaults.put("ScrollBar.trackHighlight", new Color(225, 225, 225));
		defaults.put("List.focusCellHighlightBorder", Borders.listFocusBorder);
	}

	public static void setFont(String fontName, int size) {
		// Linux always assumes 96 DPI; other systems ask the toolkit for the screen resolution.
		int dpi = osType == 1 ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();
		int bitmapSize;
		if (fontName == null) {
			// With no name, the font is reset to dpi / 6 pixels (16 at 96 DPI, which is 12 points)
			// under the stored currentFontName, and nothing happens if the size already matches.
			bitmapSize = dpi / 6;
			if (bitmapSize == currentFont.getSize()) {
				return;
			}
			fontName = currentFontName;
		} else {
			// sizes above 0x1000 carry a pixel size in the low 12 bits, others are points
			if (size > 4096) {
				// Worked values: 0x1010 gives 16 px. A plain 12 gives 12 * 96 / 72 = 16 px at 96
				// DPI, or 12 * 120 / 72 = 20 px at 120 DPI.
				bitmapSize = size & 0x0FFF;
			} else {
				bitmapSize = (size * dpi) / 72;
			}
			currentFontName = fontName;
		}
		// Only currentFont changes here; the widget fonts follow on the next deriveWidgetColors
		// run, which happens in applyStyle or propertyChange.
		currentFont = new Font(fontName, 0, bitmapSize);
	}

	public static String buildJvmOptions() {
		// The result is read back by installDefaults(-1). The font name is written only on
		// Windows, so elsewhere the UI font name is used on restart. The size written is
		// currentFont's pixel size, which installDefaults reads back as pixels. On Linux with
		// style 1 at 16 px the result is " -DEIOlfname=1 -DEIOFontSize=16 ".
		return new StringBuilder(" -DEIOlfname=").append(styleIndex)
				.append((osType == 0) ? (" -DEIOFontName=\"" + currentFontName + "\"") : "")
				.append(" -DEIOFontSize=").append(currentFont.getSize()).append(" ").toString();
	}

	public static int getStyleIndex() {
		return styleIndex;
	}

	public static void applyStyle(int lookAndFeelType) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		// On Windows the selection colours always come from the system. The desktop property
		// listener exists only under style 0, and the null check stops it from being registered
		// twice.
		if (osType == 0) {
			selectionTextColor = SystemColor.textHighlightText;
			selectionBackgroundColor = SystemColor.textHighlight;
			ThemeManager theme = toolkitListener;
			if (lookAndFeelType == 0) {
				// Style 0 takes the frame background from the desktop property, and deriveColors
				// later blends it with the control colour.
				frameBackgroundColor = (Color) tk.getDesktopProperty("win.frame.backgroundColor");
				if (theme == null) {
					toolkitListener = theme = new ThemeManager();
					tk.addPropertyChangeListener("win.frame.inactiveCaptionGradientColor", theme);
					tk.addPropertyChangeListener("win.frame.activeCaptionGradientColor", theme);
					tk.addPropertyChangeListener("win.3d.backgroundColor", theme);
					tk.addPropertyChangeListener("win.item.highlightColor", theme);
					tk.addPropertyChangeListener("win.mdi.backgroundColor", theme);
					tk.addPropertyChangeListener("win.frame.backgroundColor", theme);
				}
			} else if (theme != null) {
				toolkitListener = null;
				tk.removePropertyChangeListener("win.frame.inactiveCaptionGradientColor", theme);
				tk.removePropertyChangeListener("win.frame.activeCaptionGradientColor", theme);
				tk.removePropertyChangeListener("win.3d.backgroundColor", theme);
				tk.removePropertyChangeListener("win.item.highlightColor", theme);
				tk.removePropertyChangeListener("win.mdi.backgroundColor", theme);
				tk.removePropertyChangeListener("win.frame.backgroundColor", theme);
			}
		} else {
			// Off Windows the selection colours are fixed, and style 0 becomes style 1 because
			// there is no system palette to follow.
			selectionTextColor = Color.white;
			selectionBackgroundColor = rgbColor(10, 36, 106);
			if (lookAndFeelType == 0) {
				lookAndFeelType = 1;
			}
		}

		// styleIndex is recorded after the mapping, so it always holds the style actually applied.
		styleIndex = lookAndFeelType;
		// These list, dropdown and warning colours are the same for every style; style 0
		// overwrites selectionTranslucent further down.
		listSelectedColor = rgbColor(254, 236, 208);
		listFocusColor = rgbColor(252, 217, 159);
		listAccentColor = rgbColor(250, 189, 90);
		listHoverColor = rgbColor(253, 228, 186);
		dropdownColor = rgbColor(255, 221, 180);
		dropdownHoverColor = rgbColor(255, 191, 114);
		dropdownPressedColor = rgbColor(227, 146, 51);
		dropdownBorderColor = rgbColor(255, 182, 96);

		gridLineColor = new Color(0xb2b2b2);

		linkColor = new Color(0x9bafff);
		warningColor = rgbColor(251, 202, 106);

		selectionTranslucent = new Color(0xffeec2);

		transparentYellowColor = rgbaColor(255, 255, 100, 70);

		// Style 0 follows the system: colours come from SystemColor and desktop properties, and
		// most palette fields come from deriveColors at the end of this branch.
		if (lookAndFeelType == 0) {
			windowBackgroundColor = rgbColor(246, 246, 246);
			menuTextColor = SystemColor.menuText;

			lightBackgroundColor = windowBackgroundColor.brighter();

			darkBackgroundColor = windowBackgroundColor.darker();

			windowTextColor = SystemColor.windowText;

			inactiveCaptionColor = SystemColor.inactiveCaption;

			inactiveGradientColor = (Color) tk.getDesktopProperty("win.frame.inactiveCaptionGradientColor");
			inactiveTextColor = SystemColor.inactiveCaptionText;
			infoColor = SystemColor.info;
			infoTextColor = SystemColor.infoText;

			activeCaptionColor = SystemColor.activeCaption;

			activeGradientColor = (Color) tk.getDesktopProperty("win.frame.activeCaptionGradientColor");
			activeCaptionTextColor = SystemColor.activeCaptionText;

			controlColor = SystemColor.control;
			controlTextColor = SystemColor.controlText;
			controlShadowColor = SystemColor.controlShadow;
			controlLightColor = SystemColor.controlLtHighlight;

			// The control colour at alpha 150, so it is partly transparent.
			controlTranslucentColor = rgbaColor(controlColor.getRed(), controlColor.getGreen(),
					controlColor.getBlue(), 150);

			scrollThumbFaceColor = controlColor;

			controlDarkColor = controlShadowColor;
			lightBorderColor = rgbColor(230, 230, 230);
			borderShadowColor = rgbColor(210, 210, 210);
			textForegroundColor = SystemColor.textText;
			Color highlight = SystemColor.textHighlight;

			// The highlight colour at alpha 70, which is also copied into
			// selectionTranslucentColor below.
			selectionTranslucent = rgbaColor(highlight.getRed(), highlight.getGreen(), highlight.getBlue(), 70);

			textHighlightColor = highlight;
			fieldTextColor = menuTextColor;
			mdiBackgroundColor = (Color) tk.getDesktopProperty("win.mdi.backgroundColor");

			selectionTranslucentColor = selectionTranslucent;

			controlMutedColor = controlColor;

			// Each channel is compressed from 0..255 into 203..255; a control channel of 240 gives
			// 240 * 52 / 255 = 48, and 48 + 203 = 251.
			controlHighlightColor = rgbColor(
					(controlColor.getRed() * 52 / 255) + 203,
					(controlColor.getGreen() * 52 / 255) + 203,
					(controlColor.getBlue() * 52 / 255) + 203
			);

			// Multiplying by 34/64 darkens each channel to about 53%; 51 becomes 34 * 51 / 64 =
			// 27.
			selectionDarkColor = rgbColor(
					34 * highlight.getRed() / 64,
					34 * highlight.getGreen() / 64,
					34 * highlight.getBlue() / 64
			);
			selectionShadowColor = rgbColor(
					34 * controlColor.getRed() / 64,
					34 * controlColor.getGreen() / 64,
					34 * controlColor.getBlue() / 64
			);

			toolbarEdgeColor = new Color(0xb2b2b2);

			backgroundMixColor = controlColor;

			// shadeComponent steps 0, 1, 12 and 23 give four increasingly lighter versions of the
			// control colour for the gradient stops.
			gradientStartColor = new Color(shadeComponent(controlColor.getRed(), 0), shadeComponent(controlColor.getGreen(), 0), shadeComponent(controlColor.getBlue(), 0));
			gradientMidColor = new Color(shadeComponent(controlColor.getRed(), 1), shadeComponent(controlColor.getGreen(), 1), shadeComponent(controlColor.getBlue(), 1));

			gradientLowColor = new Color(shadeComponent(controlColor.getRed(), 12), shadeComponent(controlColor.getGreen(), 12), shadeComponent(controlColor.getBlue(), 12));
			gradientEndColor = new Color(shadeComponent(controlColor.getRed(), 23), shadeComponent(controlColor.getGreen(), 23), shadeComponent(controlColor.getBlue(), 23));

			// This call must follow the assignments of controlColor and frameBackgroundColor; it
			// sets the palette fields that the other styles assign as literals.
			deriveColors(controlColor, frameBackgroundColor);

		} else if (lookAndFeelType == 1) {
			// Style 1 is a fixed palette, and its gradient stops are literal colours rather than
			// shadeComponent results.
			selectionBaseColor = rgbColor(212, 227, 252);
			selectionColor = selectionBaseColor;
			trackColor = rgbColor(222, 244, 253);
			thumbColor = rgbColor(139, 185, 253);
			thumbBorderColor = rgbColor(104, 160, 253);
			hoverColor = rgbColor(148, 215, 253);
			lightestColor = rgbColor(235, 243, 253);
			borderColor = rgbColor(165, 201, 254);
			shadowColor = rgbColor(136, 183, 254);
			focusColor = highlightColor = rgbColor(199, 221, 252);

			darkTintColor = rgbColor(1, 21, 172);
			midTintColor = rgbColor(68, 149, 232);
			lightTintColor = rgbColor(129, 188, 249);
			accentColor = rgbColor(97, 110, 205);
			accentDarkColor = rgbColor(166, 172, 221);

			deepAccentColor = rgbColor(57, 85, 187);
			softAccentColor = rgbColor(116, 138, 221);
			paleColor = rgbColor(231, 241, 254);
			paleAccentColor = rgbColor(172, 204, 247);

			mutedAccentColor = rgbColor(141, 181, 238);
			paleHighlightColor = rgbColor(227, 238, 253);
			tabColor = rgbColor(195, 219, 251);
			tabDarkColor = rgbColor(98, 168, 242);
			tabSelectedColor = rgbColor(195, 219, 251);

			tabHoverColor = rgbColor(123, 184, 253);
			tabBorderColor = rgbColor(15, 124, 236);
			tabShadowColor = rgbColor(81, 158, 240);
			tabTextColor = rgbColor(46, 131, 215);
			headerColor = rgbColor(183, 211, 241);
			headerTextColor = rgbColor(160, 196, 237);

			headerShadowColor = rgbColor(164, 190, 226);
			toolbarColor = rgbColor(247, 250, 252);
			toolbarHoverColor = rgbColor(186, 211, 244);
			toolbarPressedColor = rgbColor(157, 194, 246);
			toolbarBorderColor = rgbColor(189, 223, 244);
			buttonColor = rgbColor(138, 168, 229);
			buttonBorderColor = rgbColor(42, 102, 201);
			buttonFaceColor = rgbColor(232, 240, 252);
			buttonHoverColor = rgbColor(231, 246, 252);

			buttonPressedColor = rgbColor(82, 135, 248);
			buttonShadowColor = rgbColor(25, 88, 248);
			menuColor = rgbColor(129, 184, 247);
			menuHighlightColor = rgbColor(241, 251, 254);

			menuBackgroundColor = rgbColor(143, 202, 252);
			menuSelectedColor = rgbColor(63, 121, 252);
			menuBorderColor = rgbColor(184, 217, 254);
			menuShadowColor = rgbColor(73, 122, 204);
			menuDisabledColor = rgbColor(146, 173, 207);
			menuTextShadowColor = rgbColor(61, 88, 111);

			menuIconColor = rgbColor(112, 149, 211);
			translucentColor = rgbaColor(185, 212, 253, 178);
			overlayColor = rgbColor(147, 190, 249);

			scrollTrackColor = rgbColor(244, 248, 253);
			scrollThumbColor = rgbColor(205, 223, 253);

			scrollBorderColor = rgbColor(243, 247, 254);

			inputBorderColor = rgbColor(46, 60, 132);

			mdiBackgroundColor = rgbColor(146, 156, 177);

			controlColor = rgbColor(220, 236, 255);
			windowBackgroundColor = rgbColor(244, 247, 251);

			menuTextColor = Color.black;

			lightBackgroundColor = windowBackgroundColor.brighter();
			darkBackgroundColor = windowBackgroundColor.darker();
			frameBackgroundColor = Color.white;
			windowTextColor = Color.black;
			inactiveCaptionColor = rgbColor(115, 147, 231);
			inactiveGradientColor = rgbColor(135, 174, 234);
			inactiveTextColor = rgbColor(250, 237, 210);
			infoColor = rgbColor(248, 255, 227);
			infoTextColor = Color.black;
			activeCaptionColor = rgbColor(11, 11, 226);
			activeGradientColor = rgbColor(21, 116, 252);
			activeCaptionTextColor = Color.white;
			controlTextColor = Color.black;
			controlShadowColor = controlColor.darker();
			controlLightColor = controlColor.brighter();

			scrollThumbFaceColor = rgbColor(190, 195, 243);

			controlDarkColor = rgbColor(158, 165, 231);
			lightBorderColor = rgbColor(226, 234, 249);
			borderShadowColor = rgbColor(209, 220, 240);
			textForegroundColor = Color.black;
			textHighlightColor = Color.black;
			fieldTextColor = Color.black;

			controlMutedColor = rgbColor(180, 206, 250);

			controlHighlightColor = rgbColor(230, 239, 253);

			selectionTranslucentColor = rgbaColor(113, 166, 253, 80);

			controlTranslucentColor = rgbColor(130, 186, 254);

			selectionDarkColor = rgbColor(45, 55, 251);
			selectionShadowColor = rgbColor(45, 55, 251);

			toolbarEdgeColor = rgbColor(159, 188, 254);

			backgroundMixColor = rgbColor(156, 188, 252);

			gradientEndColor = new Color(221, 236, 254);

			gradientLowColor = new Color(196, 219, 249);

			gradientMidColor = new Color(129, 169, 226);
			gradientStartColor = new Color(129, 169, 226);
		} else if (lookAndFeelType == 2) {
			// Style 2 is a fixed palette. Its first three gradient stops are shaded from
			// backgroundMixColor's channels (219, 188, 233); for example, red 219 gives 225, 220
			// and 237 at steps 0, 1 and 12.
			selectionBaseColor = rgbColor(241, 232, 252);
			selectionColor = selectionBaseColor;
			trackColor = rgbColor(248, 239, 254);
			thumbColor = rgbColor(211, 183, 238);
			thumbBorderColor = rgbColor(187, 165, 214);
			hoverColor = rgbColor(231, 217, 249);
			lightestColor = rgbColor(246, 238, 250);
			borderColor = rgbColor(224, 206, 231);
			shadowColor = rgbColor(211, 191, 230);
			focusColor = highlightColor = rgbColor(235, 222, 251);

			darkTintColor = rgbColor(91, 77, 139);
			midTintColor = rgbColor(192, 151, 231);
			lightTintColor = rgbColor(175, 158, 201);
			accentColor = rgbColor(147, 112, 177);
			accentDarkColor = rgbColor(148, 135, 189);

			deepAccentColor = rgbColor(114, 100, 158);
			softAccentColor = rgbColor(187, 170, 215);
			paleColor = rgbColor(240, 234, 247);
			paleAccentColor = rgbColor(207, 200, 224);

			mutedAccentColor = rgbColor(202, 185, 227);
			paleHighlightColor = rgbColor(234, 230, 238);
			tabColor = rgbColor(214, 207, 228);
			tabDarkColor = rgbColor(150, 132, 146);
			tabSelectedColor = rgbColor(195, 219, 251);

			tabHoverColor = rgbColor(175, 165, 179);
			tabBorderColor = rgbColor(144, 135, 173);
			tabShadowColor = rgbColor(175, 165, 197);
			tabTextColor = rgbColor(144, 135, 173);
			headerColor = rgbColor(207, 202, 220);
			headerTextColor = rgbColor(199, 193, 214);

			headerShadowColor = rgbColor(202, 197, 220);
			toolbarColor = rgbColor(245, 238, 245);
			toolbarHoverColor = rgbColor(237, 217, 241);
			toolbarPressedColor = rgbColor(233, 208, 235);
			toolbarBorderColor = rgbColor(248, 236, 251);
			buttonColor = rgbColor(191, 161, 194);
			buttonBorderColor = rgbColor(149, 139, 168);
			buttonFaceColor = rgbColor(245, 245, 245);
			buttonHoverColor = rgbColor(246, 241, 249);

			buttonPressedColor = rgbColor(164, 132, 206);
			buttonShadowColor = rgbColor(124, 72, 210);
			menuColor = rgbColor(205, 178, 239);
			menuHighlightColor = rgbColor(250, 245, 235);
			menuBackgroundColor = rgbColor(194, 152, 216);

			menuSelectedColor = rgbColor(144, 97, 219);
			menuBorderColor = rgbColor(218, 184, 240);
			menuShadowColor = rgbColor(115, 73, 176);
			menuDisabledColor = rgbColor(190, 181, 198);
			menuTextShadowColor = rgbColor(95, 86, 86);

			menuIconColor = rgbColor(159, 139, 173);
			translucentColor = rgbaColor(218, 212, 236, 178);
			overlayColor = rgbColor(201, 189, 213);

			scrollTrackColor = rgbColor(245, 245, 245);
			scrollThumbColor = rgbColor(241, 230, 244);

			scrollBorderColor = rgbColor(253, 248, 253);

			inputBorderColor = rgbColor(132, 121, 149);

			mdiBackgroundColor = rgbColor(152, 144, 156);

			controlColor = rgbColor(251, 245, 252);

			windowBackgroundColor = rgbColor(254, 248, 254);

			menuTextColor = Color.black;

			lightBackgroundColor = windowBackgroundColor.brighter();

			darkBackgroundColor = windowBackgroundColor.darker();
			frameBackgroundColor = Color.white;
			windowTextColor = Color.black;

			inactiveCaptionColor = rgbColor(216, 189, 208);
			inactiveGradientColor = rgbColor(227, 220, 226);

			inactiveTextColor = rgbColor(248, 237, 245);
			infoColor = rgbColor(248, 255, 227);

			infoTextColor = Color.black;

			activeCaptionColor = rgbColor(230, 185, 215);

			activeGradientColor = rgbColor(240, 207, 233);

			activeCaptionTextColor = Color.white;

			controlTextColor = Color.black;

			controlShadowColor = controlColor.darker();

			controlLightColor = controlColor.brighter();

			scrollThumbFaceColor = rgbColor(241, 215, 242);

			controlDarkColor = rgbColor(218, 202, 226);

			lightBorderColor = rgbColor(246, 239, 248);
			borderShadowColor = rgbColor(243, 233, 246);
			textForegroundColor = Color.black;
			textHighlightColor = Color.black;
			fieldTextColor = Color.black;

			controlMutedColor = rgbColor(232, 215, 242);

			controlHighlightColor = rgbColor(247, 241, 250);

			selectionTranslucentColor = rgbaColor(196, 184, 213, 80);

			controlTranslucentColor = rgbColor(223, 219, 227);

			selectionDarkColor = rgbColor(161, 111, 175);
			selectionShadowColor = rgbColor(161, 111, 175);

			toolbarEdgeColor = rgbColor(233, 171, 222);

			backgroundMixColor = rgbColor(219, 188, 233);

			gradientStartColor = new Color(shadeComponent(219, 0), shadeComponent(188, 0), shadeComponent(233, 0));

			gradientMidColor = new Color(shadeComponent(219, 1), shadeComponent(188, 1), shadeComponent(233, 1));

			gradientLowColor = new Color(shadeComponent(219, 12), shadeComponent(188, 12), shadeComponent(233, 12));
			gradientEndColor = new Color(250, 247, 252);
		} else if (lookAndFeelType == 3) {
			// Style 3 is a fixed palette. Among the fields it leaves untouched are
			// gradientStartColor, the caption colours, textHighlightColor, controlHighlightColor
			// and selectionShadowColor, which all keep their earlier values.
			selectionBaseColor = rgbColor(232, 235, 243);
			selectionColor = selectionBaseColor;
			trackColor = rgbColor(226, 230, 237);
			thumbColor = rgbColor(168, 176, 188);
			thumbBorderColor = rgbColor(153, 163, 177);
			hoverColor = rgbColor(229, 234, 242);
			lightestColor = rgbColor(229, 234, 241);
			borderColor = rgbColor(205, 211, 221);
			shadowColor = rgbColor(193, 202, 215);
			focusColor = highlightColor = rgbColor(231, 236, 245);

			darkTintColor = rgbColor(119, 124, 134);
			midTintColor = rgbColor(171, 177, 189);
			lightTintColor = rgbColor(163, 163, 163);
			accentColor = rgbColor(135, 140, 151);
			accentDarkColor = rgbColor(186, 190, 208);

			deepAccentColor = rgbColor(189, 164, 123);
			softAccentColor = rgbColor(212, 191, 156);
			mutedAccentColor = rgbColor(203, 209, 217);

			tabColor = rgbColor(179, 191, 211);
			tabDarkColor = rgbColor(105, 116, 135);
			tabHoverColor = rgbColor(208, 212, 216);

			tabBorderColor = rgbColor(152, 158, 162);
			tabShadowColor = rgbColor(167, 174, 179);

			tabTextColor = rgbColor(119, 122, 125);
			headerColor = rgbColor(248, 238, 206);
			headerTextColor = rgbColor(241, 228, 183);

			headerShadowColor = rgbColor(177, 185, 199);
			// Chained assignments give toolbarColor and paleColor, and the two pairs below,
			// identical values.
			toolbarColor = paleColor = rgbColor(251, 251, 251);

			toolbarHoverColor = paleAccentColor = rgbColor(225, 230, 236);
			toolbarPressedColor = rgbColor(215, 215, 215);
			toolbarBorderColor = paleHighlightColor = rgbColor(235, 237, 240);
			buttonColor = rgbColor(182, 184, 187);
			buttonBorderColor = rgbColor(163, 168, 175);
			buttonFaceColor = rgbColor(227, 231, 231);

			buttonHoverColor = rgbColor(224, 235, 242);
			buttonShadowColor = rgbColor(191, 197, 205);
			menuHighlightColor = rgbColor(245, 235, 204);
			menuBackgroundColor = rgbColor(252, 216, 106);

			menuSelectedColor = rgbColor(248, 197, 76);
			menuBorderColor = rgbColor(250, 225, 171);
			menuShadowColor = rgbColor(171, 171, 171);
			menuDisabledColor = rgbColor(194, 204, 211);
			menuTextShadowColor = rgbColor(125, 97, 73);
			menuIconColor = rgbColor(189, 192, 196);
			translucentColor = rgbaColor(248, 241, 219, 178);
			overlayColor = rgbColor(251, 247, 226);
			scrollTrackColor = rgbColor(254, 254, 254);

			scrollThumbColor = rgbColor(219, 224, 227);

			scrollBorderColor = rgbColor(248, 251, 252);
			inputBorderColor = rgbColor(129, 118, 82);
			mdiBackgroundColor = rgbColor(205, 209, 214);
			controlColor = rgbColor(229, 231, 232);

			windowBackgroundColor = rgbColor(253, 251, 248);

			menuTextColor = Color.black;

			lightBackgroundColor = windowBackgroundColor.brighter();

			darkBackgroundColor = windowBackgroundColor.darker();

			frameBackgroundColor = Color.white;
			windowTextColor = Color.black;

			infoColor = rgbColor(248, 255, 227);

			infoTextColor = Color.black;

			controlTextColor = Color.black;

			controlShadowColor = controlColor.darker();

			controlLightColor = controlColor.brighter();

			scrollThumbFaceColor = rgbColor(247, 210, 174);

			controlDarkColor = rgbColor(211, 175, 141);
			lightBorderColor = rgbColor(244, 232, 219);
			borderShadowColor = rgbColor(235, 233, 210);
			textForegroundColor = Color.black;

			fieldTextColor = Color.black;

			controlMutedColor = rgbColor(241, 218, 193);

			selectionTranslucentColor = rgbaColor(198, 198, 198, 80);

			controlTranslucentColor = rgbColor(245, 226, 166);

			selectionDarkColor = rgbColor(254, 172, 15);

			toolbarEdgeColor = rgbColor(196, 201, 206);

			backgroundMixColor = rgbColor(219, 224, 231);

			gradientEndColor = new Color(240, 244, 248);

			gradientLowColor = new Color(224, 228, 235);

			gradientMidColor = new Color(207, 212, 220);
		} else if (lookAndFeelType == 8) {
			// Style 8 assigns the same values as style 3; installDefaults reapplies the style on
			// every call that involves style 8.
			selectionBaseColor = rgbColor(232, 235, 243);
			selectionColor = selectionBaseColor;
			trackColor = rgbColor(226, 230, 237);
			thumbColor = rgbColor(168, 176, 188);
			thumbBorderColor = rgbColor(153, 163, 177);
			hoverColor = rgbColor(229, 234, 242);
			lightestColor = rgbColor(229, 234, 241);
			borderColor = rgbColor(205, 211, 221);
			shadowColor = rgbColor(193, 202, 215);
			focusColor = highlightColor = rgbColor(231, 236, 245);

			darkTintColor = rgbColor(119, 124, 134);
			midTintColor = rgbColor(171, 177, 189);
			lightTintColor = rgbColor(163, 163, 163);
			accentColor = rgbColor(135, 140, 151);
			accentDarkColor = rgbColor(186, 190, 208);

			deepAccentColor = rgbColor(189, 164, 123);
			softAccentColor = rgbColor(212, 191, 156);
			mutedAccentColor = rgbColor(203, 209, 217);

			tabColor = rgbColor(179, 191, 211);
			tabDarkColor = rgbColor(105, 116, 135);
			tabHoverColor = rgbColor(208, 212, 216);

			tabBorderColor = rgbColor(152, 158, 162);
			tabShadowColor = rgbColor(167, 174, 179);

			tabTextColor = rgbColor(119, 122, 125);
			headerColor = rgbColor(248, 238, 206);
			headerTextColor = rgbColor(241, 228, 183);

			headerShadowColor = rgbColor(177, 185, 199);
			toolbarColor = paleColor = rgbColor(251, 251, 251);

			toolbarHoverColor = paleAccentColor = rgbColor(225, 230, 236);
			toolbarPressedColor = rgbColor(215, 215, 215);
			toolbarBorderColor = paleHighlightColor = rgbColor(235, 237, 240);
			buttonColor = rgbColor(182, 184, 187);
			buttonBorderColor = rgbColor(163, 168, 175);
			buttonFaceColor = rgbColor(227, 231, 231);

			buttonHoverColor = rgbColor(224, 235, 242);
			buttonShadowColor = rgbColor(191, 197, 205);
			menuHighlightColor = rgbColor(245, 235, 204);
			menuBackgroundColor = rgbColor(252, 216, 106);

			menuSelectedColor = rgbColor(248, 197, 76);
			menuBorderColor = rgbColor(250, 225, 171);
			menuShadowColor = rgbColor(171, 171, 171);
			menuDisabledColor = rgbColor(194, 204, 211);
			menuTextShadowColor = rgbColor(125, 97, 73);
			menuIconColor = rgbColor(189, 192, 196);
			translucentColor = rgbaColor(248, 241, 219, 178);
			overlayColor = rgbColor(251, 247, 226);
			scrollTrackColor = rgbColor(254, 254, 254);

			scrollThumbColor = rgbColor(219, 224, 227);

			scrollBorderColor = rgbColor(248, 251, 252);
			inputBorderColor = rgbColor(129, 118, 82);
			mdiBackgroundColor = rgbColor(205, 209, 214);
			controlColor = rgbColor(229, 231, 232);

			windowBackgroundColor = rgbColor(253, 251, 248);

			menuTextColor = Color.black;

			lightBackgroundColor = windowBackgroundColor.brighter();

			darkBackgroundColor = windowBackgroundColor.darker();

			frameBackgroundColor = Color.white;
			windowTextColor = Color.black;

			infoColor = rgbColor(248, 255, 227);

			infoTextColor = Color.black;

			controlTextColor = Color.black;

			controlShadowColor = controlColor.darker();

			controlLightColor = controlColor.brighter();

			scrollThumbFaceColor = rgbColor(247, 210, 174);

			controlDarkColor = rgbColor(211, 175, 141);
			lightBorderColor = rgbColor(244, 232, 219);
			borderShadowColor = rgbColor(235, 233, 210);
			textForegroundColor = Color.black;

			fieldTextColor = Color.black;

			controlMutedColor = rgbColor(241, 218, 193);

			selectionTranslucentColor = rgbaColor(198, 198, 198, 80);

			controlTranslucentColor = rgbColor(245, 226, 166);

			selectionDarkColor = rgbColor(254, 172, 15);

			toolbarEdgeColor = rgbColor(196, 201, 206);

			backgroundMixColor = rgbColor(219, 224, 231);

			gradientEndColor = new Color(240, 244, 248);

			gradientLowColor = new Color(224, 228, 235);

			gradientMidColor = new Color(207, 212, 220);
		}

		if (lookAndFeelType != 0) {

			// The other styles derive thumbDarkColor here from their literal thumbColor; style 0
			// already set it in deriveColors, with a black guard.
			thumbDarkColor = thumbColor.darker();
		}
		disabledTextColor = rgbColor(120, 120, 120);
		// The scrollbar track lies halfway between white and the control colour: 229 gives (255 +
		// 229) / 2 = 242.
		scrollTrackFaceColor = rgbColor(
				(255 + controlColor.getRed()) / 2,
				(255 + controlColor.getGreen()) / 2,
				(255 + controlColor.getBlue()) / 2
		);

		// The MDI colour is averaged with grey 180: a channel of 120 gives 150.
		mdiMixColor = rgbColor((mdiBackgroundColor.getRed() + 180) / 2, (mdiBackgroundColor.getGreen() + 180) / 2, (mdiBackgroundColor.getBlue() + 180) / 2);
		// Each channel is mapped from 0..255 into 77..252: 255 * 44 / 64 = 175, and 175 + 77 =
		// 252.
		lightFaceColor = rgbColor(
				77 + controlColor.getRed() * 44 / 64,
				77 + controlColor.getGreen() * 44 / 64,
				77 + controlColor.getBlue() * 44 / 64
		);
		deepBlueColor = rgbColor(0, 61, 162);
		if (osType == 0) {
			inactiveCaptionBorderColor = SystemColor.inactiveCaptionBorder;
			activeBorderColor = SystemColor.activeCaptionBorder;
		} else {
			// Off Windows there are no system caption borders, so both border colours use the
			// control colour.
			inactiveCaptionBorderColor = controlColor;
			activeBorderColor = controlColor;
		}
		// The order matters: the widget colours are derived from the finished palette, then the
		// UIDefaults entries are refreshed, and only then is every live listener told to update.
		deriveWidgetColors();
		updateUiDefaults();

		notifyComponents(null);
	}

	/** Sets the widget fonts from the current font. */
	static void deriveWidgetFonts() {
		// secondaryFontName is always the sans choice from class load, whatever currentFont is.
		secondaryFontName = fontNames[1];
		// Falls back to defaultFont when currentFont is null; the three variants keep that font's
		// size.
		Font f = currentFont != null ? currentFont : defaultFont;
		plainFont = f.deriveFont(Font.PLAIN);
		boldFont = f.deriveFont(Font.BOLD);
		italicFont = f.deriveFont(Font.ITALIC);
		labelFont = plainFont;
	}

	/**
	 * Sets the widget colours and fonts above from the colours and font of the current style.
	 */
	static void deriveWidgetColors() {
		// classicStyle is true only for style 0.
		classicStyle = styleIndex == 0;
		deriveWidgetFonts();
		// The null checks cover fields that the active style never set. On a first apply of style
		// 3, buttonPressedColor and tabSelectedColor are null, so the alternate rollover falls
		// back to the hover colour and tabLowerMid to tabColor.
		Color face = buttonFaceColor != null ? buttonFaceColor : controlColor;
		// Each four-stop gradient runs from top to bottom; brighter() and darker() make the end
		// stops when no palette colour is available.
		buttonTop = controlLightColor != null ? controlLightColor : face.brighter();
		buttonUpperMid = face;
		buttonLowerMid = gradientLowColor != null ? gradientLowColor : face;
		buttonBottom = gradientEndColor != null ? gradientEndColor : face.darker();
		Color hover = buttonHoverColor != null ? buttonHoverColor : face;
		rolloverTop = hover.brighter();
		rolloverUpperMid = hover;
		rolloverLowerMid = toolbarHoverColor != null ? toolbarHoverColor : hover;
		rolloverBottom = hover.darker();
		Color pressed = buttonPressedColor != null ? buttonPressedColor : hover;
		altRolloverTop = pressed.brighter();
		altRolloverUpperMid = pressed;
		altRolloverLowerMid = toolbarPressedColor != null ? toolbarPressedColor : pressed;
		altRolloverBottom = pressed.darker();
		Color tab = tabColor != null ? tabColor : face;
		tabTop = tab.brighter();
		tabUpperMid = tab;
		tabLowerMid = tabSelectedColor != null ? tabSelectedColor : tab;
		tabBottom = tabDarkColor != null ? tabDarkColor : tab.darker();
		tabBorder = tabBorderColor != null ? tabBorderColor : controlShadowColor;
		tabActiveBorder = tabShadowColor != null ? tabShadowColor : tabBorder;
		// Edges, grips and panels use controlLightColor, controlShadowColor and controlColor
		// directly, which every style branch sets.
		buttonBorderLight = controlLightColor;
		buttonBorderDark = buttonBorderColor != null ? buttonBorderColor : controlShadowColor;
		buttonCorner = controlShadowColor;
		rolloverBorderLight = hover.brighter();
		rolloverBorderDark = toolbarBorderColor != null ? toolbarBorderColor : buttonBorderDark;
		rolloverCorner = rolloverBorderDark;
		arrowColor = controlTextColor != null ? controlTextColor : Color.black;
		disabledForeground = disabledTextColor != null ? disabledTextColor : Color.gray;
		gripLight = controlLightColor;
		gripDark = controlShadowColor;
		panelHighlight = controlLightColor;
		panelShadow = controlShadowColor;
		panelBackground = controlColor;
		toolbarBackground = toolbarColor != null ? toolbarColor : controlColor;
		toolbarShadow = toolbarEdgeColor != null ? toolbarEdgeColor : controlShadowColor;
		toolbarHighlight = controlLightColor;
		frameForegroundColor = controlTextColor != null ? controlTextColor : Color.black;
		paleBorderColor = paleAccentColor != null ? paleAccentColor : controlShadowColor;
	}

	public static void updateUiDefaults() {
		// Swing components read these entries when their UI delegates install, so the values apply
		// to components created or updated after this call.
		UIDefaults defaults = UIManager.getDefaults();
		Color color = controlColor;
		defaults.put("ScrollBar.track", scrollTrackFaceColor);
		defaults.put("ScrollBar.thumb", scrollThumbFaceColor);
		defaults.put("Panel.background", color);
		defaults.put("ComboBox.disabledBackground", color);
		defaults.put("Tree.textBackground", frameBackgroundColor);
		defaults.put("Tree.textForeground", windowTextColor);
		defaults.put("Tree.background", frameBackgroundColor);
		defaults.put("Tree.selectionForeground", selectionTextColor);
		defaults.put("Tree.selectionBackground", selectionBackgroundColor);
		defaults.put("ScrollPane.background", color);
		// Boolean.FALSE makes tabbed pane content non-opaque under every style.
		defaults.put("TabbedPane.contentOpaque", Boolean.FALSE);
	}

	private static int shadeComponent(int c, int t) {
		// Each step is 0.4 * (16 - (c + 1) / 16) / 0.6. A step of 0 shifts by 4 steps, a step of
		// 1..12 shifts by that many, and a step above 12 still adds one step per unit. For c = 229
		// the step is about 1.083, so steps 0, 12 and 23 give 233, 242 and 253. For c = 255 the
		// step is 0, so every step gives 255. A negative step returns 0.
		float ta = ((float) (c + 1) / 16.0F);
		if (t == 0) {
			return c + (int) (4 * (0.4 * (16.0F - ta) / 0.6));
		} else if (t > 0 && t <= 12) {
			return c + (int) (t * (0.4 * (16.0F - ta) / 0.6));
		} else if (t > 12) {
			return c + (int) (12 * (0.4 * (16.0F - ta) / 0.6) + (t - 12) * (0.4 * (16.0F - ta) / 0.6));
		}
		return 0;
	}

	private static Color rgbColor(int r, int g, int b) {
		// The channels are packed with no range check, so each one must already lie in 0..255, or
		// it spills into a neighbouring channel.
		return new Color((r << 16) + (g << 8) + b);
	}

	private static Color rgbaColor(int r, int g, int b, int a) {
		return new Color(r, g, b, a);
	}

	private static Color scaleColor(int rgb, float scale) {
		// Only values above 255 are clamped, since scales are positive. For channel 229, a scale
		// of 1.2 gives 274, clamped to 255, while 0.8 gives 183.
		int r = (int) (((rgb >> 16) & 0xff) * scale);
		int g = (int) (((rgb >> 8) & 0xff) * scale);
		int b = (int) ((rgb & 0xff) * scale);
		return new Color(r > 255 ? 255 : r, g > 255 ? 255 : g, b > 255 ? 255 : b);
	}

	private static Color blendColors(int first, float w1, int second, float w2) {
		// The weights need not sum to 1, and a smaller total darkens the result. For base 240 and
		// background 255, weights of 0.6 and 0.2 give 144 + 51 = 195.
		int r = (int) ((((first >> 16) & 0xff) * w1) + (((second >> 16) & 0xff) * w2));
		int g = (int) ((((first >> 8) & 0xff) * w1) + (((second >> 8) & 0xff) * w2));
		int b = (int) (((first & 0xff) * w1) + ((second & 0xff) * w2));
		return new Color(r > 255 ? 255 : r, g > 255 ? 255 : g, b > 255 ? 255 : b);
	}

	private static void deriveColors(Color base, Color bg) {
		// Alpha is masked off so that pure black compares equal to 0; the background keeps its
		// alpha, but blendColors only reads its low 24 bits.
		int baseRgb = base.getRGB() & 0xFFFFFF;
		int bgRgb = bg.getRGB();
		// Blends of the base and background colours give the selection, track, thumb and hover
		// shades; scaling the base alone gives the light, border and focus shades.
		selectionBaseColor = blendColors(baseRgb, 0.5f, bgRgb, 0.5f);

		selectionColor = blendColors(baseRgb, 0.7f, bgRgb, 0.3f);

		trackColor = blendColors(baseRgb, 0.2f, bgRgb, 0.8f);

		thumbColor = blendColors(baseRgb, 0.6f, bgRgb, 0.2f);

		thumbBorderColor = blendColors(baseRgb, 0.5f, bgRgb, 0.2f);

		hoverColor = blendColors(baseRgb, 0.4f, bgRgb, 0.6f);

		lightestColor = scaleColor(baseRgb, 1.2f);

		borderColor = base;

		shadowColor = scaleColor(baseRgb, 0.9f);

		focusColor = scaleColor(baseRgb, 1.1f);
		highlightColor = focusColor;

		// Scaling black always returns black, so a black control colour uses light grey for the
		// tint and accent colours instead.
		if (baseRgb == 0) {

			Color gray = Color.lightGray;
			darkTintColor = gray;
			midTintColor = gray;
			lightTintColor = gray;
			accentColor = gray;
			accentDarkColor = gray;
			deepAccentColor = gray;
			softAccentColor = gray;
		} else {
			darkTintColor = scaleColor(baseRgb, 0.6f);

			midTintColor = scaleColor(baseRgb, 0.8f);

			lightTintColor = scaleColor(baseRgb, 0.9f);

			accentColor = scaleColor(baseRgb, 0.7f);

			accentDarkColor = scaleColor(baseRgb, 0.8f);

			deepAccentColor = scaleColor(baseRgb, 0.7f);

			softAccentColor = scaleColor(baseRgb, 0.8f);
		}

		paleColor = scaleColor(baseRgb, 1.1f);

		paleAccentColor = scaleColor(baseRgb, 0.8f);

		mutedAccentColor = scaleColor(baseRgb, 0.7f);

		paleHighlightColor = paleColor;

		// The same black-base guard applies to the tab and header colours.
		if (baseRgb == 0) {

			Color gray = Color.lightGray;
			tabColor = gray;
			tabDarkColor = gray;
			tabSelectedColor = gray;
			tabHoverColor = gray;
			tabBorderColor = gray;
			tabShadowColor = gray;
			tabTextColor = gray;
			headerColor = gray;
			headerTextColor = gray;
		} else {

			tabColor = paleAccentColor;

			tabDarkColor = scaleColor(baseRgb, 0.6f);

			tabSelectedColor = tabColor;

			tabHoverColor = tabBorderColor = scaleColor(baseRgb, 0.9f);

			tabShadowColor = tabTextColor = scaleColor(baseRgb, 0.9f);

			headerColor = base;

			headerTextColor = base;
		}

		headerShadowColor = scaleColor(baseRgb, 0.8f);

		toolbarColor = blendColors(baseRgb, 0.2f, bgRgb, 0.8f);

		toolbarHoverColor = blendColors(baseRgb, 0.6f, bgRgb, 0.3f);

		toolbarPressedColor = blendColors(baseRgb, 0.5f, bgRgb, 0.3f);

		toolbarBorderColor = blendColors(baseRgb, 0.4f, bgRgb, 0.6f);

		buttonColor = scaleColor(baseRgb, 0.6f);

		buttonBorderColor = scaleColor(baseRgb, 0.8f);

		buttonFaceColor = base;

		// A scale of 1.0 returns an opaque copy of the base colour's RGB.
		buttonHoverColor = scaleColor(baseRgb, 1.0f);

		buttonPressedColor = scaleColor(baseRgb, 0.8f);

		buttonShadowColor = scaleColor(baseRgb, 0.6f);

		menuColor = scaleColor(baseRgb, 0.9f);

		menuHighlightColor = scaleColor(baseRgb, 1.2f);

		menuBackgroundColor = base;

		menuSelectedColor = scaleColor(baseRgb, 0.8f);

		menuBorderColor = scaleColor(baseRgb, 1.1f);

		menuShadowColor = scaleColor(baseRgb, 0.8f);

		menuDisabledColor = scaleColor(baseRgb, 0.9f);

		menuTextShadowColor = scaleColor(baseRgb, 0.6f);

		menuIconColor = scaleColor(baseRgb, 0.8f);

		translucentColor = base;

		overlayColor = base;

		scrollTrackColor = blendColors(baseRgb, 0.2f, bgRgb, 0.8f);

		scrollThumbColor = blendColors(baseRgb, 0.3f, bgRgb, 0.6f);

		scrollBorderColor = blendColors(baseRgb, 0.3f, bgRgb, 0.7f);

		if (baseRgb == 0) {
			inputBorderColor = Color.lightGray;
		} else {
			inputBorderColor = scaleColor(baseRgb, 0.5f);
		}
		// thumbColor is black when both inputs are near black, and darker() of black is still
		// black, so grey keeps the dark thumb visible.
		if (thumbColor.equals(Color.black)) {
			thumbDarkColor = Color.gray;
		} else {
			thumbDarkColor = thumbColor.darker();
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		// Events arrive only for the six Windows desktop properties registered by applyStyle under
		// style 0.
		String name = e.getPropertyName();
		Color color;
		if (name == null) {
			return;
		}
		if (name.equals("win.3d.backgroundColor")) {
			// The control-derived colours are recomputed from the stored controlColor field, not
			// from the event's value; this branch uses alpha 200 for controlTranslucentColor.
			scrollThumbFaceColor = color = controlColor;
			scrollTrackFaceColor = rgbColor((255 + color.getRed()) / 2, (255 + color.getGreen()) / 2, (255 + color.getBlue()) / 2);
			lightFaceColor = rgbColor(77 + 44 * color.getRed() / 64, 77 + 44 * color.getGreen() / 64, 77 + 44 * color.getBlue() / 64);
			controlTranslucentColor = rgbaColor(color.getRed(), color.getGreen(), color.getBlue(), 200);

			controlMutedColor = controlColor;

			controlHighlightColor = rgbColor((color.getRed() * 52 / 255) + 203, (color.getGreen() * 52 / 255) + 203, (color.getBlue() * 52 / 255) + 203);
			backgroundMixColor = controlColor;
			gradientStartColor = new Color(
					shadeComponent(color.getRed(), 0),
					shadeComponent(color.getGreen(), 0),
					shadeComponent(color.getBlue(), 0));
			gradientMidColor = new Color(shadeComponent(color.getRed(), 1), shadeComponent(color.getGreen(), 1), shadeComponent(color.getBlue(), 1));
			gradientLowColor = new Color(
					shadeComponent(color.getRed(), 12),
					shadeComponent(color.getGreen(), 12),
					shadeComponent(color.getBlue(), 12));
			gradientEndColor = new Color(shadeComponent(color.getRed(), 23), shadeComponent(color.getGreen(), 23), shadeComponent(color.getBlue(), 23));

			selectionShadowColor = rgbColor(34 * color.getRed() / 64, 34 * color.getGreen() / 64, 34 * color.getBlue() / 64);
			deriveColors(controlColor, frameBackgroundColor);
			// After a 3D or highlight change, the new colours are also written to the quick-start
			// file.
			saveQuickStartColors();
		} else if (name.equals("win.item.highlightColor")) {
			// The selection colours are recomputed from selectionBackgroundColor, which applyStyle
			// set to the system text highlight colour on Windows.
			color = selectionBackgroundColor;
			selectionTranslucent = rgbaColor(color.getRed(), color.getGreen(), color.getBlue(), 70);
			textHighlightColor = color;
			selectionDarkColor = rgbColor(34 * color.getRed() / 64, 34 * color.getGreen() / 64, 34 * color.getBlue() / 64);
			selectionTranslucentColor = selectionTranslucent;
			saveQuickStartColors();
		} else if (name.equals("win.frame.inactiveCaptionGradientColor")) {
			// The caption gradients and the MDI background take the event's new value directly,
			// cast to Color.
			inactiveGradientColor = (Color) e.getNewValue();
		} else if (name.equals("win.frame.activeCaptionGradientColor")) {
			activeGradientColor = (Color) e.getNewValue();
		} else if (name.equals("win.mdi.backgroundColor")) {
			mdiBackgroundColor = (Color) e.getNewValue();
			mdiMixColor = rgbColor((mdiBackgroundColor.getRed() + 180) / 2, (mdiBackgroundColor.getGreen() + 180) / 2, (mdiBackgroundColor.getBlue() + 180) / 2);
		} else if (name.equals("win.frame.backgroundColor")) {
			// The new frame background is stored and immediately blended again with the control
			// colour.
			deriveColors(controlColor, frameBackgroundColor = (Color) e.getNewValue());
		}
		// Every event with a non-null name ends with the widget rederivation, the UIDefaults
		// refresh and a refresh of all listeners, even for names not handled above.
		deriveWidgetColors();
		updateUiDefaults();
		notifyComponents(null);
	}

	public static void saveQuickStartColors() {
		RandomAccessFile out = null;
		String root = SystemPaths.getPath(4);
		// Nothing is written when SystemPaths gives no directory for index 4.
		if (root == null) {
			return;
		}
		root = root + File.separatorChar + "UserConfig" + File.separatorChar + "quickStartColor.properties";
		try {
			out = new RandomAccessFile(new File(root), "rw");
			// The file is truncated so that a shorter write leaves no old trailing bytes.
			out.setLength(0L);
			StringBuilder s = new StringBuilder(56);
			// Ten values follow, all newline-separated except the last: selection RGB, window
			// background RGB, gradientLowColor RGB, font pixel size, and font name. Under style 0
			// the selection is blended 30/70 with the window background, so red 0 over a
			// background of 246 gives (int)(246 * 0.7) = 172.
			if (styleIndex == 0) {
				int styleBackgroundColorRed = (int) (selectionTranslucent.getRed() * .3D + windowBackgroundColor.getRed() * .7D);
				int styleBackgroundColorGreen = (int) (selectionTranslucent.getGreen() * .3D + windowBackgroundColor.getGreen() * .7D);
				int styleBackgroundColorBlue = (int) (selectionTranslucent.getBlue() * .3D + windowBackgroundColor.getBlue() * .7D);
				s.append(styleBackgroundColorRed).append('\n');
				s.append(styleBackgroundColorGreen).append('\n');
				s.append(styleBackgroundColorBlue).append('\n');
			} else {
				s.append(selectionTranslucent.getRed()).append('\n');
				s.append(selectionTranslucent.getGreen()).append('\n');
				s.append(selectionTranslucent.getBlue()).append('\n');
			}
			s.append(windowBackgroundColor.getRed()).append('\n');
			s.append(windowBackgroundColor.getGreen()).append('\n');
			s.append(windowBackgroundColor.getBlue()).append('\n');
			s.append(gradientLowColor.getRed()).append('\n');
			s.append(gradientLowColor.getGreen()).append('\n');
			s.append(gradientLowColor.getBlue()).append('\n');
			s.append(currentFont.getSize()).append('\n');
			s.append(currentFontName);
			// getBytes() uses the platform default charset, so the file's encoding of the font
			// name depends on the system.
			out.write(s.toString().getBytes());
		} catch (Throwable e) {
		}
		if (out != null) {
			try {
				out.close();
			} catch (Throwable e) {
			}
		}
	}

	public static void registerComponent(StyleListener x) {
		if (x != null) {
			// notifyComponents(x) first removes any existing entry for this listener, so
			// registering it twice leaves a single entry. The listener's own updateUIStyle is not
			// called here.
			notifyComponents(x);
			components.add(new WeakReference(x));
		}
	}

	public static void updateComponent(StyleListener x) {
		if (x != null) {
			// Calling this only removes the listener's entry and any cleared references; it does
			// not call updateUIStyle.
			notifyComponents(x);
		}
	}

	// Drops cleared references and the target itself; with a null target every live listener is refreshed.
	private static void notifyComponents(Object target) {
		Vector components = ThemeManager.components;
		if (components != null && components.size() > 0) {
			synchronized (components) {
				// The loop walks backwards so that remove(i) never shifts an entry that is still
				// to be visited.
				for (int i = components.size(); i-- > 0; ) {
					WeakReference ref = (WeakReference) components.get(i);
					Object obj = ref.get();
					if (obj == null || obj == target) {
						components.remove(i);
					} else if (target == null) {
						((StyleListener) obj).updateUIStyle();
					}
				}
			}
		}
	}
	/** The text colour of the frames' lists (document info renderers); set by deriveWidgetColors. */
	public static java.awt.Color frameForegroundColor;
	/** The border colour of the pale (light accent) areas; set by deriveWidgetColors. */
	public static java.awt.Color paleBorderColor;
}

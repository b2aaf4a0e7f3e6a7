package app.ui;

/**
 * VALUE_122 and VALUE_122_ALT hold equal values as separate fields. Changing one does not change
 * the other.
 */
public interface MenuDataFactory {
    int VALUE_80 = 80;
    int VALUE_60 = 60;
    int VALUE_170 = 170;
    int VALUE_122 = 122;
    int VALUE_122_ALT = 122;

    /** The seal styles offered by NewSignDialog (index = the seal's type). */
    String[] styleItems = app.common.res.sign.SignTypeNames.typeNames;

    /**
     * Asks whether a selection with data beside it is widened to the surrounding region: 0
     * cancel, 1 widen, 2 keep the selection (widen preselects the first answer).
     */
    static int askExtendSelection(java.awt.Frame owner, boolean widen) {
        Object[] choices = {"\u6269\u5c55\u9009\u5b9a\u533a\u57df", "\u4ee5\u5f53\u524d\u9009\u5b9a\u533a\u57df", "\u53d6\u6d88"};
        int answer = javax.swing.JOptionPane.showOptionDialog(owner, "\u9009\u5b9a\u533a\u57df\u65c1\u8fb9\u8fd8\u6709\u6570\u636e\u3002",
                "\u5220\u9664\u91cd\u590d\u9879", javax.swing.JOptionPane.DEFAULT_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE, null,
                choices, choices[widen ? 0 : 1]);
        return answer == 0 ? 1 : answer == 1 ? 2 : 0;
    }

    /** The watermark dialog's picture scales (entry 0: automatic), font sizes (entry 0: automatic) and texts. */
    String[] watermarkScales = { "\u81ea\u52a8", "500%", "200%", "150%", "100%", "50%" };
    String[] watermarkSizes = { "\u81ea\u52a8", "36", "40", "44", "48", "54", "60", "66", "72", "80", "90", "96", "105",
            "120", "144" };
    String[] watermarkTexts = { "\u4fdd\u5bc6", "\u4e25\u7981\u590d\u5236", "\u7d27\u6025", "\u6837\u672c",
            "\u8349\u7a3f", "\u539f\u4ef6", "\u526f\u672c", "\u4f20\u9605", "\u673a\u5bc6", "\u7edd\u5bc6" };
}

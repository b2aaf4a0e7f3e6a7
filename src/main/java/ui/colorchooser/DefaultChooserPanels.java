package ui.colorchooser;

/**
 * Makes the chooser's panels. Every panel set starts with the swatch panel (ColorChooserDialog reads
 * the custom swatches from the first panel).
 */
public class DefaultChooserPanels {

    private DefaultChooserPanels() {
    }

    public static ChooserPanel[] createPanels(int which) {
        return new ChooserPanel[] { new SwatchChooserPanel() };
    }
}

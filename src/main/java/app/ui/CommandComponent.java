package app.ui;

/**
 * An input field whose text a dialog reads, parses and selects (InputField).
 */
public interface CommandComponent {
    String getText();

    void setText(String text);

    void selectAll();

    double parseNumber(String text, int mode);
}

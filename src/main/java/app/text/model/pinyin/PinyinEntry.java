package app.text.model.pinyin;

import app.dialogs.pinyin.PinyinOptions;

/**
 * A phonetic guide over a stretch of text: the guide text and how it is shown.
 */
public class PinyinEntry {

    private final String guide;
    private final PinyinOptions options;

    public PinyinEntry(String guide, PinyinOptions options) {
        this.guide = guide;
        this.options = options;
    }

    public String getGuide() {
        return guide;
    }

    public PinyinOptions getOptions() {
        return options;
    }
}

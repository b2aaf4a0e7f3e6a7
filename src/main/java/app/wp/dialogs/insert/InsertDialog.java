package app.wp.dialogs.insert;

/**
 * Names of the fields of a text document (the insert-field list; the go-to page of the find
 * dialog offers them as targets). Unused slots are null.
 */
public final class InsertDialog {

    public static final String[] fieldNames = {"Author", "Comments", "CreateDate", "Date", "EditTime", "FileName",
            "FileSize", "Hyperlink", "IncludePicture", "IncludeText", "Index", "Keywords", "LastSavedBy", "MergeField",
            "NumChars", "NumPages", "NumWords", "Page", "PageRef", "PrintDate", "Ref", "SaveDate", "Seq", "Subject",
            "TC", "Template", "Time", "Title", "TOC", "XE", null};

    private InsertDialog() {
    }
}

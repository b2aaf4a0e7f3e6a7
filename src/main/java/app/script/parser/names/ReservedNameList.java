package app.script.parser.names;

/**
 * Column headers that name the e-mail address of a record in a mail merge data source (lower
 * case; mail merge to files takes the first of them found among the headers as the label of each
 * record's file, and tells whether the source has such a column).
 */
public final class ReservedNameList {

    /** The header names, lower case, most usual first. */
    public static final String[] names = { "email", "e-mail", "mail", "\u7535\u5b50\u90ae\u4ef6", "\u7535\u5b50\u90ae\u7bb1", "\u90ae\u7bb1" };

    private ReservedNameList() {
    }
}

package app.services.merge;

/**
 * Where the result of a mail merge goes (a printer: emo.file.print.PrintTarget).
 */
public interface MergeTarget {
}

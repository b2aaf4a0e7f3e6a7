package b.nav.page;

/** A stretch of a document: its start and end positions. */
public interface TextRange {

    long getStart();

    long getEnd();
}

package vba.office;

/**
 * The NewFile object of the shared macro object model. This program does not offer it
 * (vba.word.Application's getter gives null), so no member is declared.
 */
public interface NewFile {
}

package app.text.model;

/**
 * The record of a field of a text (in the log, by its field type): its flags, which hold, among
 * others, the index of the table the field shows (app.tools.bits.BitOps.extract).
 */
public interface FormulaCell {

	int getFlags();
}

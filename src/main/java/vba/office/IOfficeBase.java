package vba.office;

/**
 * Every object of the macro (VBA-style) object model: the application it belongs to, the code of
 * the program that made it, and the object that holds it.
 */
public interface IOfficeBase {

	Object getApplication();

	int getCreator();

	Object getParent();
}

package app.dialog.print.model;

/** One item of a conditional format's icon/layout list (app.print.setup.PageItem). */
public interface PageItemView {
	void apply(int aValue);
	int getValue();
	void setValue(int aValue);
	int getFlag();
	int getIndex();
	int getExtra();
	void setExtra(int aValue);
	Object getObject();
	void setObject(Object aObject);
}

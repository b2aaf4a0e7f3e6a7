package app.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.lang.ref.WeakReference;

import javax.swing.JPasswordField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * The password field of the dialogs: shows echo characters, takes at most the set number of
 * characters, and is laid out with its label like InputField (the callers use several names for
 * that: addWithLabel, layoutWithLabel, attachWithAction, attachWithCaption).
 */
public class AppInfoResolver extends JPasswordField implements ValueHolder {
	/** The most characters the field takes (0: no limit). */
	protected int maxLength;
	protected MnemonicLabel item;
	protected String text2;
	/** The dialog the field is registered with, for its label's mnemonic. */
	protected WeakReference target;
	protected FieldDocument textDocument;

	{
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException {
				replace(fb, offset, 0, str, attr);
			}

			public void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException {
				if (str != null && maxLength > 0) {
					int room = maxLength - (fb.getDocument().getLength() - length);
					if (room <= 0) {
						return;
					}
					if (str.length() > room) {
						str = str.substring(0, room);
					}
				}
				fb.replace(offset, length, str, attrs);
			}
		});
	}

	public AppInfoResolver() {
		super();
	}

	/** A field width pixels wide (0 or less: its preferred width). */
	public AppInfoResolver(int width) {
		super();
		if (width > 0) {
			Dimension d = getPreferredSize();
			setPreferredSize(new Dimension(width, d.height));
		}
	}

	public void setMaxLength(int max) {
		this.maxLength = max;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setCharLimit(int max) {
		setMaxLength(max);
	}

	/** The characters typed (the caller should clear the array after use). */
	public char[] getPasswordChars() {
		return getPassword();
	}

	public char[] getChars() {
		return getPassword();
	}

	/** The text document of the field (the same object on every call). */
	public FieldDocument getTextDocument() {
		if (textDocument == null) {
			textDocument = new FieldDocument(this);
		}
		return textDocument;
	}

	/** Adds the field with its label at (x, y) in parent (see InputField.addWithLabel); handler is the dialog. */
	public void addWithLabel(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
		ComponentUtil2.layoutPair(this, this, parent, x, y, label, labelWidth);
		bind(handler);
	}

	public void layoutWithLabel(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
		addWithLabel(parent, x, y, label, labelWidth, handler);
	}

	public void attachWithAction(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
		addWithLabel(parent, x, y, label, labelWidth, handler);
	}

	public void attachWithCaption(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
		addWithLabel(parent, x, y, label, labelWidth, handler);
	}

	/** Adds the field to parent at (x, y) in its preferred size (no label). */
	public void placeInput(Container parent, int x, int y) {
		ComponentUtil2.addPreferred(this, parent, x, y, 0, 0);
	}

	public void attachLabel(Container parent, int x, int y, MnemonicLabel label, int labelWidth, Object handler) {
		addWithLabel(parent, x, y, label, labelWidth, handler);
	}

	/** Registers the field with handler (the dialog); null unregisters it. */
	public void bind(Object handler) {
		if (handler == null) {
			ComponentUtil2.notifyReferent(this, target);
			target = null;
			return;
		}
		target = ComponentUtil2.registerRef(handler, this, item != null ? item.getDisplayedMnemonic() : 0);
	}

	public void setItem(MnemonicLabel item) {
		this.item = item;
		if (item != null) {
			item.assignLabelFor(this);
		}
	}

	public MnemonicLabel getItem() {
		return item;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text) {
		this.text2 = text;
	}

	public void refresh() {
		repaint();
	}

	// Listeners told of each change of the text (dialogs that enable their OK button by it).
	private final java.util.Map<Object, javax.swing.event.DocumentListener> inputListeners = new java.util.IdentityHashMap<Object, javax.swing.event.DocumentListener>();

	/**
	 * Tells the listener of each change of the text, after it happened, through its public
	 * onInputChanged(app.editor.toolstate.DocumentChange) (the handler the Dismissible dialogs
	 * name); a listener without that handler is not added.
	 */
	public void addInputListener(final app.event.Dismissible listener) {
		addChangeHandler(listener, "onInputChanged");
	}

	/** As addInputListener, for dialogs whose handler is updateOkState(DocumentChange). */
	public void addDismissListener(app.event.Dismissible listener) {
		addChangeHandler(listener, "updateOkState");
	}

	public void removeDismissListener(app.event.Dismissible listener) {
		removeInputListener(listener);
	}

	private void addChangeHandler(final Object listener, String name) {
		if (listener == null || inputListeners.containsKey(listener)) {
			return;
		}
		java.lang.reflect.Method found;
		try {
			found = listener.getClass().getMethod(name, app.editor.toolstate.DocumentChange.class);
			found.setAccessible(true);
		} catch (Exception e) {
			found = null;
		}
		if (found == null && listener instanceof java.awt.event.ActionListener) {
			// A dialog without the handler hears each change as an action event of id -1 from this field.
			final java.awt.event.ActionListener al = (java.awt.event.ActionListener) listener;
			javax.swing.event.DocumentListener dl = new javax.swing.event.DocumentListener() {
				public void insertUpdate(javax.swing.event.DocumentEvent e) {
					al.actionPerformed(new java.awt.event.ActionEvent(AppInfoResolver.this, -1, null));
				}

				public void removeUpdate(javax.swing.event.DocumentEvent e) {
					insertUpdate(e);
				}

				public void changedUpdate(javax.swing.event.DocumentEvent e) {
					insertUpdate(e);
				}
			};
			inputListeners.put(listener, dl);
			getDocument().addDocumentListener(dl);
			return;
		}
		if (found == null) {
			return;
		}
		final java.lang.reflect.Method handler = found;
		javax.swing.event.DocumentListener l = new javax.swing.event.DocumentListener() {
			public void insertUpdate(javax.swing.event.DocumentEvent e) {
				tell(e);
			}

			public void removeUpdate(javax.swing.event.DocumentEvent e) {
				tell(e);
			}

			public void changedUpdate(javax.swing.event.DocumentEvent e) {
				tell(e);
			}

			private void tell(javax.swing.event.DocumentEvent e) {
				try {
					handler.invoke(listener, new app.editor.toolstate.DocumentChange(AppInfoResolver.this,
							e.getOffset(), e.getOffset() + e.getLength()));
				} catch (Exception ex) {
					app.system.ErrorLog.log(ex);
				}
			}
		};
		inputListeners.put(listener, l);
		getDocument().addDocumentListener(l);
	}

	public void removeInputListener(app.event.Dismissible listener) {
		javax.swing.event.DocumentListener l = inputListeners.remove(listener);
		if (l != null) {
			getDocument().removeDocumentListener(l);
		}
	}
	/** The property (icon of the given size...) of the application kind; see AppTable.resolve. */
	public static Object resolve(emo.doors.AppDocument doc, int kind, int property, app.system.MenuHandler handler) {
		return app.system.AppTable.resolve(doc, kind, property, handler);
	}
}

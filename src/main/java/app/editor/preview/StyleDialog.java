package app.editor.preview;

import app.base.text.model.FormulaDescriptor;
import app.data.format.FormatSpec;
import app.editor.command.CommandHandler;
import app.system.AppSystem;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The new style / modify style dialog of the style pane. It asks the style's
 * name; a new style takes the attributes of the style at the caret, a modified one keeps its own
 * (the format sub-dialogs of the product, font and paragraph, are not in the tree). isOK tells
 * whether it was confirmed, getResult gives the style (name and attributes).
 */
public class StyleDialog extends KeyNavDialog implements ActionListener {

	private static int savedSize;

	private final AppSystem system;
	private final Measurable spec;
	private final boolean isNew;
	private final CommandHandler handler;
	private InputField nameField;
	private boolean ok;
	private FormatSpec result;

	public StyleDialog(AppSystem system, Frame frame, boolean modal, Measurable spec, boolean isNew, CommandHandler handler) {
		super(frame, modal);
		this.system = system;
		this.spec = spec;
		this.isNew = isNew;
		this.handler = handler;
		setTitle(isNew ? "新建样式" : "修改样式");
		String name = "";
		if (!isNew && spec != null && spec.getEditTarget() != null && spec.getEditTarget().getName() != null) {
			name = spec.getEditTarget().getName();
		}
		nameField = new InputField(name, 200);
		nameField.addWithLabel(contentPanel, 0, 0, new MnemonicLabel("名称(N):", 'N'), 60, this);
		defaultButton = new PushButton("确定", contentPanel, 270 - 2 * 74 - 8, 40, this);
		defaultButton.addActionListener(this);
		altButton = new PushButton("取消", contentPanel, 270 - 74, 40, this);
		savedSize = init(savedSize, 270, 62);
		show();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {
			String name = nameField.getText() == null ? "" : nameField.getText().trim();
			if (name.length() == 0) {
				// a style needs a name: the dialog stays open on the name field
				nameField.requestFocus();
				return;
			}
			FormatSpec base = isNew || spec == null ? (spec == null ? null : spec.getCurrentStyle()) : spec.getEditTarget();
			FormulaDescriptor attrs = base == null || base.getAttributes() == null
					? new FormulaDescriptor()
					: new FormulaDescriptor(base.getAttributes().getAttributes(null));
			result = new FormatSpec(name, attrs);
			if (!isNew && base != null) {
				result.setIndex(base.getIndex());
			}
			ok = true;
			close();
		}
	}

	/** Whether the dialog was confirmed. */
	public boolean isOK() {
		return ok;
	}

	/** The style the dialog made (null when cancelled). */
	public FormatSpec getResult() {
		return result;
	}

	public boolean isNewStyle() {
		return isNew;
	}

	public CommandHandler getHandler() {
		return handler;
	}

	public AppSystem getSystem() {
		return system;
	}
}

/*
 * Lets the user swap one font for another through a FontConfig. The upper combo lists source
 * fonts. The lower, editable combo offers the targets that FontConfig returns for the selected
 * source. A push button applies the swap. Selecting a source rebuilds the target list, and any
 * change to the target re-evaluates whether the replace button is enabled. After a replacement the
 * config is saved and then re-created from the application. The updatingItems flag stops
 * itemStateChanged from rebuilding the target list while the code reselects the source itself.
 * extraAction detaches every listener that buildControls registered and saves the config again.
 */
package app.headerfooter2;

import app.event.Dismissible;
import app.editor.toolstate.DocumentChange;
import app.show.util.FontConfig;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class FontReplaceDialog extends KeyNavDialog implements ActionListener,
		Dismissible, ItemListener {
	private static final long serialVersionUID = -8976083693509568722L;
	/**
	 * Static, so the position that init returns is kept and reused by the next instance of this
	 * dialog.
	 */
	private static int lastPosition;
	static final int comboWidth = 220;
	static final int dialogWidth = 302;
	static final int dialogHeight = 86;
	private AutoCompleteComboBox sourceCombo;
	private AutoCompleteComboBox targetCombo;
	private PushButton replaceButton;
	private PushButton closeButton;
	private Vector sourceItems;
	private Vector targetItems;
	private String currentSource;
	/**
	 * True only during the programmatic reselection in actionPerformed, so that source item events
	 * skip rebuilding the target model.
	 */
	private boolean updatingItems;
	private FontConfig fontConfig;
	private Vector fontNames;
	private AppSystem application;

	public FontReplaceDialog(Frame parent, boolean modal, AppSystem application) {
		super(parent, modal);
		setTitle("\u66ff\u6362\u5b57\u4f53");
		this.application = application;
		fontConfig = new FontConfig(application);
		sourceItems = fontConfig.getSourceItems();
		targetItems = fontConfig.getTargetItems();
		buildControls();
		// Layout and display come last, after every control exists, because the dialog is shown
		// from inside the constructor.
		lastPosition = init(lastPosition, dialogWidth, dialogHeight);
		show();
	}

	private void buildControls() {
		this.fontNames = this.fontConfig.listSources();
		this.currentSource = this.fontConfig.getCurrentSource();
		this.sourceCombo = new AutoCompleteComboBox(this.fontNames, comboWidth);

		MnemonicLabel label = new MnemonicLabel("\u66ff\u6362(P):", 'P');
		this.sourceCombo.attachWithAction(this.contentPanel, 0, 0, label, -1, this);

		// The current source is preselected only when listSources contains it; otherwise the combo
		// keeps its default selection.
		int index = this.fontNames.indexOf(this.currentSource);
		if (index >= 0) {
			this.sourceCombo.setSelectedIndex(index);
		}
		// The listener is attached after the preselection. That selection therefore triggers no
		// itemStateChanged, whose source branch would use targetCombo, which is not yet built.
		this.sourceCombo.addItemListener(this);

		// The target model is built from the source combo's selection, so the source combo must be
		// set up first.
		this.targetCombo = new AutoCompleteComboBox(createTargetModel(), comboWidth);

		label = new MnemonicLabel("\u66ff\u6362\u4e3a(W):", 'W');
		this.targetCombo.attachWithAction(this.contentPanel, 0, 43, label, -1, this);
		this.targetCombo.setEditable(true);
		this.targetCombo.addItemListener(this);
		this.targetCombo.editorField.addTextListener(this);

		this.replaceButton = new PushButton("\u66ff\u6362(R)", 'R');
		this.replaceButton.added(this.contentPanel, 228, 0, this);
		this.replaceButton.addActionListener(this);
		// The initial enabled state can only be computed once both combos and the button exist.
		updateReplaceButton();

		this.closeButton = new PushButton("\u5173\u95ed");
		this.closeButton.added(this.contentPanel, 228, 29, this);
		this.closeButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if (source == this.replaceButton) {
			String sourceName = (String) this.sourceCombo.getSelectedItem();
			String targetName = this.targetCombo.editorField.getText();

			// The target is matched case-insensitively by lowercasing a clone of targetItems, so
			// the list itself keeps its spelling. For example, typed "arial" matches "Arial" at
			// index 3, and targetName becomes "Arial".
			Vector targetNamesInLower = (Vector) this.targetItems.clone();
			int targetNamesCount = targetNamesInLower.size();
			for (int i = 0; i < targetNamesCount; i++) {
				targetNamesInLower.set(i,
						((String) targetNamesInLower.get(i)).toLowerCase());
			}

			int selectedIndex = targetNamesInLower
					.indexOf(targetName.toLowerCase());
			if (selectedIndex >= 0) {
				targetName = (String) this.targetItems.get(selectedIndex);
				// The swap is refused with error w11441 when the source is one of sourceItems but
				// the matched target is not, and focus goes back to the target field.
				if ((this.sourceItems.indexOf(sourceName) >= 0)
						&& (this.sourceItems.indexOf(targetName) < 0)) {
					MessageDialog.showErrorCode("w11441");
					this.targetCombo.editorField.requestFocus();
				} else {
					// The canonical name is written back into the field. After saving, a fresh
					// FontConfig is read from the application so that the source list and current
					// source reflect the saved state.
					this.fontConfig.replaceFont(sourceName, targetName);
					this.targetCombo.editorField.setText(targetName);
					this.fontConfig.save();
					fontConfig = new FontConfig(application);
					Vector newSourceItems = this.fontConfig.listSources();
					currentSource = this.fontConfig.getCurrentSource();
					this.sourceCombo.setModel(new DefaultComboBoxModel(
							newSourceItems));
					// maintain same source selection if possible, and also
					// update available target substitution fonts
					selectedIndex = newSourceItems.indexOf(this.currentSource);
					// Reselecting the source below raises item events, and the flag keeps
					// itemStateChanged from rebuilding the target model mid-update.
					updatingItems = true;
					if (selectedIndex >= 0) {
						this.sourceCombo.setSelectedIndex(selectedIndex);
						// If the reselected source equals the typed target ignoring case, the
						// button is disabled and the target list is left unchanged. Otherwise the
						// targets for that source are reloaded and the button state is recomputed.
						boolean sourceTargetSame = ((String) this.sourceCombo
								.getSelectedItem())
								.equalsIgnoreCase(this.targetCombo.editorField
										.getText());
						this.replaceButton.setEnabled(!sourceTargetSame);
						if (!sourceTargetSame) {
							this.targetCombo
									.setModel(createTargetModel());
							updateReplaceButton();
						}
					} else if (this.currentSource == null) {
						this.sourceCombo.setSelectedItem(targetName);
						updateReplaceButton();
					}
					updatingItems = false;
				}
			} else {
				// No target matched, so message w11443 is shown with the typed text as its
				// argument.
				MessageDialog.showTitledMessageIn(this, "w11443",
						targetName, "");
				this.targetCombo.editorField.requestFocus();
			}
		} else if (source == this.closeButton) {
			close();
		}

	}

	private DefaultComboBoxModel createTargetModel() {
		// Reads the combo's live selection rather than the currentSource field, so the targets
		// always follow what the user has selected.
		String currentSource = (String) this.sourceCombo.getSelectedItem();
		// also update available target substitution fonts
		Vector substitutions = fontConfig.getTargetsFor(currentSource);
		return new DefaultComboBoxModel(substitutions);
	}

	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if (source == this.sourceCombo) {
			if (!updatingItems) {
				this.targetCombo.setModel(createTargetModel());
				updateReplaceButton();
			}
		} else if (source == this.targetCombo) {
			updateReplaceButton();
		}
	}

	/**
	 * The button is enabled only when a source is selected, the target text is not blank, and the
	 * two differ ignoring case. For example, "Arial" against "ARIAL" disables it, and "Arial"
	 * against "Times" enables it.
	 */
	private void updateReplaceButton() {
		boolean enable;
		if (this.sourceCombo.getSelectedIndex() == -1) {
			enable = false;
		} else {
			String source = (String) this.sourceCombo.getSelectedItem();
			String target = this.targetCombo.editorField.getText();
			if (target == null || target == "" || target.trim().length() == 0) {
				enable = false;
			} else {
				enable = !source.equalsIgnoreCase(target);
			}
		}
		this.replaceButton.setEnabled(enable);
	}

	/**
	 * Called with DocumentChange events, and only those from the target editor field refresh the
	 * button state.
	 */
	public void onFocusGained(DocumentChange e) {
		if (e.getSource() == this.targetCombo.editorField) {
			updateReplaceButton();
		}
	}

	/**
	 * Mirrors the registrations in buildControls. The null checks make a second call harmless, and
	 * the config is saved before its reference is dropped.
	 */
	@Override
	protected void extraAction() {
		if (this.sourceCombo != null) {
			this.sourceCombo.removeItemListener(this);
			this.sourceCombo = null;
		}

		if (this.targetCombo != null) {
			this.targetCombo.editorField.removeTextListener(this);
			this.targetCombo.removeItemListener(this);
			this.targetCombo = null;
		}

		if (this.replaceButton != null) {
			this.replaceButton.removeActionListener(this);
			this.replaceButton = null;
		}

		if (this.closeButton != null) {
			this.closeButton.removeActionListener(this);
			this.closeButton = null;
		}

		this.application = null;
		if (this.fontConfig != null) {
			this.fontConfig.save();
			this.fontConfig = null;
		}

		this.sourceItems = null;
		this.targetItems = null;
	}
}

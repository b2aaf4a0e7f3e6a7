/*
 * Modal dialog that edits a DataSourceEntry: its name, description, a driver picked from a combo
 * box, and the database URL, with the chosen driver's class shown in a bordered label. The
 * constructor taking a parent Dialog offers the full driver list and checks names for duplicates;
 * the Frame constructor with login set shows only the entry's own driver name. Picking a driver
 * copies its class and URL template into the label and URL field, and the manage button rebuilds
 * the list through reloadDriverList. On close the entry's status records the outcome, and while
 * ready is false the dialog ignores Escape and every window event.
 */
package app.dataimport.ui;

import app.db.check.report.ErrorReporter;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import emo.commonkit.font.FontUtil;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.border.LineBorder;

class DataSourceDialog3 extends KeyNavDialog implements ActionListener,
        ItemListener {

    private static final long serialVersionUID = 1L;

    private DataSourceEntry entry;
    private Vector drivers;

    private InputField nameField;
    private InputField descriptionField;
    private InputField urlField;

    private MnemonicLabel driverLabel;

    private AutoCompleteComboBox driverCombo;
    private PushButton manageButton;

    /**
     * True when the entry had a blank name on entry; it decides the dialog title, where the
     * initial URL comes from, the duplicate check and the cancel status.
     */
    private boolean adding;
    private int mode;
    /**
     * Cleared by reloadDriverList when the previous driver cannot be restored; while false, Escape
     * and all window events are ignored.
     */
    private boolean ready = true;

    /**
     * Names of sources already stored, used for the duplicate check; null in the login
     * constructor, where no check happens.
     */
    private Vector existingNames;
    private boolean login;

    DataSourceDialog3(Dialog dlg, DataSourceEntry entry, Vector drivers,
            Vector persistedDataSourceNames) {
        super(dlg, true);
        this.entry = entry;
        this.drivers = drivers;
        this.existingNames = persistedDataSourceNames;
        initDialog();
    }

    /**
     * Login mode replaces the title that initDialog sets.
     */
    DataSourceDialog3(Frame frm, DataSourceEntry entry, boolean login) {
        super(frm, true);
        this.entry = entry;
        this.login = login;
        initDialog();

        if (login) {
            setTitle("\u767b\u5f55");
        }
    }

    /**
     * A null entry is replaced by a new one, and a blank name after trimming puts the dialog into
     * adding mode. Centering comes last because it needs the size that init sets.
     */
    void initDialog() {

        if (entry == null) {
            entry = new DataSourceEntry();
        }

        if (entry.getName().trim().equals("")) {
            adding = true;
            setTitle("\u6dfb\u52a0\u6570\u636e\u6e90");
        } else {
            adding = false;
            setTitle("\u914d\u7f6e\u6570\u636e\u6e90");
        }

        buildControls();
        init(mode, 450, 154);

        ConfigUtil.centerOnScreen(this);
    }

    /**
     * Lays out six rows 26 pixels apart: name, description, driver combo with the manage button,
     * driver class label, URL, and the OK and Cancel buttons. The label column is the widest of
     * five label texts plus INDENT, and the remaining width of 450 goes to the inputs.
     */
    void buildControls() {

        int labelWidth = 0;

        nameField = new InputField();
        Font nameFont = nameField.getFont();

        labelWidth = Math.max(labelWidth, FontUtil.getFontMetrics(nameFont)
                .stringWidth("\u6570\u636e\u6e90\u540d\u79f0(S):"));
        labelWidth = Math.max(labelWidth, FontUtil.getFontMetrics(nameFont)
                .stringWidth("\u63cf\u8ff0(D):"));
        labelWidth = Math.max(labelWidth, FontUtil.getFontMetrics(nameFont)
                .stringWidth("\u9a71\u52a8\u540d\u79f0(N):"));
        labelWidth = Math.max(labelWidth, FontUtil.getFontMetrics(nameFont)
                .stringWidth("\u9a71\u52a8:"));
        labelWidth = Math.max(labelWidth, FontUtil.getFontMetrics(nameFont)
                .stringWidth("\u6570\u636e\u5e93\u5730\u5740(A):"));

        labelWidth += ConfigUtil.INDENT;

        int rowHeight = 26;
        int componentWidth = 450 - labelWidth;

        nameField = new InputField(entry.getName(), componentWidth);
        nameField.addWithLabel(contentPanel, 0, 0, new MnemonicLabel(
                "\u6570\u636e\u6e90\u540d\u79f0(S):", 'S'), labelWidth, this);

        descriptionField = new InputField(entry.getDescription(), componentWidth);
        descriptionField.addWithLabel(contentPanel, 0, 1 * rowHeight,
                new MnemonicLabel("\u63cf\u8ff0(D):", 'D'), labelWidth, this);

        if (login) {

            // In login mode the combo holds only the entry's stored driver name.
            Vector cache = new Vector();
            cache.add(entry.getDriverName());

            // The combo is narrowed by 74 plus INDENT to leave room for the 74-pixel manage button
            // placed beside it at x 376.
            driverCombo = new AutoCompleteComboBox(cache, componentWidth
                    - 74 - ConfigUtil.INDENT);

        } else {

            driverCombo = new AutoCompleteComboBox(drivers,
                    componentWidth - 74 - ConfigUtil.INDENT);
        }

        driverCombo.attachWithAction(contentPanel, 0, 2 * rowHeight,
                new MnemonicLabel("\u9a71\u52a8\u540d\u79f0(N):", 'N'), labelWidth,
                this);

        manageButton = new PushButton("\u7ba1\u7406(C)...", 'C');
        manageButton.added(contentPanel, 376, 2 * rowHeight, 74, this);

        MnemonicLabel driver_ = new MnemonicLabel("\u9a71\u52a8:");
        driver_.layoutIn(contentPanel, 0, 3 * rowHeight);

        String selectedUrl = "";

        if (adding) {

            Object selected = driverCombo.getSelectedItem();

            if (selected == null) {
                selectedUrl = "";
                driverLabel = new MnemonicLabel("");
            } else {
                selectedUrl = ((DriverInfo) selected).getUrlTemplate();
                driverLabel = new MnemonicLabel(((DriverInfo) selected)
                        .getDriverClass());
            }

            // When adding, the URL and class come from whichever driver the combo starts on.
            driverCombo.addItemListener(this);

        } else {

            // The driver is selected before the item listener is added, so this programmatic
            // selection does not overwrite the entry's stored URL and class with the driver's
            // template.
            if (!login) {
                selectCurrentDriver();
            }

            selectedUrl = entry.getUrl();

            driverCombo.addItemListener(this);

            driverLabel = new MnemonicLabel(entry.getDriverClass());
        }

        ComponentUtil2.addPreferred(driverLabel, contentPanel, labelWidth,
                3 * rowHeight, componentWidth, 0);
        driverLabel.setBorder(new LineBorder(Color.gray));

        urlField = new InputField(selectedUrl, componentWidth);
        urlField.addWithLabel(contentPanel, 0, 4 * rowHeight, new MnemonicLabel(
                "\u6570\u636e\u5e93\u5730\u5740(A):", 'A'), labelWidth, this);

        int buttons_ = 295;

        defaultButton = new PushButton("\u786e\u5b9a");
        defaultButton.added(contentPanel, buttons_, 5 * rowHeight);
        altButton = new PushButton("\u53d6\u6d88");
        altButton.added(contentPanel, buttons_ + defaultButton.getWidth()
                + 7, 5 * rowHeight);

        setButton(defaultButton, altButton);

        // OK stays disabled until both the name and the URL are non-blank; the description may be
        // left empty.
        ConfigUtil.bindFields(new InputField[] { nameField, urlField },
                new JComponent[] { defaultButton });

        manageButton.addActionListener(this);
        defaultButton.addActionListener(this);
        altButton.addActionListener(this);
    }

    /**
     * Selects the first combo item whose label exactly equals the entry's driver name; with no
     * match the selection is left as it is.
     */
    private void selectCurrentDriver() {

        String cn = entry.getDriverName();
        DefaultComboBoxModel model = (DefaultComboBoxModel) driverCombo
                .getModel();
        int size = model.getSize();

        for (int i = 0; i < size; i++) {

            DriverInfo item = (DriverInfo) model.getElementAt(i);

            if (item.getLabel().equals(cn)) {
                driverCombo.setSelectedIndex(i);
                break;
            }
        }
    }

    public void actionPerformed(ActionEvent ev) {

        Object b = ev.getSource();

        // The manager dialog is modal, so the list is rebuilt only after it closes.
        if (b.equals(manageButton)) {

            DriverManagerDialog mgr = new DriverManagerDialog(this, true);
            mgr.show();
            reloadDriverList();

        } else if (b.equals(defaultButton)) {

            String text = nameField.getText();

            // A name that matches an existing one, ignoring case, is rejected when adding or when
            // it differs from the entry's current name. Example: editing "Sales" and keeping
            // "Sales" passes, while renaming it to an existing "Orders" shows the error and
            // refocuses the field.
            if (containsName(existingNames, text)
                    && (adding || !text.equals(entry.getName()))) {

                MessageDialog.showErrorCode("w10152");
                nameField.selectAll();
                nameField.requestFocus();
                return;
            }

            entry.setUrl(urlField.getText());
            entry.setName(text);
            entry.setDescription(descriptionField.getText());
            entry.setDriverName(driverCombo.getSelectedItem() == null ? "" : driverCombo.getSelectedItem().toString());
            entry.setDriverClass(driverLabel.getText());

            // Status 1 marks a confirmed edit; the cancel branch sets 0 when adding and -1 when
            // editing.
            entry.setStatus(1);

            close();

        } else if (b.equals(altButton)) {

            entry.setStatus(adding ? 0 : -1);

            close();
        }
    }

    /**
     * Compares each element's toString case-insensitively; a null list never contains any name.
     */
    private boolean containsName(Vector names, String name_) {

        if (names != null) {

            for (int i = 0; i < names.size(); i++) {

                if (names.get(i).toString().compareToIgnoreCase(name_) == 0) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Any change of selection replaces the class label and the URL with the driver's class and
     * template, discarding a URL the user typed; a null selection changes nothing.
     */
    public void itemStateChanged(ItemEvent ev) {

        DriverInfo selected = (DriverInfo) driverCombo.getSelectedItem();

        if (selected != null) {
            driverLabel.setText(selected.getDriverClass());
            urlField.setText(selected.getUrlTemplate());
        }
    }

    /**
     * Rebuilds the combo from the stored driver list while trying to keep the current choice. The
     * label, class and URL are saved first because clearing and refilling the model fires item
     * events that overwrite the fields. A load failure is reported and leaves the combo empty.
     */
    public void reloadDriverList() {

        DriverInfo selected = (DriverInfo) driverCombo.getSelectedItem();
        String cached = selected == null ? "" : selected.getLabel();
        String dc = driverLabel.getText();
        String url_ = urlField.getText();

        DefaultComboBoxModel model = (DefaultComboBoxModel) driverCombo
                .getModel();

        model.removeAllElements();
        driverLabel.setText("");
        urlField.setText("");

        Vector driversList_;

        try {
            driversList_ = QueryLoader.loadDrivers(AppSystem.getInstance(this));
        } catch (DataException e) {
            ErrorReporter.report(e, null);
            return;
        }

        ready = false;

        // With no drivers left, Cancel is disabled and ready stays false, so the dialog can only
        // be closed through OK.
        if (driversList_ == null || driversList_.size() == 0) {
            altButton.setEnabled(false);
            return;
        }

        for (int i = 0, l = driversList_.size(); i < l; i++) {
            model.addElement(driversList_.get(i));
        }

        for (int i = 0, l = model.getSize(); i < l; i++) {

            Object obj = model.getElementAt(i);

            if (!obj.toString().equals(cached)) {
                continue;
            }

            // Selecting the item fires itemStateChanged, which puts in the template values, so the
            // saved class and URL are written back afterwards.
            model.setSelectedItem(obj);
            driverLabel.setText(dc);
            urlField.setText(url_);
            ready = true;
            break;
        }

        // When the previous driver is gone, the first driver is selected, Cancel is disabled and
        // ready stays false, which forces a confirmed choice.
        if (!ready) {
            driverCombo.setSelectedIndex(0);
            altButton.setEnabled(false);
        }

        repaint();
    }

    @Override
    public void onIndexChanged(int seq) {

        // 27 is the Escape key
        if (seq == 27 && ready) {
            close();
        }
    }

    @Override
    protected void processWindowEvent(WindowEvent e) {
        // Dropping every window event while not ready also disables the window's close button.
        if (ready) {
            super.processWindowEvent(e);
        }
    }
}

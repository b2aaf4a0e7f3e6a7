package app.dialog.wizard;

import app.editor2.SheetView;
import app.paste.CellRange;
import emo.doors.event.DoorEvent;
import emo.ss1.Sheet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A step of the lookup wizard (GuideWizardDialog) that asks one cell or range reference: a prompt
 * and a reference field. The reference is read with AutoFill.fromFormula; the sheet it names is the
 * sheet of the wizard's book with that index (the wizard's own sheet when it names none).
 */
abstract class LookupStepPanel extends JPanel {

    protected final SheetView document;
    protected final Sheet sheet;
    protected final GuideWizardDialog owner;
    protected final AutoFill context;
    protected final WizardSettings settings;
    protected final JTextField field = new JTextField(24);
    private final int panelWidth;
    private String saved;
    protected DoorEvent result;

    LookupStepPanel(SheetView document, Sheet sheet, GuideWizardDialog owner, int panelWidth, AutoFill context, String prompt) {
        super(new BorderLayout(4, 4));
        this.document = document;
        this.sheet = sheet;
        this.owner = owner;
        this.context = context;
        this.settings = context.getState();
        this.panelWidth = panelWidth;
        JLabel label = new JLabel("<html>" + prompt + "</html>");
        add(label, BorderLayout.NORTH);
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(field);
        add(row, BorderLayout.CENTER);
    }

    public int getPanelWidth() {
        return panelWidth;
    }

    public int getPanelHeight() {
        return 120;
    }

    public void activate() {
        field.requestFocusInWindow();
        field.selectAll();
    }

    public void refresh() {
        if (saved != null) {
            field.setText(saved);
        }
    }

    /** Keeps the field's text, shown again by refresh. */
    public void saveState() {
        saved = field.getText();
    }

    public void release() {
        removeAll();
    }

    /** The reference read by the last validateInput. */
    public DoorEvent getResult() {
        return result;
    }

    /** Reads the reference; false (the field keeps the focus) when it is not one. */
    public boolean validateInput() {
        result = AutoFill.fromFormula(field.getText(), sheet);
        if (result == null) {
            activate();
            return false;
        }
        return true;
    }

    /** The sheet the reference names. */
    protected Sheet sheetOf(DoorEvent event) {
        Sheet target = null;
        if (event != null && sheet.getWorkbook() != null
                && (event.getPath() == null || event.getPath().isEmpty())
                && (event.getFileName() == null || event.getFileName().isEmpty())) {
            target = sheet.getWorkbook().getSheet(event.getSheetIndex(sheet.getControl().getSystem()));
        }
        return target != null ? target : sheet;
    }

    /** The reference's cells as a range. */
    protected static CellRange rangeOf(DoorEvent event) {
        return new CellRange(event.getStartRow(), event.getStartColumn(), event.getEndRow(), event.getEndColumn());
    }
}

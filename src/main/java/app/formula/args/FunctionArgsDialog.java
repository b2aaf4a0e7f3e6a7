/*
 * Shows a modal dialog for filling in the arguments of one spreadsheet function, with one editable
 * row per argument, and previews each argument's value and the whole formula's result as the user
 * types. The constructor finds the target cell and loads the argument spec from the name store or,
 * failing that, from macro definitions. It then builds the widgets in a fixed order:
 * buildArgFields, then createArgsPanel, then buildSummaryPanel. Each insert or remove in an
 * argument field runs onArgEdited, which re-evaluates that argument, rewrites the host editor with
 * buildFormula and refreshes both result labels. focusGained keeps the focused row inside a
 * five-row scroll window and reveals hidden rows one at a time. On OK the quoted formula goes into
 * the host editor, or in toolbar mode is evaluated and written straight to the cell; a close
 * without OK runs the host's cancel path in extraAction.
 */
package app.formula.args;

import app.dnd2.OfficeContext;
import app.editor.DocumentWindow;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor2.SheetView;
import app.formula.CellFormulaEngine;
import app.formula2.FormulaEvaluator;
import app.editor.keyinput.FormulaBar;
import app.sheet.cellvalue.ChartContent;
import app.sheet.layout.NameStore;
import app.editor2.SheetLayout;
import app.sheet.util.ColorUtil;
import app.sheet.util.DialogFactory;
import app.sheet.util.SheetUtil;
import app.solid.image.CellStyle;
import emo.interfaces.graphics.SolidContentInterface;
import app.solid.image.SolidPictureContent;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.editor.toolstate.TextDocumentView;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.FormulaField;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.PopupMode;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.style2.MacroDef;
import b.g.format.CellFormatter;
import b.g.format.Formatter;
import b.g.format.NumberParser;
import b.g.format.StringUtil;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.session.SharedContext;
import emo.doors.value.ErrorValue;
import emo.interfaces.macro.MacroComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

// 公式函数参数对话框
public class FunctionArgsDialog extends KeyNavDialog implements FocusListener, DocumentChangeListener, MouseListener, ActionListener, AdjustmentListener
{
    /**
     * Set after the first live edit activates the host text document view. On OK it decides
     * whether the status text is shown, and both OK and cancel clear it.
     */
    private boolean dirty;
    /**
     * Passed unchanged, together with refName, to every hostSheet.replaceEditorText call. Only
     * setArgSource sets these two fields.
     */
    private int[] argSourceIndexes;
    private String refName;
    private BasePanel contentPanel3;
    private BasePanel argListPanel;
    private JScrollPane argScrollPane;
    /**
     * One editor per argument, argCount long. Stays null when no three-column spec was found,
     * which is why focusLost and actionPerformed check it before use.
     */
    public FormulaField[] argFields;
    private MnemonicLabel[] argLabels;
    /**
     * Preview label at the right of each row. It shows the type hint in white while the field is
     * empty, then the evaluated value in black, or red for error values and input that cannot be
     * evaluated.
     */
    public MnemonicLabel[] argValues;
    /**
     * One row panel per argument. Rows past the first few may start hidden and are revealed by
     * focusGained.
     */
    private BasePanel[] argRows;
    private TextLabel descriptionArea;
    private TextLabel detailArea;
    /**
     * Shows the focused argument's label followed by ": ", beside detailArea, which holds that
     * argument's description.
     */
    private MnemonicLabel currentArgLabel;
    private MnemonicLabel helpLink;
    private IconCheckBox helpButton;
    private MnemonicLabel resultLabel;
    // index of the last argument row shown so far; -1 once all rows are visible
    int lastVisible;
    private NameStore nameStore = new NameStore();
    private String functionName;
    /**
     * Rows of name, type and description. When the last row's first two columns are equal, that
     * row is a repeat marker and its third column holds the maximum argument count.
     */
    private String[][] argSpec;
    /**
     * Usage line and description. The description (element 1) is shown only when the array has
     * exactly two entries.
     */
    private String[] funcHelp;
    /**
     * Number of argument fields. It equals argSpec.length unless a repeat marker raises it, and
     * stays 0 when no usable spec exists.
     */
    private int argCount;
    /**
     * Number of spec rows, marker included, when a spec exists; otherwise the count of given
     * arguments. Rows at or past shownCount - 1 reuse the repeating spec row argSpec[shownCount -
     * 2].
     */
    private int shownCount;
    /**
     * Index of the argument field that last gained focus. Focus on anything else leaves it
     * unchanged.
     */
    private int focusedIndex;
    /**
     * The selection cache cast to FormulaBar. It receives the rebuilt formula text, cancel and
     * recent-function calls.
     */
    private FormulaBar hostSheet;
    /**
     * Arguments passed in, excluding givenArgs[0], and capped at argCount once a spec is known.
     */
    private int givenCount;
    private MnemonicLabel formulaLabel;
    /**
     * Static, so every dialog instance passes the value returned by the previous placeAt call into
     * the next one.
     */
    private static int dialogResult;
    /**
     * True while the constructor pre-fills fields, so onArgEdited updates previews but does not
     * rewrite the host editor.
     */
    private boolean updating;
    /**
     * Scratch values for the whole-formula result, the single-argument preview and the formatted
     * result text, overwritten on every evaluation.
     */
    Object resultValue;
    Object evalValue;
    String resultText;
    /**
     * True when the spec came from macro definitions rather than the name store. In that case
     * there is no help link and the function is not added to the recent list.
     */
    private boolean specGenerated;
    /**
     * Value computed on OK in toolbar mode; getFormulaResult exposes it only if it is a
     * FormulaValue.
     */
    private Object formulaResult;
    /**
     * Sheet and cell that every evaluation runs against, fixed when the dialog is built.
     */
    private Sheet workbook;
    private int row;
    private int column;
    /**
     * True only after the OK branch of actionPerformed; extraAction runs the cancel path when it
     * is false.
     */
    private boolean confirmed;
    AppSystem appContext;
    /**
     * givenArgs[0] is never used as an argument: element i + 1 pre-fills field i. A null givenArgs
     * leaves every field empty, except that an aggregate function may receive the adjacent
     * numbers.
     */
    public FunctionArgsDialog(AppSystem ctx, Frame parent, String funcName, String[] givenArgs)
    {
        super(parent, true);
        this.appContext = ctx;
        setTitle("函数参数");
        // Toolbar mode takes the sheet and cell from the shared context. Otherwise they come from
        // the current page's sheet cursor.
        if (ctx.toolbarShown)
        {
            SharedContext sc = SharedContext.current();
            this.workbook = sc.getSheet();
            this.row = sc.getRow();
            this.column = sc.getColumn();
        }
        else
        {
            SheetView page = (SheetView)ctx.getCurrentPage();
            Sheet sheet = page.getSheet();
            this.workbook = sheet;
            this.row = sheet.getCursorRow();
            this.column = sheet.getCursorColumn();
        }
        this.hostSheet = (FormulaBar)ctx.selectionCache;
        this.contentPanel3 = new BasePanel();
        // Upper-cased to build the name-store keys and the aggregate-name match. The fallback path
        // restores the caller's casing.
        this.functionName = funcName.toUpperCase();
        // With givenArgs of length 3, givenCount and shownCount both become 2. Without givenArgs
        // both keep their default of 0.
        this.givenCount = (givenArgs != null) ? givenArgs.length - 1 : this.givenCount;
        this.shownCount = (givenArgs != null) ? givenArgs.length - 1 : this.shownCount;
        // The help lookup uses the key NAME_Comment. A null result means the function is not in
        // the name store.
        this.funcHelp = this.nameStore.lookupComment(String.valueOf(this.functionName) + "_Comment");
        if (this.funcHelp == null)
        {
            // Element 0 of the fallback is the help array and element 1 is the spec. A null
            // fallback leaves both null, so no fields get built.
            Object[] fallback = this.loadHelpSpec(this.functionName);
            this.funcHelp = (fallback != null) ? (String[])fallback[0] : null;
            this.argSpec = (fallback != null) ? (String[][])fallback[1] : null;
            this.functionName = funcName;
            this.specGenerated = true;
        }
        else
        {
            this.argSpec = this.nameStore.lookupTypes(String.valueOf(this.functionName) + "_Type");
            this.specGenerated = false;
        }
        // Fields are built only for three-column specs. The no-parameter fallback spec has two
        // columns, so argCount stays 0.
        if (this.argSpec != null && this.argSpec[0].length == 3)
        {
            this.argCount = this.argSpec.length;
            this.shownCount = this.argCount;
            // Repeat-marker check. For spec rows {a,...}, {b,...}, {x,x,"30"}, shownCount is 3 and
            // argCount becomes 30.
            if (this.argSpec[this.argCount - 1][0].toString().equals(this.argSpec[this.argCount - 1][1].toString()))
            {
                try
                {
                    // If the third column does not parse as an integer, the exception is swallowed
                    // and argCount stays at argSpec.length with lastVisible unchanged.
                    this.argCount = Integer.parseInt(this.argSpec[this.argCount - 1][2].toString());
                    // With no given arguments, the last spec row is the last one visible;
                    // otherwise every row up to argCount - 1 counts as shown.
                    this.lastVisible = ((givenArgs == null) ? (this.shownCount - 1) : (this.argCount - 1));
                }
                catch (Exception ex)
                {
                }
            }
            this.buildArgFields();
        }
        int displayItems = this.shownCount;
        if (givenArgs != null)
        {
            // A caller that passes more arguments than the function takes is trimmed to argCount.
            this.givenCount = ((this.givenCount > this.argCount) ? this.argCount : this.givenCount);
            displayItems = ((this.givenCount != 0 && this.givenCount > displayItems) ? this.givenCount : displayItems);
            this.lastVisible = ((this.givenCount != 0 && this.givenCount > displayItems) ? (this.givenCount - 1) : (displayItems - 1));
        }
        // At most five rows are visible at once; more rows scroll.
        int visibleRows = (displayItems > 5) ? 5 : displayItems;
        // FlowLayout alignment 1 is CENTER, with 8-pixel gaps between and around the two stacked
        // panels.
        this.contentPanel3.setLayout(new FlowLayout(1, 8, 8));
        this.contentPanel3.setOpaque(false);
        this.contentPanel3.add(this.createArgsPanel(this.functionName), "North");
        this.contentPanel3.add(this.buildSummaryPanel(), "Center");
        this.contentPanel.setOpaque(false);
        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.add(this.contentPanel3, "Center");
        // Filling the fields fires document events. The updating flag keeps those events from
        // rewriting the host editor.
        this.updating = true;
        for (int i = 0; i < this.argCount; ++i)
        {
            if (givenArgs != null && i + 1 < givenArgs.length)
            {
                this.argFields[i].setText(givenArgs[i + 1]);
            }
        }
        this.updating = false;
        final int _dw = 493;

        // The height grows by one 24-pixel row per visible row, so 3 rows give 272 and 8 arguments
        // give 200 + 120 = 320.
        final int _dh = 200 + 24 * visibleRows;
        // The position result is kept in the static field so the next dialog can reuse it.
        FunctionArgsDialog.dialogResult = this.placeAt(FunctionArgsDialog.dialogResult, _dw, _dh, false);
    }

    /**
     * Precondition: argSpec has three columns and argCount is set. Builds the editors, the name
     * labels and the type-hint labels, in that order, because createArgsPanel reads all three
     * arrays by index.
     */
    public void buildArgFields()
    {
        final boolean hasAggregate = this.isAggregateFunction(this.functionName);
        String[] aggregateValues = new String[2];
        this.argFields = new FormulaField[this.argCount];


        // Toolbar mode uses a different field style constant. Otherwise an aggregate function
        // pre-fills the first field with the host's adjacent numbers.
        if (this.appContext.toolbarShown)
        {
            this.argFields[0] = new FormulaField("", 0, 5170);
        }
        else if (hasAggregate)
        {
            // Element 0 of the result becomes the field text and element 1 the preview value shown
            // for argument 0.
            aggregateValues = this.hostSheet.collectAdjacentNumbers();
            this.argFields[0] = new FormulaField(aggregateValues[0], 0, 4146);
        }
        else
        {
            this.argFields[0] = new FormulaField("", 0, 4146);
        }
        this.argFields[0].editor.setInputMode(-3);
        this.argFields[0].bindTo(this.contentPanel, 0, 0, new MnemonicLabel(String.valueOf(0)), 0, this);
        this.argFields[0].setName("textField" + String.valueOf(0));
        // Each editor reports focus to focusGained and focusLost and reports text edits to
        // insertUpdate and removeUpdate.
        this.argFields[0].editor.addFocusListener(this);
        this.argFields[0].editor.getTextDocument().addDocumentChangeListener(this);
        for (int k = 1; k < this.argCount; ++k)
        {
            if (this.appContext.toolbarShown)
            {
                this.argFields[k] = new FormulaField("", 0, 5170);
            }
            else
            {
                this.argFields[k] = new FormulaField("", 0, 4146);
            }
            this.argFields[k].editor.setInputMode(-3);
            this.argFields[k].bindTo(this.contentPanel, 0, 0, new MnemonicLabel(String.valueOf(k)), 0, this);
            this.argFields[k].setName("textField" + String.valueOf(k));
            this.argFields[k].editor.addFocusListener(this);
            this.argFields[k].editor.getTextDocument().addDocumentChangeListener(this);
        }

        this.argLabels = new MnemonicLabel[this.argCount];
        // Numbering for repeated arguments. With shownCount 2 and argCount 30, s = 0 bumps
        // repeatIndex to 1 and gets name1, s = 1 gets name2, and so on. With shownCount 3, row 0
        // keeps its plain name, row 1 gets argSpec[1][0] + 1, and row 2 gets argSpec[1][0] + 2.
        int repeatIndex = 0;
        for (int s = 0; s < this.argCount; ++s)
        {
            this.argLabels[s] = new MnemonicLabel();
            // Rows at or beyond the repeat position take their name from the repeating spec row,
            // argSpec[shownCount - 2].
            if (this.shownCount <= s + 1)
            {
                if (this.argCount > this.shownCount)
                {
                    repeatIndex = ((s == 0) ? (repeatIndex + 1) : repeatIndex);
                    this.argLabels[s].setText(String.valueOf(this.argSpec[this.shownCount - 2][0]) + repeatIndex + " ");
                }
                else
                {
                    this.argLabels[s].setText(String.valueOf(this.argSpec[s][0]) + " ");
                }
            }
            else if (this.shownCount == s + 2 && this.argCount > this.shownCount)
            {
                repeatIndex = ((s == 0) ? (repeatIndex + 1) : repeatIndex);
                this.argLabels[s].setText(String.valueOf(this.argSpec[s][0]) + repeatIndex + " ");
            }
            else
            {
                this.argLabels[s].setText(String.valueOf(this.argSpec[s][0]) + " ");
            }
            ++repeatIndex;
            // Fixed 110-pixel label width keeps the fields aligned; alignment 4 is
            // SwingConstants.RIGHT.
            this.argLabels[s].setPreferredSize(new Dimension(110, 20));
            this.argLabels[s].setHorizontalAlignment(4);
        }
        this.argValues = new MnemonicLabel[this.argCount];
        this.argValues[0] = new MnemonicLabel();
        // The aggregate preview appears only when the host returned a non-empty value and the
        // dialog is not in toolbar mode.
        if (hasAggregate && !"".equals(aggregateValues[1]) && !this.appContext.toolbarShown)
        {
            this.argValues[0].setText(aggregateValues[1]);
        }
        else
        {
            this.argValues[0].setForeground(Color.white);
            if (this.shownCount <= 1)
            {
                // Same rule as the labels: repeated rows show the type hint of argSpec[shownCount
                // - 2].
                this.argValues[0].setText((this.argCount > this.shownCount) ? this.argSpec[this.shownCount - 2][1] : (String.valueOf(this.argSpec[0][1]) + " "));
            }
            else
            {
                this.argValues[0].setText(String.valueOf(this.argSpec[0][1]) + " ");
            }
        }
        this.argValues[0].setPreferredSize(new Dimension(120, this.argValues[0].getHeight()));
        for (int t = 1; t < this.argCount; ++t)
        {
            this.argValues[t] = new MnemonicLabel();
            this.argValues[t].setForeground(Color.white);
            if (this.shownCount <= t + 1)
            {
                this.argValues[t].setText((this.argCount > this.shownCount) ? this.argSpec[this.shownCount - 2][1] : (String.valueOf(this.argSpec[t][1]) + " "));
            }
            else
            {
                this.argValues[t].setText(String.valueOf(this.argSpec[t][1]) + " ");
            }
            this.argValues[t].setPreferredSize(new Dimension(120, this.argValues[t].getHeight()));
        }
    }

    /**
     * Exact, case-sensitive match against the listed names. On the fallback path functionName
     * keeps the caller's casing, so a lower-case name there does not match.
     */
    private boolean isAggregateFunction(final String name)
    {
        boolean isAgg = false;
        final String[] aggFunctions = { "AVERAGE", "AVEDEV", "COUNT", "COUNTA", "COUNTBLANK", "DEVSQ", "GEOMEAN", "HARMEAN", "MAX", "MDETERM", "MEDIAN", "MIN", "MODE", "PRODUCT", "SKEW", "STDEV", "STDEVP", "SUM", "SUMSQ", "VAR", "VARP" };
        for (int i = 0; i < aggFunctions.length; ++i)
        {
            isAgg = name.equals(aggFunctions[i]);
            if (isAgg)
            {
                break;
            }
        }
        return isAgg;
    }

    /**
     * Needs argLabels, argFields and argValues from buildArgFields. Stacks one 24-pixel row per
     * argument in a scroll pane titled with the function name.
     */
    private BasePanel createArgsPanel(final String functionTitle)
    {
        final BasePanel innerPanel = new BasePanel();
        innerPanel.setOpaque(false);
        (this.argScrollPane = new JScrollPane()).getVerticalScrollBar().addAdjustmentListener(this);
        // A block step of 120 is five rows and a unit step of 24 is one row, matching the row
        // height.
        this.argScrollPane.getVerticalScrollBar().setBlockIncrement(120);
        this.argScrollPane.getVerticalScrollBar().setUnitIncrement(24);
        // BoxLayout axis 1 is Y_AXIS, so the rows stack vertically.
        innerPanel.setLayout(new BoxLayout(innerPanel, 1));
        this.argScrollPane.setAutoscrolls(true);
        this.argRows = new BasePanel[this.argCount];
        for (int i = 0; i < this.argCount; ++i)
        {
            this.argRows[i] = new BasePanel();
            this.argRows[i].setOpaque(false);
            this.argRows[i].setLayout(new BorderLayout());
            final BasePanel rowValuePanel = new BasePanel();
            rowValuePanel.setOpaque(false);
            final MnemonicLabel label0 = new MnemonicLabel();
            final MnemonicLabel label1 = new MnemonicLabel(" = ");
            this.argRows[i].setLayout(new BorderLayout());
            this.argRows[i].add(this.argLabels[i], "West");
            this.argRows[i].add(this.argFields[i], "Center");
            rowValuePanel.setLayout(new BoxLayout(rowValuePanel, 0));
            rowValuePanel.add(label1);
            rowValuePanel.add(this.argValues[i]);
            this.argRows[i].add(rowValuePanel, "East");
            // A 4-pixel-high spacer at the bottom of each row separates it from the next.
            label0.setPreferredSize(new Dimension(10, 4));
            this.argRows[i].add(label0, "South");
            this.argRows[i].setPreferredSize(new Dimension(460, 24));
            // Initial hiding happens only for more than five arguments. With shownCount 3,
            // givenCount 0 and argCount 30, rows 3 and up start hidden. With givenCount 4 and
            // shownCount 3, rows 4 and up start hidden.
            if (this.argCount > 5)
            {
                if (this.givenCount <= this.shownCount && i > this.shownCount - 1)
                {
                    this.argRows[i].setVisible(false);
                }
                else if (this.givenCount >= this.shownCount && this.givenCount < 5 && i > this.givenCount - 1)
                {
                    this.argRows[i].setVisible(false);
                }
            }
            // A spec whose first name begins with a space gets row panels, but none are added to
            // the view.
            if (!this.argSpec[0][0].startsWith(" "))
            {
                innerPanel.add(this.argRows[i]);
            }
        }
        this.argScrollPane.setOpaque(false);
        this.argScrollPane.setBorder(null);
        // Policy 31 is HORIZONTAL_SCROLLBAR_NEVER, because the rows have a fixed width of 460.
        this.argScrollPane.setHorizontalScrollBarPolicy(31);
        this.argScrollPane.setViewportView(innerPanel);
        this.argScrollPane.getViewport().setOpaque(false);
        int maxVal = this.shownCount;
        maxVal = ((this.givenCount != 0 && this.givenCount > maxVal) ? this.givenCount : maxVal);
        // The viewport height is min(max(shownCount, givenCount), 5) rows of 24 pixels, matching
        // the dialog height set in the constructor.
        final int n = (maxVal > 5) ? 5 : maxVal;
        this.argScrollPane.setPreferredSize(new Dimension(460, 24 * n));
        (this.argListPanel = new BasePanel()).setOpaque(false);
        this.argListPanel.setLayout(new BorderLayout());
        // Justification 1 is LEFT and position 2 is TOP.
        this.argListPanel.setBorder(new TitledBorder(new EtchedBorder(), functionTitle, 1, 2, PopupMode.dialogFont));
        this.argListPanel.add(this.argScrollPane, "Center");
        return this.argListPanel;
    }

    /**
     * Fallback spec source. Finds the macro whose name matches case-insensitively and returns
     * {help array, spec array}, or null when nothing matches.
     */
    private Object[] loadHelpSpec(final String funcName)
    {
        final MacroDef[] macros = OfficeContext.loadMacroDefs(this.appContext.getDoorManager().getHelpSource());
        if (macros != null && macros.length > 0)
        {
            // Scans from the end, so among duplicate names the last definition wins.
            for (int i = macros.length; i-- > 0; )
            {
                if (funcName.equalsIgnoreCase(macros[i].getName()))
                {
                    final String[] params = macros[i].getParams();
                    final int argc;
                    if (params != null && (argc = params.length) > 0)
                    {
                        // Each parameter becomes a row of {name, "", ""}, so the type hint and
                        // description stay empty.
                        final String[][] specs = new String[argc][3];
                        String usage = funcName.concat("(");
                        for (int j = 0; j < argc - 1; ++j)
                        {
                            specs[j][0] = params[j];
                            specs[j][1] = "";
                            specs[j][2] = "";
                            // Builds the usage line; params {a, b} give NAME(a,b) when the
                            // separator is a comma.
                            usage = usage.concat(String.valueOf(params[j]) + StringUtil.getSeparator());
                        }
                        specs[argc - 1][0] = params[argc - 1];
                        specs[argc - 1][1] = "";
                        specs[argc - 1][2] = "";
                        usage = usage.concat(params[argc - 1]).concat(")");
                        // The second help entry says no help is available.
                        return new Object[] { new String[] { usage, "没有帮助信息" }, specs };
                    }
                    // A macro with no parameters yields a two-column spec saying the function has
                    // no parameters, so no argument fields are built.
                    final String usage2 = funcName.concat("()");
                    return new Object[] { new String[] { usage2, "没有帮助信息" }, new String[][] { { "", "该函数没有参数" } } };
                }
            }
        }
        return null;
    }

    /**
     * Builds the result preview, the function description, the focused-argument detail and the
     * buttons, and runs the first evaluation while the fields are still empty.
     */
    private BasePanel buildSummaryPanel()
    {
        final BasePanel headerPanel = new BasePanel();
        headerPanel.setLayout(null);
        headerPanel.setOpaque(false);
        final BasePanel descPanel = new BasePanel();
        descPanel.setLayout(new BorderLayout());
        descPanel.setOpaque(false);
        final BasePanel argDetailPanel = new BasePanel();
        argDetailPanel.setLayout(new BorderLayout());
        argDetailPanel.setOpaque(false);
        final BasePanel wrapPanel = new BasePanel();
        wrapPanel.setLayout(new BoxLayout(wrapPanel, 1));
        wrapPanel.setOpaque(false);
        this.currentArgLabel = new MnemonicLabel("");
        this.descriptionArea = new TextLabel(null, null, 0, 0, 0, 0);
        this.detailArea = new TextLabel(null, null, 0, 0, 0, 0);
        this.formulaLabel = new MnemonicLabel("=");
        this.resultLabel = new MnemonicLabel("           计算结果 = ");
        try
        {
            // A one-row spec is evaluated as NAME(); otherwise the empty fields make buildFormula
            // also produce NAME(). Any failure, including a null argSpec, is swallowed and leaves
            // resultValue null.
            if (this.argSpec.length == 1)
            {
                this.resultValue = CellFormulaEngine.displayValue("=" + this.functionName + "()", this.workbook, this.row, this.column, this.functionName, 0);
            }
            else
            {
                this.resultValue = CellFormulaEngine.displayValue("=" + this.buildFormula(), this.workbook, this.row, this.column, this.functionName, 0);
            }
            // Booleans are shown as TRUE or FALSE text.
            if (this.resultValue instanceof Boolean)
            {
                this.resultValue = ((boolean)this.resultValue ? "TRUE" : "FALSE");
            }
        }
        catch (Exception ex)
        {
        }
        // The first pass feeds formulaLabel: numbers use General format, error values show their
        // display text, and other types show nothing.
        if (this.resultValue != null)
        {
            if (this.resultValue instanceof Number)
            {
                this.resultText = Formatter.formatCellValue(0, new Double(((Number)this.resultValue).doubleValue()), 0, "General", Formatter.getDefaultFont(), SheetUtil.getCleanFormatState(), 200, false).getDisplayText();
            }
            else if (this.resultValue instanceof String)
            {
                this.resultText = (String)this.resultValue;
            }
            else if (this.resultValue instanceof ErrorValue)
            {
                final ErrorValue errVal = (ErrorValue)this.resultValue;
                this.resultText = errVal.getDisplayText();
            }
            else
            {
                this.resultText = "";
            }
        }
        else
        {
            this.resultText = "";
        }
        this.formulaLabel.setText("=".concat(" ").concat(this.resultText));
        // The second pass feeds resultLabel and applies the cell's own number format when the cell
        // exists and has one. Error values show blank here, and a null result shows a single
        // space.
        if (this.resultValue != null)
        {
            if (this.resultValue instanceof Number)
            {
                CellStyle labelCs = null;
                if (this.workbook.getCell(this.row, this.column) != null && this.appContext.getCurrentPage() != null)
                {
                    labelCs = this.workbook.getCellStyle(this.row, this.column);
                }
                if (labelCs != null && labelCs.hasNumberFormat)
                {
                    // The General-formatted text is parsed back to a number and formatted again
                    // with the cell's pattern and font.
                    this.resultText = Formatter.formatCellValue(0, NumberParser.parseNumber(this.resultText), labelCs.formatType, labelCs.formatPattern, CellFormatter.getCellFont(this.workbook, labelCs), CellFormatter.getCellFormatStyle(labelCs), 200, false).getDisplayText();
                }
                else
                {
                    this.resultText = Formatter.formatCellValue(0, new Double(((Number)this.resultValue).doubleValue()), 0, "General", Formatter.getDefaultFont(), SheetUtil.getCleanFormatState(), 200, false).getDisplayText();
                }
            }
            else if (this.resultValue instanceof String)
            {
                this.resultText = (String)this.resultValue;
            }
            else
            {
                this.resultText = "";
            }
        }
        else
        {
            this.resultText = " ";
        }
        this.resultLabel.setText("           计算结果 = " + this.resultText);
        headerPanel.setPreferredSize(new Dimension(490, 20));
        // The header uses a null layout, so the formula result sits at a fixed x of 345 and width
        // of 140.
        ComponentUtil2.addPreferred(this.formulaLabel, headerPanel, 345, 0, 140, 20);
        this.descriptionArea.setBackground(null);
        this.descriptionArea.setPreferredSize(new Dimension(490, 36));
        if (this.funcHelp != null && this.funcHelp.length == 2)
        {
            this.descriptionArea.setText(this.funcHelp[1]);
        }
        descPanel.add(new MnemonicLabel("  "), "West");
        descPanel.add(this.descriptionArea, "Center");
        this.currentArgLabel.setVerticalAlignment(1);
        this.currentArgLabel.setPreferredSize(new Dimension(130, 30));
        this.detailArea.setBackground(null);
        // Before any field has focus, the detail area shows the first argument's description.
        if (this.argSpec != null && this.argSpec[0].length == 3)
        {
            this.detailArea.setText(this.argSpec[0][2]);
        }
        this.currentArgLabel.setHorizontalAlignment(4);
        this.detailArea.setPreferredSize(new Dimension(350, 50));
        argDetailPanel.add(this.currentArgLabel, "West");
        argDetailPanel.add(this.detailArea, "Center");
        argDetailPanel.add(new MnemonicLabel("   "), "East");
        wrapPanel.setPreferredSize(new Dimension(493, 150));
        // Uses the dialog width at build time for both the preferred and maximum size, so the
        // label does not stretch the box layout.
        this.resultLabel.setPreferredSize(new Dimension(this.getWidth(), 18));
        this.resultLabel.setMaximumSize(new Dimension(this.getWidth(), 18));
        argDetailPanel.add(this.resultLabel, "South");
        wrapPanel.add(headerPanel);
        wrapPanel.add(descPanel);
        wrapPanel.add(argDetailPanel);
        wrapPanel.add(this.buildButtonPanel());
        return wrapPanel;
    }

    /**
     * Null layout places OK at x 328 and cancel at x 409. The help controls are added only for
     * name-store functions.
     */
    private BasePanel buildButtonPanel()
    {
        final BasePanel buttonPanel = new BasePanel();
        buttonPanel.setLayout(null);
        buttonPanel.setOpaque(false);
        buttonPanel.setPreferredSize(new Dimension(this.getWidth(), 30));
        this.defaultButton = new PushButton("确定", buttonPanel, 328, 3, this);
        this.defaultButton.addActionListener(this);
        this.altButton = new PushButton("取消", buttonPanel, 409, 3, this);
        // Registers the two buttons as the dialog's default and alternate buttons.
        this.setButton(this.defaultButton, this.altButton);
        this.altButton.addActionListener(this);
        // Cancel's focusLost sends focus back to the first argument field.
        this.altButton.addFocusListener(this);
        if (!this.specGenerated)
        {
            this.helpButton = new IconCheckBox("", true, 'H', this);
            this.helpButton.setFocusable(false);
            // The help checkbox is 0×0, so it takes no space; its action and the blue link both
            // open help for the function.
            this.helpButton.setPreferredSize(new Dimension(0, 0));
            this.helpButton.setMaximumSize(new Dimension(0, 0));
            this.helpLink = new MnemonicLabel(" 该函数的帮助(H)");
            this.helpLink.setFocusable(false);
            this.helpLink.setUI(new javax.swing.plaf.basic.BasicLabelUI());
            this.helpLink.setForeground(Color.blue);
            this.helpLink.setCursor(SheetLayout.handCursor);
            this.helpLink.addMouseListener(this);
            this.helpButton.addActionListener(this);
            buttonPanel.add(this.helpButton);
            buttonPanel.add(this.helpLink);
            ComponentUtil2.setPreferredBounds(this.helpLink, buttonPanel, 8, 4, this.helpLink.getPreferredSize().width, 20);
        }
        return buttonPanel;
    }

    /**
     * Updates the detail text for the focused argument, keeps that row inside the five-row
     * viewport, and reveals hidden rows as the user tabs down.
     */
    public void focusGained(final FocusEvent focusEvent)
    {
        final Object component = focusEvent.getSource();
        // Buttons do not change focusedIndex or the detail text.
        if (component instanceof PushButton)
        {
            return;
        }
        for (int i = 0; i < this.argCount; ++i)
        {
            if (component == this.argFields[i].editor)
            {
                this.focusedIndex = i;
                break;
            }
        }
        this.currentArgLabel.setText(String.valueOf(this.argLabels[this.focusedIndex].getText()) + ": ");
        if (this.argSpec != null && this.argSpec[0].length == 3)
        {
            // Repeated rows show the description of argSpec[shownCount - 2].
            if (this.shownCount <= this.focusedIndex + 1 && this.argCount > this.shownCount)
            {
                this.detailArea.setText(this.argSpec[this.shownCount - 2][2]);
            }
            else
            {
                this.detailArea.setText(this.argSpec[this.focusedIndex][2]);
            }
        }
        if (this.argCount > 5)
        {
            // pt is read before any scroll below, so the focus links set at the end use the old
            // view position.
            final Point pt = this.argScrollPane.getViewport().getViewPosition();
            final int focusOffset = this.focusedIndex * 24;
            // The viewport holds 120 pixels. With focus on row 6 and the view at 0, 144 - 0 >=
            // 120, so the view moves to (6 - 4) × 24 = 48 and rows 2 to 6 are visible. A row above
            // the view is scrolled to its top instead.
            if (focusOffset - pt.y >= 120)
            {
                this.argScrollPane.getViewport().setViewPosition(new Point(0, (this.focusedIndex - 4) * 24));
            }
            else if (focusOffset < pt.y)
            {
                this.argScrollPane.getViewport().setViewPosition(new Point(0, focusOffset));
            }
            if (this.shownCount <= 5)
            {
                // Focusing row 3 while it is the last visible row reveals every remaining row at
                // once and sets lastVisible to -1, so no further reveals happen.
                if (this.focusedIndex == 3 && this.lastVisible == 3)
                {
                    for (int i = this.focusedIndex; i < this.argCount; ++i)
                    {
                        this.argRows[i].setVisible(true);
                    }
                    this.lastVisible = -1;
                    this.argScrollPane.setPreferredSize(new Dimension(this.argScrollPane.getWidth(), this.argScrollPane.getHeight() + this.argRows[this.focusedIndex].getHeight()));
                    this.setSize(this.getWidth(), this.getHeight() + this.argRows[this.focusedIndex].getHeight());
                    this.validate();
                }
                else if (this.focusedIndex < 4)
                {
                    // Focusing the last visible row reveals the next one and grows the pane and
                    // the dialog by one row height.
                    if (this.lastVisible == this.focusedIndex)
                    {
                        ++this.lastVisible;
                        this.argRows[this.lastVisible].setVisible(true);
                        this.argScrollPane.setPreferredSize(new Dimension(this.argScrollPane.getWidth(), this.argScrollPane.getHeight() + this.argRows[this.focusedIndex].getHeight()));
                        this.setSize(this.getWidth(), this.getHeight() + this.argRows[this.focusedIndex].getHeight());
                    }
                    this.validate();
                }
            }
            // The fifth row of the viewport passes focus to OK, and cancel passes focus to the
            // second row of the viewport.
            this.argFields[pt.y / 24 + 4].setNextFocusableComponent(this.defaultButton);
            this.altButton.setNextFocusableComponent(this.argFields[pt.y / 24 + 1]);
        }
    }

    /**
     * Cancel losing focus sends focus to the first argument. A text-or-any argument that evaluated
     * to *NAME? gets quotes added on leaving its field.
     */
    public void focusLost(final FocusEvent e)
    {
        if (e.getSource() == this.altButton && this.argFields != null)
        {
            this.argFields[0].editor.grabFocus();
        }
        if (this.argFields != null && e.getSource() instanceof InputField)
        {
            final Container parent = ((InputField)e.getSource()).getParent();
            if (parent instanceof FormulaField)
            {
                int focusedx = -1;
                for (int i = 0; i < this.argFields.length; ++i)
                {
                    if (parent == this.argFields[i])
                    {
                        focusedx = i;
                        break;
                    }
                }
                // Only argument indexes inside argSpec are checked; repeated rows beyond the spec
                // length are skipped.
                if (focusedx != -1 && focusedx < this.argSpec.length)
                {
                    final String s = this.argFields[focusedx].getText();
                    // unresolved text argument: wrap it in quotes
                    if (s != null && s.length() > 0 && this.isTextOrAny(this.argSpec[focusedx][1]) && this.argValues[focusedx].getText().trim().equalsIgnoreCase("*NAME?") && !s.startsWith("\"") && !s.endsWith("\""))
                    {
                        // For example, abc becomes "abc" in the field while the preview shows abc.
                        // Text that already starts or ends with a quote is left alone.
                        this.argFields[focusedx].setText("\"".concat(s.concat("\"")));
                        this.argValues[focusedx].setText(s);
                    }
                }
            }
        }
    }

    /**
     * True when the type hint, trimmed, is exactly the text type or the any type.
     */
    private boolean isTextOrAny(final String textOrAny)
    {
        return "文本".equals(textOrAny.trim()) || "任意".equals(textOrAny.trim());
    }

    /**
     * Snaps the scroll bar to a multiple of the 24-pixel row height, so 50 becomes 48 and no row
     * is shown cut off at the top.
     */
    public void adjustmentValueChanged(final AdjustmentEvent adjustmentEvent)
    {
        this.argScrollPane.getVerticalScrollBar().setValue(adjustmentEvent.getValue() - adjustmentEvent.getValue() % 24);
    }

    public void mouseReleased(final MouseEvent mouseEvent)
    {
    }

    public void mouseEntered(final MouseEvent mouseEvent)
    {
    }

    /**
     * Only left clicks on the help link open help; this uses the same action as the help checkbox.
     */
    public void mouseClicked(final MouseEvent mouseEvent)
    {
        if (mouseEvent.getSource() == this.helpLink && SwingUtilities.isLeftMouseButton(mouseEvent))
        {
            this.appContext.getActionRouter().execute(10, 280, 362, this.functionName);
        }
    }

    public void mousePressed(final MouseEvent mouseEvent)
    {
    }

    public void mouseExited(final MouseEvent mouseEvent)
    {
    }

    /**
     * Finds the field whose document changed, evaluates its text alone to fill the preview, then
     * pushes the full formula to the host editor and recomputes both result labels.
     */
    private void onArgEdited(final DocumentChangeEvent event)
    {
        int index = -1;
        for (int i = 0; i < this.argFields.length; ++i)
        {
            if (event.getDocument().equals(this.argFields[i].editor.getTextDocument()))
            {
                index = i;
                break;
            }
        }
        String preview = "";
        // For HYPERLINK, the second argument must be quoted at both ends; otherwise its preview
        // starts as invalid in red.
        if (this.functionName.equalsIgnoreCase("HYPERLINK") && (!this.argFields[1].editor.getText().startsWith("\"") || !this.argFields[1].editor.getText().endsWith("\"")))
        {
            this.argValues[index].setForeground(Color.red);
            preview = "无效的";
        }
        try
        {
            // The argument is evaluated as a standalone formula; its index is passed so the engine
            // knows which argument position it fills.
            this.evalValue = CellFormulaEngine.displayValue("=" + this.argFields[index].editor.getText(), this.workbook, this.row, this.column, this.functionName, index);
            if (this.evalValue instanceof Boolean)
            {
                this.evalValue = ((boolean)this.evalValue ? "TRUE" : "FALSE");
            }
            if (this.evalValue != null)
            {
                preview = this.evalValue.toString();
                // Shapes, charts, macro components and pictures show an empty preview instead of
                // their toString text.
                if (this.evalValue instanceof SolidContentInterface || this.evalValue instanceof ChartContent || this.evalValue instanceof MacroComponent || this.evalValue instanceof SolidPictureContent)
                {
                    preview = "";
                }
                this.argValues[index].setForeground(Color.black);
                if (this.evalValue instanceof Number)
                {
                    // Numeric text longer than 11 characters is first rewritten in exponent form,
                    // so 123456789.123 becomes 1.234567891E08, and then formatted with five
                    // decimals in the mantissa.
                    if (preview.length() > 11)
                    {
                        final DecimalFormat df = new DecimalFormat();
                        df.applyPattern("0.000000000E00");
                        preview = df.format(Double.valueOf(preview));
                        preview = Formatter.formatCellValue(0, NumberParser.parseNumber(preview), 8, "0.00000E00", Formatter.getDefaultFont(), SheetUtil.getCleanFormatState(), 200, false).getDisplayText();
                    }
                }
                else if (this.evalValue instanceof ErrorValue)
                {
                    this.argValues[index].setForeground(Color.red);
                }
            }
            else if (this.argFields[index].getText().length() > 0)
            {
                // Non-empty text that evaluated to null is marked invalid in red. An empty field
                // returns to its white type hint.
                preview = "无效的 ";
                this.argValues[index].setForeground(Color.red);
            }
            else if (this.shownCount <= index + 1)
            {
                preview = ((this.argCount > this.shownCount) ? String.valueOf(this.argSpec[this.shownCount - 2][1]) + " " : String.valueOf(this.argSpec[index][1]) + " ");
                this.argValues[index].setForeground(Color.white);
            }
            else
            {
                preview = String.valueOf(this.argSpec[index][1]) + " ";
                this.argValues[index].setForeground(Color.white);
            }
        }
        catch (Exception ex1)
        {
        }
        // Exceptions from evaluation are swallowed, so the preview keeps whatever was set before
        // the failure.
        this.argValues[index].setText(String.valueOf(preview) + " ");
        // Skipped during constructor pre-fill. After that, every edit rewrites the host editor
        // with the unquoted formula.
        if (!this.updating)
        {
            // Only the first live edit activates the text document view; dirty stops it from
            // repeating.
            if (!this.dirty)
            {
                DocumentWindow tb = (DocumentWindow) this.appContext.getExtensionHost();
                if (tb == null)
                {
                    tb = (DocumentWindow)DialogFactory.create("b.a3.f.f", this.appContext);
                }
                // no extension host window (b.a3.f.f is not in the tree): there is no document view to activate
                final Component canvas = tb != null ? tb.getCanvas() : null;
                if (canvas instanceof TextDocumentView)
                {
                    ((TextDocumentView)canvas).activate();
                    this.dirty = true;
                }
            }
            this.hostSheet.replaceEditorText(this.argSourceIndexes, this.buildFormula(), this.refName, false);
        }
        try
        {
            // In formula mode the result comes from the host formula field's full text; otherwise
            // it comes from the dialog's own formula.
            if (this.argFields[index].editor.getText().length() <= 0)
            {
                this.argFields[index].editor.setText("");
            }
            if (this.appContext.getEditorManager().isFormulaMode())
            {
                if (this.hostSheet.formulaField != null)
                {
                    this.resultValue = CellFormulaEngine.displayValue(this.hostSheet.formulaField.getText(), this.workbook, this.row, this.column, this.functionName, 0);
                }
            }
            else
            {
                this.resultValue = CellFormulaEngine.displayValue("=" + this.buildFormula(), this.workbook, this.row, this.column, this.functionName, 0);
            }
            if (this.resultValue instanceof Boolean)
            {
                this.resultValue = ((boolean)this.resultValue ? "TRUE" : "FALSE");
            }
        }
        catch (Exception ex2)
        {
        }
        if (this.resultValue != null)
        {
            if (this.resultValue instanceof Number)
            {
                this.resultText = Formatter.formatCellValue(0, new Double(((Number)this.resultValue).doubleValue()), 0, "General", Formatter.getDefaultFont(), SheetUtil.getCleanFormatState(), 200, false).getDisplayText();
            }
            else
            {
                this.resultText = this.resultValue.toString();
            }
        }
        else
        {
            this.resultText = "";
        }
        // formulaLabel uses General format. resultLabel below re-evaluates the host formula field
        // and applies the cell's number format.
        this.formulaLabel.setText("= " + this.resultText);
        try
        {
            this.resultValue = CellFormulaEngine.displayValue(this.hostSheet.formulaField.getText(), this.workbook, this.row, this.column, this.functionName, 0);
            if (this.resultValue instanceof Boolean)
            {
                this.resultValue = ((boolean)this.resultValue ? "TRUE" : "FALSE");
            }
            if (this.resultValue != null)
            {
                this.resultText = this.resultValue.toString();
            }
            // Same cell-format rule as buildSummaryPanel. A non-numeric result keeps its toString
            // text.
            if (this.resultValue instanceof Number)
            {
                CellStyle cs = null;
                if (this.workbook.getCell(this.row, this.column) != null && this.appContext.getCurrentPage() != null)
                {
                    cs = this.workbook.getCellStyle(this.row, this.column);
                }
                if (cs != null && cs.hasNumberFormat)
                {
                    this.resultText = Formatter.formatCellValue(0, NumberParser.parseNumber(this.resultText), cs.formatType, cs.formatPattern, CellFormatter.getCellFont(this.workbook, cs), CellFormatter.getCellFormatStyle(cs), 200, false).getDisplayText();
                }
                else
                {
                    this.resultText = Formatter.formatCellValue(0, new Double(((Number)this.resultValue).doubleValue()), 0, "General", Formatter.getDefaultFont(), SheetUtil.getCleanFormatState(), 200, false).getDisplayText();
                }
            }
        }
        catch (Exception ex3)
        {
        }
        this.resultLabel.setText("           计算结果 = " + this.resultText);
        // An unquoted HYPERLINK second argument blanks the result text, matching the invalid
        // preview.
        if (this.functionName.equalsIgnoreCase("HYPERLINK") && (!this.argFields[1].editor.getText().startsWith("\"") || !this.argFields[1].editor.getText().endsWith("\"")))
        {
            this.resultLabel.setText("           计算结果 = ");
        }
    }

    /**
     * Left empty; only insertUpdate and removeUpdate trigger re-evaluation.
     */
    @Override
    public void changedUpdate(final DocumentChangeEvent documentEvent)
    {
    }

    @Override
    public void insertUpdate(final DocumentChangeEvent documentEvent)
    {
        this.onArgEdited(documentEvent);
    }

    @Override
    public void removeUpdate(final DocumentChangeEvent documentEvent)
    {
        this.onArgEdited(documentEvent);
    }

    @Override
    public void updateStructure(final DocumentChangeEvent documentEvent)
    {
    }

    /**
     * Joins the field texts with the locale separator and drops only trailing separators. With a
     * comma separator, fields "A1", "", "" give A1,,, and then SUM(A1). Fields "", "B2" give
     * F(,B2), keeping the interior empty slot.
     */
    public String buildFormula()
    {
        String formulaExpr = "";
        for (int i = 0; i < this.argCount; ++i)
        {
            formulaExpr = ((this.argFields[i].editor.getText().length() > 0) ? formulaExpr.concat(String.valueOf(this.argFields[i].editor.getText()) + StringUtil.getSeparator()) : (String.valueOf(formulaExpr) + StringUtil.getSeparator()));
        }
        int lastIndex;
        // strip trailing separators
        for (lastIndex = 0, lastIndex = formulaExpr.length() - 1; lastIndex >= 0 && formulaExpr.charAt(lastIndex) == StringUtil.getSeparator(); --lastIndex)
        {
        }
        // When every field is empty, lastIndex reaches -1 and the result is NAME().
        formulaExpr = formulaExpr.substring(0, lastIndex + 1);
        return this.functionName.concat("(").concat(formulaExpr).concat(")");
    }

    /**
     * Like buildFormula, but for HYPERLINK it adds any missing quote to each non-empty argument
     * before joining.
     */
    public String buildQuotedFormula()
    {
        String formulaExpr = "";
        for (int i = 0; i < this.argCount; ++i)
        {
            if (this.functionName.equals("HYPERLINK"))
            {
                int writeCase = -1;
                if (!this.argFields[i].editor.getText().startsWith("\"") && !this.argFields[i].editor.getText().endsWith("\""))
                {
                    writeCase = 0;
                }
                else if (this.argFields[i].editor.getText().startsWith("\"") && !this.argFields[i].editor.getText().endsWith("\""))
                {
                    writeCase = 1;
                }
                else if (!this.argFields[i].editor.getText().startsWith("\"") && this.argFields[i].editor.getText().endsWith("\""))
                {
                    writeCase = 2;
                }
                else if (this.argFields[i].editor.getText().startsWith("\"") && this.argFields[i].editor.getText().endsWith("\""))
                {
                    writeCase = 3;
                }
                // Case 0 wraps www as "www", case 1 appends the closing quote to "www, case 2
                // prepends the opening quote to www", and case 3 leaves "www" as it is. An empty
                // field always lands in case 0 and adds only a separator.
                switch (writeCase)

                {
                    case 0:
                    {
                        formulaExpr = ((this.argFields[i].editor.getText().length() > 0) ? formulaExpr.concat("\"").concat(this.argFields[i].editor.getText()).concat(String.valueOf('\"') + StringUtil.getSeparator()) : (String.valueOf(formulaExpr) + StringUtil.getSeparator()));
                    }
                    break;
                    case 1:
                    {
                        formulaExpr = ((this.argFields[i].editor.getText().length() > 0) ? formulaExpr.concat(this.argFields[i].editor.getText()).concat(String.valueOf('\"') + StringUtil.getSeparator()) : (String.valueOf(formulaExpr) + StringUtil.getSeparator()));
                    }
                    break;
                    case 2:
                    {
                        formulaExpr = ((this.argFields[i].editor.getText().length() > 0) ? formulaExpr.concat("\"").concat(String.valueOf(this.argFields[i].editor.getText()) + StringUtil.getSeparator()) : (String.valueOf(formulaExpr) + StringUtil.getSeparator()));
                    }
                    break;
                    case 3:
                    {
                        formulaExpr = ((this.argFields[i].editor.getText().length() > 0) ? formulaExpr.concat(String.valueOf(this.argFields[i].editor.getText()) + StringUtil.getSeparator()) : (String.valueOf(formulaExpr) + StringUtil.getSeparator()));
                    }
                    break;
                    default:
                    {
                        formulaExpr = ((this.argFields[i].editor.getText().length() > 0) ? formulaExpr.concat(String.valueOf(this.argFields[i].editor.getText()) + StringUtil.getSeparator()) : (String.valueOf(formulaExpr) + StringUtil.getSeparator()));
                    }
                    break;
                }
            }
            else
            {
                formulaExpr = ((this.argFields[i].editor.getText().length() > 0) ? formulaExpr.concat(String.valueOf(this.argFields[i].editor.getText()) + StringUtil.getSeparator()) : (String.valueOf(formulaExpr) + StringUtil.getSeparator()));
            }
        }
        int lastIndex;
        for (lastIndex = 0, lastIndex = formulaExpr.length() - 1; lastIndex >= 0 && formulaExpr.charAt(lastIndex) == StringUtil.getSeparator(); --lastIndex)
        {
        }
        formulaExpr = formulaExpr.substring(0, lastIndex + 1);
        return this.functionName.concat("(").concat(formulaExpr).concat(")");
    }

    /**
     * Call this before the dialog edits the host, so that every replaceEditorText call targets the
     * right span and name.
     */
    public void setArgSource(final int[] sourceIndexes, final String refName)
    {
        this.argSourceIndexes = sourceIndexes;
        this.refName = refName;
    }

    /**
     * confirmed is reset on every action, so only the OK path leaves it true.
     */
    public void actionPerformed(final ActionEvent actionEvent)
    {
        this.confirmed = false;
        if (actionEvent.getSource() == this.defaultButton)
        {
            // The quoted text is built before close, while the fields still hold their text.
            final String formulaText = this.buildQuotedFormula();
            this.confirmed = true;
            this.close();
            // Clears the 0x80 bit of the menu flags on OK, as extraAction does on cancel.
            this.appContext.getDocumentState().menuFlags &= 0xFFFFFF7F;
            if (this.appContext.toolbarShown)
            {
                try
                {

                    // The loop stops at the first non-empty field, so emptyArgs becomes true only
                    // when every field is empty.
                    boolean emptyArgs = false;
                    if (this.argFields != null)
                    {
                        for (int i = 0; i < this.argFields.length && this.argFields[i].editor.getText().length() == 0; ++i)
                        {
                            if (i == this.argFields.length - 1 && this.argFields[this.argFields.length - 1].editor.getText().length() == 0)
                            {
                                emptyArgs = true;
                            }
                        }
                    }
                    // All-empty arguments are rejected with an error message, unless the spec's
                    // first name begins with a space.
                    if (!emptyArgs || this.argSpec[0][0].startsWith(" "))
                    {

                        // Toolbar mode evaluates the unquoted formula, writes a FormulaValue
                        // result into the target cell and stores it in the shared context.
                        this.formulaResult = FormulaEvaluator.instance.computeSimple("=" + this.buildFormula(), this.workbook);
                        if (this.formulaResult instanceof FormulaValue)
                        {
                            CellFormulaEngine.applyFormulaValue((FormulaValue)this.formulaResult, this.workbook, this.row, this.column);
                        }
                        final SharedContext ctx = SharedContext.current();
                        if (this.getFormulaResult() != null && ctx != null)
                        {
                            ctx.store(this.getFormulaResult());
                        }
                    }
                    else
                    {
                        // Returning here skips the dirty reset, but the finally block still
                        // releases the shared context.
                        MessageDialog.showErrorCode("w11075");
                        return;
                    }

                }
                catch (Exception ex1)
                {
                }
                finally
                {
                    SharedContext.release(this.appContext);
                }
            }
            else
            {
                // The final replaceEditorText call passes true, unlike the live-preview calls in
                // onArgEdited.
                this.hostSheet.replaceEditorText(this.argSourceIndexes, formulaText, this.refName, true);
                if (!this.specGenerated)
                {
                    this.hostSheet.addRecentFunction(this.functionName);
                }
                if (this.dirty)
                {
                    final DocumentWindow tb = (DocumentWindow) this.appContext.getExtensionHost();
                    final Component canvas = tb.getCanvas();
                    if (canvas instanceof TextDocumentView)
                    {
                        ((TextDocumentView)canvas).showStatus("键入");
                    }
                }
            }
            this.dirty = false;
            return;
        }
        // Cancel clears dirty and closes; confirmed stays false, so extraAction takes the cancel
        // path.
        if (actionEvent.getSource() == this.altButton)
        {
            this.dirty = false;
            this.close();
            return;
        }
        if (actionEvent.getSource() == this.helpButton)
        {
            this.appContext.getActionRouter().execute(10, 280, 362, this.functionName);
        }
    }

    /**
     * When the dialog ends without OK, clears the same menu bit, tells the host to cancel, and
     * releases the shared context. Signature help is cleared in every case.
     */
    @Override
    protected void extraAction()
    {
        if (!this.confirmed)
        {
            this.appContext.getDocumentState().menuFlags &= 0xFFFFFF7F;
            this.hostSheet.confirmCancel();
            SharedContext.release(this.appContext);
        }
        this.hostSheet.clearSignatureHelp();
    }

    /**
     * Upper-cased for name-store functions, but the caller's casing for macro-derived ones.
     */
    public String getFunctionName()
    {
        return this.functionName;
    }

    /**
     * Non-null only after OK in toolbar mode produced a FormulaValue.
     */
    public FormulaValue getFormulaResult()
    {
        if (this.formulaResult instanceof FormulaValue)
        {
            return (FormulaValue)this.formulaResult;
        }
        return null;
    }
}

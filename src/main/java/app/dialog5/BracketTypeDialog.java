/*
 * Modal dialog that lets the user pick a bracket pattern and applies it to the document open in
 * the editor. With no CellText it inserts a new empty bracket at cellIndex, moving to a located
 * cell if that one cannot be edited; with a CellText it replaces the bracket styles of the
 * existing cell at cellIndex. The constructor builds the UI and shows the dialog, and the OK
 * button or a double-click in the pattern panel calls applyChanges and then close.
 */
package app.dialog5;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.editor.toolstate.TextDocumentView;
import app.actions.StyleSet;
import app.formula.shared.DocumentSettings;
import app.formula.dialogs.CellLocator;
import app.formula.dialogs.DialogSupport;
import app.formula.support.BracketBuilder;
import app.formula.support.CellChecks;
import app.ui.KeyNavDialog;
import app.ui.PushButton;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BracketTypeDialog extends KeyNavDialog implements ActionListener {
	@Override
	protected String getHelpId(Object focusOwner)                               
                { return getTitle(); }
	
	private static final long serialVersionUID = 1L;

    /**
     * Static, so the state returned by init carries over to the next dialog opened.
     */
    private static int windowState;
   
    private BracketPatternPanel patternGrid;
    private CellText cellText;
    TextDocumentView editor;
    long cellIndex;

    public BracketTypeDialog(Frame owner, TextDocumentView editor, long cellIndex, CellText cellText) {
        super(owner, true);

        this.editor = editor;
        this.cellIndex = cellIndex;
        this.cellText = cellText;
        
        buildUi();
        show();
    }
    
    public void buildUi() {
    	// A CellText means an existing bracket is being converted, which also makes the pattern
    	// panel preselect its current styles.
    	if(cellText != null){
    		setTitle("括号类型转换");
    	}else{
    		setTitle("括号类型");
    	}
	
		patternGrid = new BracketPatternPanel(400, 315, editor, cellText, this);
		patternGrid.added(contentPanel, 0, 0);
		
		defaultButton = new PushButton("确定", contentPanel, 245, 323, this);
		defaultButton.addActionListener(this);
		
		altButton = new PushButton("取消", contentPanel, 326, defaultButton.getY(), this);
	
		windowState = init(windowState, 400, defaultButton.getY() + 22);
    }

   
    public void actionPerformed(ActionEvent event) {
    	if (event.getSource() == defaultButton) {
    		applyChanges();
    		close();
    	}
    }

    /**
     * Every path that calls beginUpdate reaches endUpdate, including the early return when no cell
     * is found; only completed edits are recorded with recordEdit.
     */
    protected void applyChanges() {
    	CalcContext cc = editor.getCalcContext();
    	StyleSet bundle = cc.getStyleSet();
    	int[] sides = getSelectedSides();
    	editor.prepareEdit();
    	editor.beginUpdate();
    	if(cellText == null){
    		// Saved so that restorePosition can return the matching index after the insert; both
    		// that index and the final cellIndex go to updateSelection.
    		int cellNameIndex = cc.savePosition(cellIndex, true);
    		
    		if (!CellChecks.isEditableCell(cc, cellIndex)) {
    			// the cell cannot take the brackets itself; look for a substitute
    	cellIndex = CellLocator.locate(editor, cellIndex);
    	// -1 means no substitute cell was found, so the edit is abandoned without inserting or
    	// recording anything.
    	if (cellIndex == -1) {
    		editor.endUpdate();
    		return;
    	}
        	}
    		
    		// Inserts a bracket holding one empty string, with the selected left and right style
    		// codes.
    		BracketBuilder.insert(editor, cc, bundle, cellIndex, new String[]{""}, sides[0],  sides[1]);
    		editor.endUpdate();
    	
    		long restoredIndex = cc.restorePosition(cellNameIndex);
    		DialogSupport.updateSelection(editor, cellIndex, restoredIndex);
    		editor.recordEdit("公式模板");
    		
    	}else{
    		// Only the two bracket styles are set on a fresh settings object, which is then
    		// applied to the cell at cellIndex.
    		DocumentSettings bs = new DocumentSettings();
    		bundle.setLeftBracket(bs, sides[0]);
    		bundle.setRightBracket(bs, sides[1]);
    		cc.setAttributes(cellIndex,1,bs);
    		editor.endUpdate();
    		editor.recordEdit("括号类型转换");
    	}
    }

    @Override
    public void close() {
        super.close();
    }

    

	/**
	 * The sides array is filled when the selected cell paints, so this relies on that cell having
	 * been drawn at least once.
	 */
	protected int[] getSelectedSides() {
		return patternGrid.getCells()[patternGrid.getSelector().getSelectedIndex()].getSides();
	}
}

/*
 * Routes auto-shape commands from menu events and queries to a shape mediator. The four format
 * helpers share one routing rule. While the context mediator's view is editing, and a document
 * view found from its selection has a non-null selection in its own mediator, the call goes to
 * that inner mediator. Otherwise it goes to the context's own mediator. handleEvent switches on
 * the event id, and id 151 and part of id 798 go through dispatchAutoShapeKey, which switches on
 * the tool state stored for that id. The on... hooks have empty bodies here, so events routed to
 * them do nothing unless a subclass overrides them.
 */
package emo.system.action;

import app.system.ApplicationInfoProvider;
import app.editor.toolstate.TextDocumentView;
import app.sheet.util.LengthUnits;
import app.ui.MenuButton;
import app.editor.toolstate.Lookup;

import emo.ebeans.data.HandlerNode;
import emo.interfaces.graphics.IShapeMediator;

public class AutoShapeCommands extends HandlerNode {

	/**
	 * Sends a plain format request to whichever mediator owns the current selection. The early
	 * return keeps the outer mediator from also formatting once the inner one was used.
	 */
	protected void autoFormat() {
        IShapeMediator mediator = context.getShapeMediator();
        // Only while the view is editing is the selection searched for a nested document view;
        // otherwise the lookup is skipped entirely.
        if ( mediator.getView().isEditing() ) {
        	TextDocumentView documentView = Lookup.findDocumentView( mediator.getSelectedObjects() );
            // When Lookup finds no document view, or that view's mediator has no selection,
            // control falls through to the outer mediator below.
            if ( (documentView != null) && (documentView.getShapeMediator().getSelectedObjects() != null) ) {
            	documentView.getShapeMediator().formatAutoShape();
                return;
            }
        }
        mediator.formatAutoShape();
    } // autoFormat

    /**
     * Same routing as autoFormat, passing both options unchanged to the chosen mediator.
     */
    protected void autoFormatWithOptions(boolean ignoreProportional, int mode) { 
        IShapeMediator mediator = context.getShapeMediator();
        if ( mediator.getView().isEditing() ) {
        	TextDocumentView documentView = Lookup.findDocumentView( mediator.getSelectedObjects() );
            if ( (documentView != null) && (documentView.getShapeMediator().getSelectedObjects() != null) ) {
            	documentView.getShapeMediator().formatAutoShape(ignoreProportional, mode);
                return;
            }
        }
        mediator.formatAutoShape(ignoreProportional, mode);
    } // autoFormatWithOptions

    /**
     * Same routing, for the layout variant that takes an alignment type.
     */
    protected void autoFormatLayout(int alignType) {
        IShapeMediator mediator = context.getShapeMediator();
        if ( mediator.getView().isEditing() ) {
        	TextDocumentView documentView = Lookup.findDocumentView( mediator.getSelectedObjects() );
            if ( (documentView != null) && (documentView.getShapeMediator().getSelectedObjects() != null) ) {
            	documentView.getShapeMediator().formatAutoShapeLayout(alignType);
                return;
            }
        }
        mediator.formatAutoShapeLayout(alignType);
    } // autoFormatLayout

    /**
     * Same routing. handleEvent passes the flag as data == 1, and h is the size after scaling and
     * rounding there.
     */
    protected void autoFormatWidthHeight(boolean width, float h) {
        IShapeMediator mediator = context.getShapeMediator();
        if ( mediator.getView().isEditing() ) {
        	TextDocumentView documentView = Lookup.findDocumentView( mediator.getSelectedObjects() );
            if ( (documentView != null) && (documentView.getShapeMediator().getSelectedObjects() != null) ) {
            	documentView.getShapeMediator().formatAutoShapeWidth_Height(width, h);
                return;
            }
        }
        mediator.formatAutoShapeWidth_Height(width, h);
    } // autoFormatWidthHeight

    public void onAutoShapeType(int type) {} // onAutoShapeType
    
    protected void onSelectPicture() {} // onSelectPicture
    
    public void onLinkedObject() {} // onLinkedObject
    
    public void onToggleAutoShape( boolean b ) {} // onToggleAutoShape

    protected void onSelectedSize(int size) { } // onSelectedSize
    
    /**
     * Event 154 lands here and clears the help provider's state for this context.
     */
    public void restoreDefaults() { context.getHelpProvider().clearState( context ); } // restoreDefaults
    
    /**
     * Picks the action from the tool state read for the event id. Every path returns true, so the
     * event is always reported as handled.
     */
    private boolean dispatchAutoShapeKey(int id, int code, MenuButton button, int data) {
    	switch (context.getToolStates().getState(id, -1)) {
    	case 7:
            onLinkedObject();
            return true;
        case 4:
            onSelectPicture();
            return true;
        case 5:
            // With a picture or a linked object selected (either field not -1), data 3 or 4 is
            // passed on as the format mode and any other data runs the plain format. With neither
            // selected, the linked-object hook runs.
            if ((context.getAutoShapeManager().selectPicture != -1) || (context.getAutoShapeManager().selectLinkedObj != -1)) {
                if (data == 3 || data == 4) {
                    autoFormatWithOptions(false, data);
                } else {
                    autoFormat();
                }
            } else
                onLinkedObject();
            return true;
        case 6:
            if (context.getAutoShapeManager().selectLinkedObj != -1)
                onLinkedObject();
            else {
                // With no linked object selected, the event is dispatched again through the action
                // router as id 13, keeping the original code and button.
                context.getActionRouter().dispatch(13, -4, code, button, 0, 0);
            }
            return true;
        }
        // States without a case fall through to formatting. For example, data 4 calls
        // autoFormatWithOptions(false, 4), while data 0 calls autoFormat().
        if (data == 3 || data == 4) {
            autoFormatWithOptions(false, data);
        } else {
            autoFormat();
        }
        return true;
    }

    /**
     * Returns true for each id it handles and false for any other id. Since dispatchAutoShapeKey
     * always returns true, handled ids never report false.
     */
    @Override
    protected final boolean handleEvent(int id, int code, MenuButton button, int data, int strID) {
        double number;
        switch (id) {
        case 138:
            // Code 1151 or 8255 maps to type 2; any other code maps to 0.
            onAutoShapeType( (code == 1151) || (code == 8255) ? 2 : 0 );
            return true;
        case 151:
            return dispatchAutoShapeKey(id, code, button, data);
        case 326:
    		// A positive selectSize hands the data to the action router as a query instead of
    		// toggling here. Otherwise data 0 toggles with true and any other value with false.
    		if (context.getAutoShapeManager().selectSize > 0) {
                context.getActionRouter().query(11, 326, data, null);
            } else {
                onToggleAutoShape(data == 0);
    		}
            return true;
        case 783:
            autoFormatWithOptions(false, 3);
            return true;
        case 798:
            // Data other than 0 and 1 never reaches the size path. Data 3 first goes to the mouse
            // handler of target 4, and only if that returns false is it dispatched as id 151. All
            // other values just return true.
            if ((data != 0) && (data != 1)) {
                if (data == 3 && !context.getActionRouter().findTarget(4).handleMouse(151, code, button, data, strID))
                    return dispatchAutoShapeKey(151, code, button, data);
                return true;
            }
            // Data 0 or 1 reads a number from the selection, and a NaN result is ignored.
            number = ApplicationInfoProvider.computeSelectionValue( context, id, button, data, strID );
            String s = String.valueOf(number);
            // The string test works because String.valueOf of a NaN double is exactly "NaN".
            if (s.trim().equals("NaN")) {
                return true;
            }
            // The number is converted with LengthUnits.scale for this context and then rounded.
            // Data 1 makes the first argument true and data 0 makes it false.
            float width = LengthUnits.scale( context, (float)number );
            float r = LengthUnits.round(width);
            autoFormatWidthHeight( data == 1, r );
            return true;
        case 159:
        case 160:
            // Ids 159 and 160 share this path, and both query the router as id 159 when selectSize
            // is positive.
            if (context.getAutoShapeManager().selectSize > 0) {
                context.getActionRouter().query(11, 159, data, null);
            } else {
                onSelectedSize(data);
            }
            // The chosen size is stored as the tool state of id 159 unless data is 15, which
            // leaves the stored state unchanged.
            if (data != 15) {
        	    context.getToolStates().setState(159, data);
            } // if
            return true;
        case 154:
            restoreDefaults();
            return true;
        }
        return false;
    }

    /**
     * Queries 138 and 151 run a hook and return this handler; any other id returns null.
     */
    @Override
    public Object handleQuery(int id, int type, Object arg) {
        Object obj = null;
        switch (id) {
        case 138:
            onAutoShapeType(type);
            return this;
        case 151:
            onLinkedObject();
            return this;
        }
        return obj;
    }

    // ---- format dialogs of the selection (a handler taking them overrides these)

    public void openFormatDialog(int mode) {
    }

    public void openTextFont() {
    }

    public void openFontDialog() {
    }
}

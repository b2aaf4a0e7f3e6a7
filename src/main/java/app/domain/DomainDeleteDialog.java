package app.domain;

import app.style2.TextStyle;
import app.ui.PushButton;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.system.IconLoader;

import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Asks the user to confirm deleting a document domain and reports the
 *  answer: delete marked, delete all, or cancel.
 *  
 */
public class DomainDeleteDialog extends app.ui.KeyNavDialog
    implements ActionListener {
    
    /* UI component references */
    private PushButton deleteMarkButton;
    private PushButton deleteAllButton;
    private PushButton cancelButton;
    
	// Results protocol.
	/**
	 * Answer of the last dialog: 0 delete marked, 1 delete all,
	 * 2 cancel.
	 */
	public static int result = 2;

    /**
     * Modal show() blocks until the dialog closes, so result holds the answer once the constructor
     * returns.
     */
    public DomainDeleteDialog(Dialog owner, boolean modal, 
            String domainName) {
        super(owner, modal);
        setTitle("Example Suite");
        buildLayout(domainName);
        show();
    }
    
    /**
	 * Shows the modal dialog for the specified domain.
	 * 
	 * @param domainName
	 *                  Name of the domain to delete.
	 * @return 0 to delete marked, 1 to delete all, or 2 on cancel.
	 */
    public static int confirmDelete(Dialog owner, String domainName) {
        // The reset means closing without a button reports cancel instead of an earlier answer.
        // Since result is static, dialogs open at the same time share it.
        result = 2;
        new DomainDeleteDialog(owner, true, domainName);
        return result;
    }

	/**
	 * Constructs interface components and sets up layout sizes.
	 */
    private void buildLayout(String domainName) {
        FontMetrics metrics = 
        	getFontMetrics(ThemeManager.defaultFont);
            
        /* Size initial layout */
        
        /* Size text */
        TextLabel text = new TextLabel();
        text.setEditable(false);

        TextStyle txStyle = (TextStyle)text.getTextView().getRoot().getStyle();
        txStyle.setWrapWidth(500.0F);
        txStyle.setHorizontalAlign((short) 2); 
        txStyle.setVerticalAlign((short) 2);

        // Inner padding settings
        text.setOpaque(false);
        text.setSelectionEnabled(false);
        text.setFocusable(false);
        text.setBorder(null);
        
        text.setLineWrap(true);
            
        String message ="请确认要删除公文域“".concat(domainName).concat("”吗?"); // UI text
        text.setText(message);
        // The content sizes read below are valid only after layoutText.
        text.relayout(); // Size text. Must be called after setText.
        
        // Grab text area.
        int imgWidth = (int)(txStyle.getContentWidth() + 0.5);
        int imgHeight = (int)txStyle.getContentHeight();

        // Set min box height.
        boolean adjustImgY = imgHeight < 32;
        // The text box is at least 32 high to fit the 32x32 icon, and short text is then shifted
        // down by 32 / 4 = 8.
        if (adjustImgY) {
            // Extra space for icon.
            imgHeight = 32;
        }
        /* Size icon (32*32) */

        /* Calc positions/sizes.*/
        // Extra width beside the text area
        int minWidth = 70;
        int imageToWall = 56;
        // For example, 300-pixel-wide text gives 300 + 56 + 70 = 426 wide. The height adds 18 of
        // spacing and 22 for the button row.
        int totalWidth = imgWidth + imageToWall + minWidth; // Or, panelWidth
        int totalHeight = imgHeight + 18 + 22;
        /* Position items */
        MnemonicLabel iconLabel = new MnemonicLabel();
        iconLabel.setIcon(IconLoader.getIcon(1063));
        
        // Add to panel
        ComponentUtil2.addPreferred(text, contentPanel, imageToWall,
            6 + (adjustImgY ? imgHeight / 4 : 0), imgWidth, imgHeight);
        ComponentUtil2.addPreferred(iconLabel, contentPanel, 8,
                calcIconY(imgHeight), 32, 32);

        /* Panel layout */
        
        // Assign button size and panel size.
        int commonButtonWidth = 
            Math.max(metrics.stringWidth("删除标记(M)"), 
                        metrics.stringWidth("全部删除(A)"))
		 	+ 16; // Add padding
        // Assign panel sizes
        int panelWidth = totalWidth;
        // Buttons sit around the centre at y = panelHeight - 22. At width 426, delete marked is at
        // 213 - 127 = 86, delete all at 176 and cancel at 266.
        int panelHeight = totalHeight;

        /* Do buttons */
        
        // Long left component.       
        deleteMarkButton = new PushButton("删除标记(M)", 'M', 
                contentPanel, 
                (panelWidth / 2) - 37 - 16 - 74, 
                panelHeight - 22, 
                commonButtonWidth,
                this);
        deleteMarkButton.addActionListener(this);
        
        // Long right component.
        deleteAllButton = new PushButton("全部删除(A)", 'A', 
                contentPanel, 
                (panelWidth / 2) - 37, 
                panelHeight - 22, 
                commonButtonWidth,
                this);
        deleteAllButton.addActionListener(this);
        
        // Naturally sized button.
        cancelButton = new PushButton("取消", contentPanel, 
                (panelWidth / 2) + 37 + 16, 
                panelHeight - 22, 
                this);
        cancelButton.addActionListener(this);
        
        init(-1, panelWidth, panelHeight);
    }
    
	/**
	 * @param imgHeight
	 *                  The height of the image component.
	 * @return The Y-axis position of the icon gfx.
	 */
    private int calcIconY(int imgHeight) {
        // imgHeight is never below 32 here, so the icon is centred on the text box plus 6. A
        // height of 64 gives 16 + 6 = 22.
        return (Math.abs(imgHeight - 32) / 2) + 6;
    }

    /* ActionHandler implementation */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        
        if (source == deleteMarkButton) {
            result = 0;
        } else if (source == deleteAllButton) {
            result = 1;
        } else if (source == cancelButton) {
            result = 2;
        }
        
        // Every handled event closes the dialog, and an unrecognised source leaves result as it
        // was.
        close();
    }
    
    /**
     *  Releases listeners and component references.
     */
    @Override
    protected void extraAction() {
        // Cleanup listening
        deleteMarkButton.removeActionListener(this);
        deleteAllButton.removeActionListener(this);
        cancelButton.removeActionListener(this);
        deleteMarkButton = null;
        deleteAllButton = null;
        cancelButton = null;
    }
    
}

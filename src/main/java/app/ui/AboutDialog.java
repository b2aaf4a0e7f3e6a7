/*
 * Shows a modal dialog with a message beside an icon, a link button under the text and an OK
 * button at the bottom. showMessage picks an owner window, sets the title, lays out the content
 * and shows the dialog. buildContent measures the wrapped message first, and the width, height and
 * position of every part come from that measured size. Both buttons report to actionPerformed,
 * which opens the web page only for the link button and closes the dialog in either case.
 * buildContent must run before show, because its final init call sets the dialog size.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.style2.TextStyle;
import app.sheet.util.UrlLauncher;
import app.system.AppSettings;
import app.system.AppSystem;
import app.system.IconLoader;
import app.ui.grid.LinkButton;

/**
 以文本框显示信息的"关于"对话框.
 */
public class AboutDialog extends KeyNavDialog implements ActionListener
{
    /**
     * Created in buildContent and kept so that actionPerformed can tell link clicks apart from OK
     * clicks.
     */
    private LinkButton linkButton;

	private AboutDialog(Frame owner)
	{
		super(owner, true);
	}

	private AboutDialog(Dialog owner)
	{
		super(owner, true);
	}

	/**
	 * Builds the dialog with the constructor that matches the owner. A null owner means walking up
	 * from AppSettings.rootComponent past every KeyNavDialog that has the 0x100 mode flag set or
	 * is not showing, and using the host frame when nothing showing remains. An AppSystem owner is
	 * replaced by its host frame. Any other non-Dialog owner is cast to Frame, so an owner of
	 * another type throws ClassCastException.
	 */
	private static AboutDialog findOwner(Object owner)
	{
		if(owner == null) {
			Component c = AppSettings.rootComponent;

			// 跳过带0x100标志或未显示的对话框.
			while((c instanceof KeyNavDialog) && (((((KeyNavDialog)c).modeFlags & 0x100) != 0) || !c.isShowing())) {
				c = c.getParent();
			}
			// The loop stops at the first component that is not a KeyNavDialog, and that component
			// may itself be hidden, so it is checked again here.
			owner = (c == null || !c.isShowing())?(Object)AppSystem.getInstance(null).getHostFrame():(Object)c;
		}
		if(owner instanceof Dialog) {
			return new AboutDialog((Dialog)owner);
		}
	 	if(owner instanceof AppSystem) {
			owner = ((AppSystem)owner).getHostFrame();
		}
		return new AboutDialog((Frame)owner);
	}

	/**
	 * Lays out the content panel in pixels. For example, a one-line message that measures 120 by
	 * 15 has its text box raised to 178 by 32. That gives a width of 56 + 178 + 16 = 250 and a
	 * height of 18 + 22 + 32 = 72.
	 */
	private void buildContent(String message)
	{
		MnemonicLabel iconLabel = new MnemonicLabel();

        TextLabel textControl = new TextLabel();        
        textControl.setFocusable(false);
		TextStyle       textStyle     = (TextStyle)textControl.getTextView().getRoot().getStyle();
		int             dialogWidth   = dialogWidth();
        final int       BTN_HEIGHT    = 22;
        final int       PAD           =  8;
		final int       ICON_WIDTH    = 32;
		final int       ICON_HEIGHT   = 32;
		final int       INSET_HEIGHT  = PAD * 2 + 2;
        final int       INSET_WIDTH   = PAD * 2;
		final int       TEXT_X        = PAD + ICON_WIDTH + INSET_WIDTH;
		final int       BTNAREA_HEIGHT  = INSET_HEIGHT + BTN_HEIGHT;
		final int       DIALOG_WIDTH;
		int             TEXT_WIDTH;
		int             TEXT_HEIGHT;
                final int imageEndY;

		boolean         useCompactIcon;

        final String WEBSITE_INFO = "http://www.suite-vendor.example/office/person.jsp";

        textStyle.setWrapWidth(500.0F);
		textStyle.setHorizontalAlign((short) 2);
		textStyle.setVerticalAlign((short) 2);
        //使文本框背景与面板一致.
		textControl.setOpaque(false);
        //设置不可编辑.
        textControl.setEditable(false);
         //设置不获得焦点.
        textControl.setFocusable(false);
        //设置没有边框.
        textControl.setBorder(null);
		textControl.setLineWrap(true);
		textControl.setText(message);
		// The content size is read from the text view's style right after the text is set and
		// refreshed, so these calls must come first.
		textControl.refresh();

		// The width is rounded to the nearest pixel, while the height is truncated.
		TEXT_WIDTH  = (int)(textStyle.getContentWidth() + 0.5);
		TEXT_HEIGHT = (int)(textStyle.getContentHeight());
        //若文本框宽度小于指定宽度dialogWidth()=178.
		if(TEXT_WIDTH < dialogWidth) {
			TEXT_WIDTH = dialogWidth;
		}
        //文本的实际高度
        imageEndY = TEXT_HEIGHT;
		// Text shorter than the 32-pixel icon gets a box as tall as the icon, and the flag marks
		// that the text is re-centred inside that box.
		if((useCompactIcon = TEXT_HEIGHT < ICON_HEIGHT)) {
			TEXT_HEIGHT = ICON_HEIGHT;
		}
		DIALOG_WIDTH = (TEXT_X + TEXT_WIDTH + INSET_WIDTH);
		
		// The OK button is placed relative to the full dialog height, which already includes the
		// padded text height.
		addOkButton(message, DIALOG_WIDTH, BTNAREA_HEIGHT + TEXT_HEIGHT);

		// With a text height of 32, the icon and the text both start at y 6. With 60, the icon
		// moves to 6 + 14 = 20 and TEXT_Y becomes 20 - 14 = 6, so tall text stays at the top
		// margin while the icon is centred beside it.
		int ICON_Y = iconY(TEXT_HEIGHT);
		int TEXT_Y = ICON_Y - Math.abs(ICON_HEIGHT - TEXT_HEIGHT)/2;

		if(useCompactIcon) {
			// In the compact case the text moves down by half the padding; 15-pixel text in a
			// 32-pixel box moves down (32 - 15) / 2 = 8.
			TEXT_Y += (TEXT_HEIGHT - imageEndY)/2;
		}
		iconLabel.setIcon(IconLoader.load(1063));
        
        linkButton = new LinkButton(WEBSITE_INFO, null, null);
        // dialogWidth now holds the link button's preferred width, which is used to centre the
        // button horizontally under the measured text.
        dialogWidth = linkButton.getPreferredSize().width;
        ComponentUtil2.addPreferred(linkButton, contentPanel, (DIALOG_WIDTH - dialogWidth) / 2, imageEndY + TEXT_Y, dialogWidth, linkButton.getPreferredSize().height);
        linkButton.addActionListener(this);
        
		ComponentUtil2.addPreferred(textControl, contentPanel, TEXT_X, TEXT_Y, TEXT_WIDTH, TEXT_HEIGHT);
		//设置图标位置.
        ComponentUtil2.addPreferred(iconLabel  , contentPanel, PAD, iconY(TEXT_HEIGHT), ICON_WIDTH, ICON_HEIGHT);
        //使界面大小与显示内容一致.
		init(-1, DIALOG_WIDTH, BTNAREA_HEIGHT + TEXT_HEIGHT);
	}
	
	private int dialogWidth()
	{
		return 178;
	}
	
	/**
	 * Adds a 6-pixel top margin to half the difference from the 32-pixel icon height. Because of
	 * the abs, boxes shorter than 32 also move the icon down.
	 */
	private int iconY(int thumbHeight)
	{
		return 6 + (Math.abs(thumbHeight - 32)/2);
	}
	
	/**
	 * Places the OK button 37 pixels left of the horizontal centre and 22 pixels above the bottom
	 * of SA_HEIGHT, then makes it the default button and gives it the initial focus.
	 */
	private void addOkButton(String message, int DIALOG_WIDTH, int SA_HEIGHT)
    {
    	final String OK_NAME = "确定";
	    defaultButton = new PushButton(OK_NAME, contentPanel,
				(DIALOG_WIDTH/2) - 37, SA_HEIGHT - 22, this);
        defaultButton.addActionListener(this);
        setDefaultFocus(defaultButton);
    }
	
	public void actionPerformed(ActionEvent e)    
	{
	    // Both buttons arrive here; only the link button opens the page, and every action then
	    // closes the dialog.
	    if(e.getSource() == this.linkButton)
	        UrlLauncher.open(AppSystem.getInstance(null),
				"http://www.suite-vendor.example/office/person.jsp");

        close();
	}

	public static void showMessage(String message)
	{
		AboutDialog dialog = AboutDialog.findOwner(null);
		dialog.setTitle("示例套件");
		dialog.buildContent(message);
		dialog.show();
	}    
}

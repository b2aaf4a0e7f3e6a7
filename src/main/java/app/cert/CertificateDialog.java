/*
 * Shows one certificate entry in two tabs, general information and details, with a single OK
 * button below them; both constructors build the same content through buildUi.
 */
package app.cert;

import app.cert.model.CertEntry;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;
import app.ui.TabbedPane;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * 查看证书对话
 * 包含证书信息面版( CertificateInfoPanel )和证书详细信息面板( CertificateDetailPanel ) 
 * */
public class CertificateDialog extends KeyNavDialog {
	private static final long serialVersionUID = 1L;
	
	public CertificateDialog(Dialog dialog, boolean model, CertEntry entry) {
		super(dialog, model);	
		buildUi(entry);
	}
	
	public CertificateDialog(Frame frame, boolean model, CertEntry entry) {
		super(frame, model);
		 buildUi(entry);		
	}
	
	private void buildUi( CertEntry entry ){
		this.setTitle("证书");
		
		int dialogWidth = 408;		
		int dialogHeight = 420;
		
		final TabbedPane tabbedPane = new TabbedPane();		
		 
		// Leaves 34 px below the tabs for the button row: 420 - 34 = 386, and each panel gets 380.
		int tabbedPaneHeight = dialogHeight - 22 - 12;
		
		// 常规
		CertificateInfoPanel infoPanel = new CertificateInfoPanel(entry, dialogWidth, tabbedPaneHeight - 6, tabbedPane.getBackground());	
		tabbedPane.addTab("常规",  infoPanel);
		// 详细信息
		CertificateDetailPanel detailPanel = new CertificateDetailPanel(entry.getDetails(), dialogWidth, tabbedPaneHeight - 6);	
		tabbedPane.addTab("详细信息", detailPanel);
		
		ComponentUtil2.addPreferred(tabbedPane, contentPanel, 0, 0, dialogWidth, tabbedPaneHeight);
		 
		// The only button is placed right-aligned at x 334, y 392.
		altButton = new PushButton("确定", contentPanel, dialogWidth- 74, dialogHeight - 22 - 6, this);	
		altButton.setSize(74, 22);
		
		init(-1, dialogWidth, dialogHeight);
	}

}

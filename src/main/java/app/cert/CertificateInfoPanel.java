/*
 * Builds the general tab from a certificate entry: a status text, then issued-to, issuer and
 * validity lines taken from the detail rows, and finally marks the entry as read.
 */
package app.cert;

import app.cert.model.CertEntry;
import app.ui.BasePanel;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;

import javax.swing.BorderFactory;

/**
 * 数字证书常规信息面板
 * */
public class CertificateInfoPanel extends BasePanel {

	private static final long serialVersionUID = 1L;

	public CertificateInfoPanel(CertEntry entry, int width, int height, java.awt.Color backgroudColor){
		
		buildContent(entry, width, height, backgroudColor);
	}
	
	private void buildContent(CertEntry entry, int width, int height, java.awt.Color backgroudColor){ 
		int x = 16;
		int y = 6;
		
		MnemonicLabel label = new MnemonicLabel("证书信息");
		ComponentUtil2.addPreferred(label, this, x, y, 0, 20);
		y += (6 + label.getHeight());
		
		GroupTitleLabel line = new GroupTitleLabel("", width - 16);
		line.added(this, 8, y); y += 26;
		String description = entry.getDescription();
		
		// The status checks take priority in this order: revoked, not yet valid, expired;
		// otherwise the entry's own description is shown.
		if( entry.isRevoked() ){
			description = "该证书已经被吊销。";
		}else if( entry.isNotYetValid() ){
			description = "该证书还未生效。";
		}else if( entry.isExpired() ){
			description = "该证书已经过期。";
		}
			 
		TextLabel info = new TextLabel(description, this, x, y, width -32, 80);
		info.setLineWrap(true);
		info.setOpaque(false);
		info.setEditable(false);
		info.setText(description);
		info.setBorder(BorderFactory.createEmptyBorder());
		y += 86;
		
		line = new GroupTitleLabel("", width -16);
		line.added(this, 8, y); y += 26;
		
		String details[][] = entry.getDetails();//证书详细信息
		String home = "颁发给";
		// Keeps only the text after the last ", ", e.g. "x, y, z" becomes "z"; a value without ",
		// " is kept whole.
		String temp = details[6][1]; //Subject 
		int k = temp.lastIndexOf(", ");
		if(k!= -1) temp = temp.substring(k + 2);
		home =  home + "   " + temp + '\n' + '\n';
		
		home = home + "颁发者";
		temp = details[3][1]; //Issuer
		k = temp.lastIndexOf(", ");
		if(k!= -1) temp = temp.substring(k + 2);
		 
		home =  home + "   " + temp +'\n'+ '\n';
		
		home = home + "有效期从";
		// Detail rows 4 and 5 supply the start and end of the validity period.
		home = home + "   " + details[4][1] + "  " + "到" +  "   " + details[5][1];
		TextLabel timeLabel = new TextLabel(home, this, x, y, width -32, 120);
		timeLabel.setLineWrap(true);
		timeLabel.setOpaque(false);
		timeLabel.setEditable(false);
		y += 126;

		// The entry is marked read as soon as this panel is built, whether or not the tab is ever
		// shown.
		entry.markRead();
	}
	
}

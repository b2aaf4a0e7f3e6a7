/*
 * Renders one signature-list row: an icon only for entries not marked invalid, then the signer's
 * name and the signing date in long format, laid out left to right. rowHeight ends at 22 when the
 * icon is present and 20 otherwise, and the list panel uses it to stack rows.
 */
package app.cert;

import app.cert.model.CertEntry;
import app.ui.BasePanel;
import app.ui.MnemonicLabel;

import app.system.IconLoader;

import java.text.DateFormat;

import javax.swing.SwingConstants;

public class SignatureRow extends BasePanel {

	private int rowHeight;
	private MnemonicLabel iconLabel;
	private MnemonicLabel nameLabel;
	private MnemonicLabel dateLabel;

	SignatureRow() {
		
	}
	
	SignatureRow(CertEntry entry) {
		if (!entry.isInvalid()) {
			this.iconLabel = new MnemonicLabel();
			this.iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
			this.iconLabel.setIcon(IconLoader.getIcon(1077));
			this.add(this.iconLabel);
			// Both checks keep the larger value, so rowHeight ends at 22 with the icon and 20
			// without it.
			if (22 > this.rowHeight) {
				this.rowHeight = 22;
			}
		}
		
		this.nameLabel = new MnemonicLabel(entry.getSignerName());
		this.nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		this.add(this.nameLabel);
		
		this.dateLabel = new MnemonicLabel(DateFormat.getDateInstance(DateFormat.LONG).format(entry.getSignDate()));
		this.dateLabel.setHorizontalAlignment(SwingConstants.LEFT);
		this.add(this.dateLabel);
		
		if (20 > this.rowHeight) {
			this.rowHeight = 20;
		}
	}
	
	@Override
	public void doLayout() {
		int width = this.getWidth();
		int left = 0;
		
		if (this.iconLabel != null) {
			// The icon takes 23 pixels; the name fills the space up to 116 from the right edge,
			// where the date begins, so a 276-wide row gives the name 137 pixels starting at 23
			// and the date x=160.
			this.iconLabel.setBounds(left, 0, 20 + 3, 22);
			left += (20 + 3);
		}
		
		this.nameLabel.setBounds(left, 0, width - left - 108 - 8, 20);
		this.dateLabel.setBounds(width - 108 - 8, 0, 123, 20);
	}
	
	public int getRowHeight() {
		return this.rowHeight;
	}
	
}

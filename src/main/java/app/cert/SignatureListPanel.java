/*
 * Shows a document's signatures as a grid of rows and offers a popup menu on each row to re-sign,
 * view the details of, or delete a signature. checkInfo receives notifications that set or clear
 * the current document. refresh then rebuilds one SignatureRow per CertEntry from the document's
 * signature vector and hands them to the SelectionGrid, and doLayout stacks those rows. The
 * selected entry is shared state: grid selection events and popup construction set it, the menu
 * button handlers read it, and signing or deleting clears it. showDetails builds a cached
 * label/value table from the entry's X.509 certificate, loading the certificate from the entry's
 * file when the entry does not already hold one.
 */
package app.cert;

import app.cert.model.CertEntry;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.MenuButton;
import app.ui.grid.CellProvider;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionGrid;

import emo.doors.AppDocument;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class SignatureListPanel extends BasePanel implements PanelItem, CellProvider, ActionListener {

	private static final long serialVersionUID = 1L;

	private AppSystem system;
	private AppDocument document;
	/**
	 * Holds the CertEntry objects exactly as the document returns them; their indices match the
	 * grid rows, so selection and popup indices look entries up here.
	 */
	private Vector certificates;
	/**
	 * The entry the menu actions work on.
	 */
	private CertEntry selected;
	
	private MenuButton signButton;
	private MenuButton detailButton;
	private MenuButton deleteButton;
	
	private SelectionGrid list;
	private JScrollPane scrollPane;
	/**
	 * Row components built by refresh, in the same order as certificates; null until the first
	 * non-empty refresh.
	 */
	private SignatureRow[] rows;
	
	public SignatureListPanel(AppSystem appSystem) {
		super(null);
		this.system = appSystem;
		this.buildUi();
	}

	private void buildUi() {
		this.list = new SelectionGrid(1, this, 0, 22, 0, 2);
		// Registering the panel sends selection changes to actionPerformed with the grid as the
		// event source.
		this.list.addActionListener(this);
		this.scrollPane = this.list.getScrollPane();
		this.add(this.scrollPane);
	}
	
	@Override
	public void doLayout() {
		// The scroll pane sits at x=5, 8 narrower and 26 shorter than the panel; a 300x200 panel
		// gives a 292x174 pane.
		ComponentUtil2.setPreferredBounds(this.scrollPane, this, 5, 0, this.getWidth() - 8, this.getHeight() - 20 - 6);
		
		// Rows are 16 narrower than the scroll pane, so a 300-wide panel gives 276-wide rows.
		int width = this.getWidth() - 8 - 16;
		if (this.rows == null) {
			return;
		}
		
		// stack the rows vertically, each at its own height
		int length = this.rows.length;
		// top grows by each row's actual height after setBounds, so each row starts where the
		// previous one ends; heights 22 and 20 give tops 0 and 22.
		for (int i = 0, top = 0; i < length; i++) {
			this.rows[i].setBounds(0, top, width, this.rows[i].getRowHeight());
			this.rows[i].doLayout();
			top += this.rows[i].getHeight();
		}
		this.repaint();
	}
	
	private void refresh() {
		if (this.document == null) {
			// With no document, the grid is given zero items.
			this.list.setItems(0, null, 0, null, null);
			return;
		}
		
		this.certificates = this.document.getSignatures();
		if (this.certificates == null || this.certificates.size() == 0) {
			this.list.setItems(0, null, 0, null, null);
			return;
		}
		
		CertEntry entry;
		int count = this.certificates.size();
		// Each refresh replaces the old rows, and the selection is reset to -1 so no old index
		// points into the new list; doLayout then sizes the new rows.
		this.rows = new SignatureRow[count];
		for (int i =0; i < count; i++) {
			entry = (CertEntry) this.certificates.elementAt(i);
			this.rows[i] = new SignatureRow(entry);
		}
		
		this.list.setSelectedIndex(-1);
		this.list.setItems(0, null, count, this.rows, null);
		this.doLayout();
	}
	
	public JComponent getComponent() {
		return this;
	}

	/**
	 * Reports the grid's current height, or 0 before the grid exists.
	 */
	public int getMinHeight(int width) {
		if (this.list != null) {
			return this.list.getHeight();
		}
		return 0;
	}

	public void willBeRemoved() {
		this.removeAll();
		this.repaint();
	}

	public void hasBeenAdded() {
		this.repaint();
	}

	/**
	 * Only the listed types act, any other is ignored, and the result is always null. The first
	 * three cases take the document from value when it is an AppDocument, else from the door
	 * manager's active document, then rebuild. The last two clear the document only when value is
	 * the one being shown.
	 */
	public Object checkInfo(int type, Object value) {
		switch(type) {
		case 16388 :
			if (value instanceof AppDocument) {
				this.document = (AppDocument) value;
			} else {
				this.document = this.system.getDoorManager().getActiveDocument();
			}
			this.refresh();
			break;
		case 16392 :
		case 16394 :
			if (value instanceof AppDocument) {
				this.document = (AppDocument) value;
			} else {
				this.document = this.system.getDoorManager().getActiveDocument();
			}
			this.refresh();
			break;
		case 16384 :
		case 16385 :
			if (value == this.document) {
				if (this.document != null) {
					this.document = null;
					this.refresh();
				}
			}
			break;
		}
		
		return null;
	}

	public void actionPerformed(ActionEvent ev) {
		Object source = ev.getSource();
		
		// A grid selection only records the entry; the bounds check skips -1 and indices past the
		// list.
		if (source == this.list) {
			int index = this.list.getSelectedIndex();
			if (index >= 0 && this.certificates != null && index < this.certificates.size()) {
				this.selected = (CertEntry) this.certificates.elementAt(index);
			}
			return;
		}
		
		if (source == this.detailButton) {
			this.showDetails();
			return;
		}

		if (source == this.signButton) {
			new SignDialog(this.system.getHostFrame(), true, this.system, this.selected).show();
			this.selected = null;
			this.doLayout();
			return;
		}

		if (source == this.deleteButton) {
			// Any nonzero answer from the confirmation cancels the deletion.
			if (MessageDialog.showMessage(this.system.getHostFrame(), "c51566") != 0) {
				return;
			}
			
			// The trimmed vector is written back to the document before the list is rebuilt; the
			// view is refreshed only when the document has one, and exceptions from that step are
			// ignored.
			this.certificates.remove(this.selected);
			this.document.setSignatures(this.certificates);
			this.selected = null;
			this.refresh();
			this.repaint();
			
			try {
				if (this.document.hasView()) {
					this.system.refreshView();
				}
			} catch (Exception e) {
				
			}
			return;
		}
	}

	private void showDetails() {
		if (this.selected == null) {
			return;
		}
		
		FileInputStream in = null;
		try {
			// build the detail table once and cache it on the entry
			if (this.selected.getDetails() == null) {
				X509Certificate cert = this.selected.getCertificate();
				// With no certificate held, the entry's file is parsed as X.509 and the result
				// stored on the entry, so a successful read happens once per entry; the stream
				// stays in in so finally can close it.
				if (cert == null) {
					File certFile = this.selected.getFile();
					CertificateFactory f = CertificateFactory.getInstance("X.509");
					in = new FileInputStream(certFile);
					cert = (X509Certificate)f.generateCertificate(in);
					this.selected.setCertificate(cert);
				}
				
				// Eight label/value pairs: column 0 holds the label, column 1 the value.
				String[][] details = new String[8][2];
				details[0][0] = "版本";
				details[0][1] = "V" + cert.getVersion();
				
				details[1][0] = "序列号";
				String serialNumber = "";
				byte[] snbytes = cert.getSerialNumber().toByteArray();
				// two-digit hex bytes separated by spaces
				for (int i = 0; i < snbytes.length; i++) {
					// Masking with 0xFF maps negative bytes to 0-255, and single digits get a
					// leading zero, so bytes 0x01 and 0xAB give "01 ab " with a trailing space.
					String s = Integer.toHexString(0x00FF & snbytes[i]);
					if (s.length() == 1) {
						serialNumber += '0';
					}
					serialNumber += (s + ' ');
				}
				details[1][1] = serialNumber;
				
				details[2][0] = "签名算法";
				String sigAlgName = cert.getSigAlgName();
				// Drops the first "with", so "SHA256withRSA" becomes "SHA256RSA".
				if (sigAlgName != null && sigAlgName.indexOf("with") != -1) {
					sigAlgName = sigAlgName.replaceFirst("with", "");
				}
				details[2][1] = sigAlgName;
				
				details[3][0] = "颁发者";
				String dname = cert.getIssuerDN().getName();
				details[3][1] = CertChooserDialog.formatDn(dname);
				
				Date notBefore = cert.getNotBefore();
				details[4][0] = "有效起始日期";
				// Long date with medium time, in the default locale.
				details[4][1] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(notBefore);
				
				Date notAfter = cert.getNotAfter();
				details[5][0] = "有效结束日期";
				details[5][1] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(notAfter);
				
				details[6][0] = "主题";
				dname = cert.getSubjectDN().getName();
				details[6][1] = CertChooserDialog.formatDn(dname);
				
				details[7][0] = "公钥";
				String publicKey = "";
				PublicKey pubKey = cert.getPublicKey();
				// Same two-digit hex formatting as the serial number, applied to the key's encoded
				// bytes.
				byte[] pkbytes = pubKey.getEncoded();
				for (int i = 0; i < pkbytes.length; i++) {
					String s = Integer.toHexString(0x00FF & pkbytes[i]);
					if (s.length() == 1) {
						publicKey += '0';
					}
					publicKey += (s + ' ');
				}
				details[7][1] = publicKey;
				
				this.selected.setDetails(details);
			}
			
			// If reading or parsing throws, no dialog is shown.
			new CertificateDialog(this.system.getHostFrame(), true, this.selected).show();

		} catch (Exception e) {
			
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public Component getCellRenderer(Component comp, Object value, int index,
			boolean selected, boolean focused) {
		// Grid values are the SignatureRow components themselves, so each is returned unchanged as
		// its own renderer.
		return (Component) value;
	}

	public Object getCellToolTip(Component component, Object value, int index) {
		return null;
	}

	public boolean hasPopupMenu(Component component, Object value, int index) {
		// A menu is offered when an entry is already selected or the index falls within the list.
		return this.selected != null || (this.certificates != null && index >= 0 && index < this.certificates.size());
	}

	public Component[] getPopupMenus(Component comp, Object value, int index) {
		// The clicked row becomes the selection before the menu is built; an out-of-range index
		// keeps the previous selection.
		if (this.certificates != null && index != -1 && index < this.certificates.size()) {
			this.selected = (CertEntry) this.certificates.elementAt(index);
		}
		
		// Buttons are recreated each time the menu is built, and these fields let actionPerformed
		// recognise the source. Sign is disabled when nothing is selected or the entry is
		// read-only, locked or invalid; details and delete stay enabled.
		this.signButton = MenuButton.createWithListener("重新签署(S)...", 'S', 1, this);
		boolean disabled = this.selected == null || this.selected.isReadOnly() || this.selected.isLocked() || this.selected.isInvalid();
		this.signButton.setEnabled(!disabled);
		this.detailButton = MenuButton.createWithListener("签名详细信息(G)...", 'G', 2, this);
		this.deleteButton = MenuButton.createWithListener("删除签名(N)...", 'N', 3, this);
		
		return new Component[] {this.signButton, this.detailButton, this.deleteButton};
	}

}

/*
 * Dialog that collects a signing purpose and a certificate, then stores a signature on the active
 * document by saving that document. The add button opens CertChooserDialog, which calls setCert
 * back on this dialog; that enables the sign button, which runs saveSignature and closes. When the
 * dialog is built with oldCert, that entry is removed from the document's signatures before the
 * new one is added.
 */
package app.cert;

import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.grid.PanelItem;

import app.dialog3.FileCopier;

import app.cert.model.CertEntry;

import emo.doors.AppDocument;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;

/**
 * 数字签名对话框
 */
public class SignDialog extends KeyNavDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private AppSystem app;
	// 组件
	private InputField options;
	private PushButton addButton;
	private MnemonicLabel signer;
	private CertEntry cert;
	/**
	 * Signature being replaced; it is removed from the document's list at the next save attempt
	 * and then cleared.
	 */
	private CertEntry oldCert;

	public SignDialog(Dialog dialog, boolean modal, AppSystem app) {
		super(dialog, modal);
		this.app = app;
		buildUi();
	}

	public SignDialog(Frame frame, boolean modal, AppSystem app,
			CertEntry oldCert) {
		super(frame, modal);
		this.app = app;
		this.oldCert = oldCert;
		buildUi();
	}

	/**
	 * The title is the text before '(' (or before '.' when there is none), so "数字签名(D)..." gives
	 * "数字签名".
	 */
	private void buildUi() {
		String dispStr = "数字签名(D)..."; // 数字签名
		int index = dispStr.indexOf('(');
		if (index == -1)
			index = dispStr.indexOf('.');
		setTitle(dispStr.substring(0, index));
		MnemonicLabel label = new MnemonicLabel();
		label.setText("将要在此文档中添加签名");
		int currentY = 0;
		ComponentUtil2.addPreferred(label, contentPanel, 0, 0,
				0, 20);

		currentY += 26;
		MnemonicLabel deno = new MnemonicLabel();
		deno.setMnemonic('P');
		deno.setText("签署此文档的目的(P):");
		ComponentUtil2.addPreferred(deno, contentPanel, 0, currentY, 0,
				20);

		currentY += 26;
		options = new InputField();
		int preferredWidth = 320;
		options.addWithLabel(contentPanel, 0, currentY,
				new MnemonicLabel("", 'P'), 0, this);
		options.setBounds(0, currentY, preferredWidth,
				20);

		currentY += 26;
		BasePanel pane = new BasePanel();
		pane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		ComponentUtil2.addPreferred(pane, contentPanel, 0, currentY,
				preferredWidth, 32);
		currentY += 38;
		addButton = new PushButton("添加(A)...", 'A');
		ComponentUtil2.addPreferred(addButton, pane,
				preferredWidth - 74 - 7, 6,
				74, 22);
		addButton.addActionListener(this);
		addButton.bind(this);
		signer = new MnemonicLabel();
		signer.setText("签署为:");
		ComponentUtil2.addPreferred(signer, pane, 8, 6,
				preferredWidth - 74 - 24,
				20);
		FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
		int signW = Math
				.max(74, 16 + fm.stringWidth("签名(S)"));
		defaultButton = new PushButton("签名(S)", 'S', contentPanel,
				preferredWidth - 7 - 74 - signW, currentY,
				this);
		defaultButton.setSize(signW, 22);
		defaultButton.addActionListener(this);
		// Signing stays disabled until setCert supplies a certificate.
		defaultButton.setEnabled(false);
		altButton = new PushButton("取消", contentPanel,
				preferredWidth - 74, currentY, this);
		altButton.setSize(74, 22);
		currentY += 22;
		options.requestFocus();
		init(-1, preferredWidth, currentY);
	}

	public void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();
		if (src == addButton) { // 点击添加按钮，显示选择证书对话框
			CertChooserDialog certChooser = new CertChooserDialog(this, true,
					app);
			certChooser.show();
		} else if (src == defaultButton) { // 点击签名按钮，保存签名
			if (cert == null) return;
			saveSignature();
			close();
		}
	}

	/**
	 * Does nothing without an active document, or when the chosen certificate already signs it.
	 */
	private void saveSignature() {
		AppDocument doc = app.getDoorManager().getActiveDocument();
		if (doc == null)
			return;
		Vector existedInfo = doc.getSignatures();
		if (existedInfo == null) {
			existedInfo = new Vector();
		} else {
			if (oldCert != null) {
				// Removal uses CertEntry equality, and the shorter list is written back before the
				// duplicate check runs.
				existedInfo.remove(oldCert);
				doc.setSignatures(existedInfo);
				oldCert = null;
			}
			if (containsCert(cert.getCertificate(), existedInfo))
				return;
		}
		// A direct save is used only for a native-format file that is not new. Otherwise, or when
		// checkState(1) is non-zero, the user is asked first: a non-zero answer aborts, and any
		// other answer clears the existing signatures before the new one is added.
		boolean saveACopy = FileCopier
				.isNativeFormat(doc.getFilePath());
		if (doc.isNewFile()) saveACopy = false;
		if (!saveACopy || doc.checkState(1) != 0) {
			if (MessageDialog.showErrorCode("c51560") != 0)
				return;
			existedInfo.clear();
		}
		cert.setPurpose(options.getText());
		cert.setSignDate(new Date());
		existedInfo.addElement(cert);
		try {
			doc.setSignatures(existedInfo); // 保存文档时写入签名（新签名的签名值由所存内容算出）
			// 可直接保存时保存，否则另存为
			boolean signResult = saveACopy
					? doc.save()
					: app.fileHandler.saveAsWithMode(doc, 1);
			// A failed save or an exception takes the new entry back out of the list, so it does
			// not remain as a signature.
			if (signResult) {
				app.refreshView();
			} else {
				existedInfo.remove(cert);
			}
		} catch (Exception e) {
			existedInfo.remove(cert);
		} finally {
			// Runs whether or not the save succeeded, passing the document to the session's panel
			// item when there is one.
			PanelItem pi = app.getSessionState().getPanelInfo(6);
			if (pi != null)
				pi.checkInfo(16388, doc);
		}
	}

	/**
	 * Called by CertChooserDialog on OK; shows the entry's display name and enables signing.
	 */
	public void setCert(CertEntry cert) {
		this.cert = cert;
		this.signer.setText("签署为: " + cert.getDisplayName());
		defaultButton.setEnabled(true);
	}

	public void setPurpose(String p) {

	}

	/**
	 * Walks the list from the end, skipping null elements, and compares with
	 * X509Certificate.equals, which matches on the encoded certificate. A null certificate or any
	 * exception gives false.
	 */
	private boolean containsCert(X509Certificate cert, Vector signatures) {
		if (cert == null)
			return false;
		try {
			int C = signatures.size();
			CertEntry actCert = null;
			while (--C >= 0) {
				actCert = (CertEntry) signatures.elementAt(C);
				if (actCert == null) continue;
				if (cert.equals(actCert.getCertificate()))
					return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}

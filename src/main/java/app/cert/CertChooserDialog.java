/*
 * Modal dialog that lists X.509 certificates in a three-column table and hands the chosen entry,
 * with a private key, to the SignDialog that opened it. Building the table also scans a
 * certificate folder under a system path and feeds each file to addCert. addCert parses the file
 * through readCert or readPkcs12, builds a CertEntry with a detail table, and appends a row; files
 * picked with the add button take the same path. The OK button gets a real private key when the
 * entry lacks one, passes the entry to SignDialog.setCert, and closes. The password field is
 * shared: readPkcs12 tries it first and replaces it with whatever the prompt returns.
 */
package app.cert;

import app.sheet.util.ColorUtil;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.dialog4.SortHeaderRenderer;

import app.cert.model.CertEntry;
import app.signature.SignatureUtil;
import app.security.CertLoader;

import emo.enative.ENativeMethods;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.system.SystemPaths;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * 选择证书对话框
 *
 */
public class CertChooserDialog extends KeyNavDialog implements ActionListener,
        ListSelectionListener, MouseListener {
    private static final long serialVersionUID = 1L;
    private AppSystem app;
    private app.cert.SignDialog signDialog;
    private PushButton newButton;
    private PushButton viewButton;
    private PushButton addButton;
    private JTable table;
    private JScrollBar scrollBar;
    private ReadOnlyTableModel tableModel;
    /**
     * Parallel to certs: element i is the String[3] row (subject CN, issuer CN, end date) for
     * certs element i, and both vectors are created together on the first addCert.
     */
    private Vector rowData;
    /**
     * Its index matches the table row, so the selected row number indexes it directly.
     */
    private Vector certs; // 当前列表中的证书
    /**
     * Null means no password yet; readPkcs12 turns null into an empty string before its first try.
     */
    private String password; // 当前密码
    /**
     * Row selected before the latest selection change; valueChanged compares against it to pick
     * the scroll direction.
     */
    private int lastRow;
    /**
     * Set by loadCertDir to the system path plus Temp/cert/ with a trailing separator.
     */
    protected String certDir;
    /**
     * Counts prompted password tries in readPkcs12, which resets it to 1 on each call.
     */
    private int attempts = 1;

    /**
     * The owner SignDialog receives the chosen entry through setCert; the whole UI, including the
     * first folder scan, is built before the constructor returns.
     */
    public CertChooserDialog(app.cert.SignDialog signDialog, boolean modal, AppSystem app) {
        super(signDialog, modal);
        this.signDialog = signDialog;
        this.app = app;
        buildUi();
    }

    // 构造UI
    private void buildUi() {

        this.setTitle("选择证书");

        FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
        // Each button is 74 pixels wide, or 16 pixels wider than its label text when that is
        // larger.
        int newWidth = Math.max(74, 16
                + fm.stringWidth("新建证书(N)..."));
        int addWidth = Math.max(74, 16
                + fm.stringWidth("添加数字证书(A)..."));
        int viewWidth = Math.max(74, 16
                + fm.stringWidth("查看证书(V)..."));

        MnemonicLabel label = new MnemonicLabel();
        label.setText("选择要使用的证书");
        int currentY = 0;
        ComponentUtil2.addPreferred(label, contentPanel, 0, currentY, 0, 20);

        currentY += 26;
        int preferredWidth = 450;
        int preferredHeight = 130;

        // createTable runs loadCertDir, so certs is already filled when the button states below
        // are decided.
        ComponentUtil2.addPreferred(createTable(preferredWidth, preferredHeight), contentPanel,
                0, currentY, preferredWidth, preferredHeight);

        currentY += preferredHeight + 6;
        viewButton = new PushButton("查看证书(V)...", 'V');
        ComponentUtil2.addPreferred(viewButton, contentPanel,
                preferredWidth - viewWidth, currentY, viewWidth, 22);
        viewButton.addActionListener(this);
        viewButton.bind(this);
        // View and OK start enabled only when the folder scan added at least one certificate;
        // addCert enables them later as rows are added.
        boolean boo = certs != null && (certs.size() > 0);
        viewButton.setEnabled(boo);
        addButton = new PushButton("添加数字证书(A)...", 'A');
        ComponentUtil2.addPreferred(addButton, contentPanel,
                preferredWidth / 2 - addWidth / 2, currentY, addWidth, 22);
        addButton.addActionListener(this);
        addButton.bind(this);
        newButton = new PushButton("新建证书(N)...", 'N');// NewCert:
        ComponentUtil2.addPreferred(newButton, contentPanel, 8, currentY, newWidth, 22);
        newButton.addActionListener(this);
        newButton.bind(this);
        currentY += 28;
        // OK starts two 74-pixel slots plus a 7-pixel gap from the right edge, 450 - 7 - 148 =
        // 295, and Cancel at 450 - 74 = 376.
        defaultButton = new PushButton("确定", contentPanel,
                preferredWidth - 7 - 148, currentY, this);// OK:
        defaultButton.setSize(74, 22);
        defaultButton.addActionListener(this);
        defaultButton.setEnabled(boo);
        altButton = new PushButton("取消", contentPanel,
                preferredWidth - 74, currentY, this);// Cancel:
        altButton.setSize(74, 22);
        currentY += 22;
        init(-1, preferredWidth, currentY);
    }

    /**
     * The x and y arguments are the table's width and height. Auto-resize is off, so the minimum
     * widths (100 + 180 + 150 = 430) hold; single selection keeps one selected row mapped to one
     * certs entry.
     */
    private JScrollPane createTable(int x, int y) {
        String[] tableTitle = new String[] {
                "颁发给", "颁发者", "截止日期" };
        tableModel = new ReadOnlyTableModel(null, tableTitle);
        this.table = new JTable(tableModel);
        JTableHeader header = table.getTableHeader();
        header.setFont(ThemeManager.defaultFont);
        onAttach(table);
        TableColumnModel csm = table.getColumnModel();
        SortHeaderRenderer hr = new SortHeaderRenderer(false);
        hr.setHorizontalAlignment(JLabel.CENTER);
        for (int i = 0; i < 3; i++) {
            csm.getColumn(i).setHeaderRenderer(hr);
        }
        csm.getColumn(0).setMinWidth(100);
        csm.getColumn(1).setMinWidth(180);
        csm.getColumn(2).setMinWidth(150);
        table.setFont(ThemeManager.defaultFont);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setAutoscrolls(false);
        table.setShowGrid(false);
        table.setBackground(ThemeManager.frameBackgroundColor);
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(this);
        table.setBounds(0, 0, x, y);
        table.setSelectionBackground(ColorUtil.selectionBackground);
        table.setSelectionForeground(Color.WHITE);
        JScrollPane scrollPane = new JScrollPane(table);
        // Kept so valueChanged can move the view by hand as the keyboard moves the selection.
        scrollBar = scrollPane.getVerticalScrollBar();
        scrollPane.getViewport().setBackground(ThemeManager.frameBackgroundColor);
        // 将所有内嵌证书添加到列表中
        loadCertDir();
        return scrollPane;
    }

    /**
     * Stops early when ENativeMethods.getCertInfo returns false for the folder and the store name
     * "MY". Otherwise each file in the folder goes to addCert, last listed file first, and addCert
     * skips files it cannot parse.
     */
    private void loadCertDir() {
        String certRoot = SystemPaths.getPath(6);
        // 完整路径
        if (!certRoot.endsWith(File.separator))
            certRoot += File.separator;
        // The separator is appended only when missing, so a root with or without a trailing
        // separator yields the same root/Temp/cert/ path.
        String certDir = certRoot + "Temp" + File.separator + "cert"
                + File.separator;
        this.certDir = certDir;
        File root = new File(certDir);
        if (!root.exists()) root.mkdirs();
        boolean exists = ENativeMethods.getCertInfo(root
                .getAbsolutePath(), "MY");
        if (!exists) return;
        File[] certs = root.listFiles();
        int C = certs.length;
        while (--C >= 0)
            addCert(certs[C], false);
    }

    /**
     * Dispatches on the source button; View and OK do nothing while no row is selected.
     */
    public void actionPerformed(ActionEvent event) {
        Object src = event.getSource();
        // 点击添加按钮，弹出添加证书对话框
        if (src == addButton) {
            addCertFromFile();
        } else if (src == viewButton) {// 浏览所选中的证书
            if (table.getSelectedRow() == -1) return;
            CertificateDialog certD = new CertificateDialog(this, true,
                    ((CertEntry) certs.elementAt(table.getSelectedRow())));
            certD.show();
        }

        else if (src == defaultButton) {// 确定
            if (table.getSelectedRow() == -1) return;
            CertEntry entry = (CertEntry) certs.elementAt(table
                    .getSelectedRow());
            if (entry != null) {
                // hasPrivateKey is set only when the certificate file itself supplied a key; for
                // the other entries the file is read again as PKCS#12 to get the real key.
                if (entry.hasPrivateKey()) {
                    signDialog.setCert(entry);
                } else {
                    Object[] o = readPkcs12(entry.getFile());
                    // If no key comes back, because the password is wrong, the prompt is cancelled
                    // or the file is not PKCS#12, the dialog stays open and SignDialog is not
                    // updated.
                    if (o == null || o[1] == null) return;
                    PrivateKey key = (PrivateKey) o[1];
                    entry.setPrivateKey(key);
                    signDialog.setCert(entry);
                    // The password that unlocked the file is stored on the entry; an empty one is
                    // not stored.
                    if (password != null && password.length() > 0)
                        entry.setPassword(password.toCharArray());
                }
            }
            // Reached after a successful choice, and also when the selected element is null.
            close();
        } else if (src == newButton) { // 新建证书
            CertificateCreateDialog certificateCreateDialog = new CertificateCreateDialog(
                    this, true, app);
            certificateCreateDialog.show();
        }
    }

    /**
     * Shows an open-mode chooser filtered to .cer and .p12 and passes the selected file to
     * addCert, which returns at once when getSelectedFile gives null.
     */
    private void addCertFromFile() {
        FileChooser fileChooser = new FileChooser(
                app,
                app.getHostFrame());
        fileChooser.setTitle("添加证书");
        fileChooser.setOpenMode(true);
        FileFilter[] certFileFilter = new FileFilter[] {
                new FileFilter(
                        new String[] { "cer", },
                        "安全证书"),
                new FileFilter(
                        new String[] { "p12", },
                        "个人信息交换") };
        for (int i = 0; i < certFileFilter.length; i++) {
            fileChooser.addFilter(certFileFilter[i]);
        }
        fileChooser.show();
        addCert(fileChooser.getSelectedFile(), true);
        fileChooser.release();
        certFileFilter = null;
        fileChooser = null;
    }

    /**
     * Sets the shared password that readPkcs12 tries before it prompts.
     */
    protected void setPassword(String pwd) { password = pwd; }

    /**
     * Adds a file through the same path as the folder scan.
     */
    protected void loadCertFile(File file) { addCert(file, false); }

    /**
     * Parses the file, rejects duplicates and certificates outside their validity period, and
     * builds the CertEntry with eight detail rows. It then appends the entry to certs and rowData,
     * rewrites the table, selects the new last row and registers the entry with SignatureUtil. The
     * loadPassword flag is not read, and any exception is printed and the file skipped.
     */
    protected void addCert(File file, boolean loadPassword) {
        if (file == null) return;
        if (certs == null) {
            certs = new Vector();
            rowData = new Vector();
        }
        // 防止重复添加
        int i = 0;
        // Comparing File objects skips the same path before any parsing; the contains test below
        // then uses CertEntry equality on the built entry.
        for (; i < certs.size(); i++)
            if (file.equals(((CertEntry) certs.elementAt(i)).getFile())) return;
        try {
            Object o[] = readCert(file);
            if (o == null) return;
            X509Certificate cert = (X509Certificate) o[0];
            CertEntry certEntry = new CertEntry();
            certEntry.setFile(file); // 将文件名保存在此证书实体中
            certEntry.setStoreType("PKCS12");
            certEntry.setKind(CertEntry.FILE_KIND);
            certEntry.setCertificate(cert); // 设置证书实例
            if (certs.contains(certEntry)) {
                // 最好弹出提示，显示此证书已存在
                return;
            }
            // Checked against the current time: an expired or not-yet-valid certificate gets
            // validity 1 or -1 on its entry and is then left out of the list.
            try {
                cert.checkValidity(new Date());
            } catch (CertificateExpiredException e) {
                certEntry.setValidity(1);
                return;
            } catch (CertificateNotYetValidException e) {
                certEntry.setValidity(-1);
                return;
            }
            // 证书文件自带私钥时直接使用，cer格式等不带私钥的证书另行生成（只作占位，确定时不用它签名）
            if (o[1] != null) {
                PrivateKey pk = (PrivateKey) o[1];
                certEntry.setPrivateKey(pk);
                certEntry.setHasPrivateKey(true);
            } else {
                // A new 1024-bit RSA pair is made for each certificate without a key, and only its
                // private half is kept; hasPrivateKey stays false, so the OK button reads the file
                // again.
                KeyPairGenerator keygen = KeyPairGenerator
                        .getInstance("RSA");
                SecureRandom random = new SecureRandom();
                keygen.initialize(1024, random);
                // 根据公钥产生一个假的私钥
                PrivateKey privatekey = keygen.generateKeyPair()
                        .getPrivate();
                certEntry.setPrivateKey(privatekey);
            }
            // This may be the password entered while this very file was being read.
            certEntry.setPassword(password != null
                    ? password.toCharArray()
                    : null);
            // Eight label/value pairs: version, serial, signature algorithm, issuer, start, end,
            // subject and public key.
            String[][] certDetail = new String[8][2];
            String[] tableRow = new String[3]; // 表格中的值
            certDetail[0][0] = "版本"; // 版本
            certDetail[0][1] = "V" + cert.getVersion(); // 版本
            certDetail[1][0] = "序列号"; // 序列号
            // Each byte becomes two lowercase hex digits and a space; & 255 makes negative bytes
            // positive, so {1, -1} gives "01 ff ".
            byte sn[] = cert.getSerialNumber().toByteArray();
            String serialNumber = "";
            for (i = 0; i < sn.length; i++) {
                String digit = Integer.toHexString(sn[i] & 255);
                if (digit.length() == 1) {
                    digit = "0" + digit;
                }
                digit += " ";
                serialNumber += digit;
            }
            certDetail[1][1] = serialNumber;
            certDetail[2][0] = "签名算法";

            String sigAlgo = cert.getSigAlgName();
            // Only the first "with" is removed, e.g. SHA256withRSA shows as SHA256RSA.
            if (sigAlgo != null
                    && sigAlgo.indexOf("with") != -1)
                sigAlgo = sigAlgo.replaceFirst("with",
                        "");
            certDetail[2][1] = sigAlgo;
            certDetail[3][0] = "颁发者"; // 颁发者
            String dn = cert.getIssuerDN().getName();
            String issuerDN = dn;
            // The issuer column takes the CN value up to the next comma: "CN=Test CA, O=Org" gives
            // "Test CA". Without a CN, issuerName keeps the full DN and the table cell stays null.
            int cnIndex = dn.indexOf("CN=");
            if (cnIndex != -1) {
                int cnIndex2 = dn.indexOf(',', cnIndex);
                if (dn.length() > cnIndex + 3) {
                    issuerDN = dn.substring(cnIndex + 3,
                            (cnIndex2 == -1 ? dn.length() : cnIndex2));
                    tableRow[1] = issuerDN;
                }
            }
            certDetail[3][1] = formatDn(dn);
            certEntry.setIssuerName(issuerDN);
            Date start = cert.getNotBefore();
            // A locale-dependent long date with medium time, shared by both validity dates and the
            // end-date column.
            DateFormat format = DateFormat.getDateTimeInstance(
                    DateFormat.LONG, DateFormat.MEDIUM);
            certDetail[4][0] = "有效起始日期"; // 有效起始日期
            certDetail[4][1] = format.format(start);

            Date end = cert.getNotAfter();
            certDetail[5][0] = "有效结束日期"; // 有效结束日期
            certDetail[5][1] = format.format(end);
            tableRow[2] = certDetail[5][1];
            certDetail[6][0] = "主题"; // 主题项
            String sbjDN = cert.getSubjectDN().getName();
            // The subject column follows the same CN rule and stays null without a CN.
            cnIndex = sbjDN.indexOf("CN=");
            if (cnIndex != -1) {
                int cnIndex2 = sbjDN.indexOf(',', cnIndex);
                if (sbjDN.length() > cnIndex + 3) tableRow[0] = sbjDN
                        .substring(cnIndex + 3, (cnIndex2 == -1
                                ? sbjDN.length()
                                : cnIndex2));
            }
            certDetail[6][1] = formatDn(sbjDN);
            certDetail[7][0] = "公钥";
            byte[] key = cert.getPublicKey().getEncoded();
            String publicKey = "";
            // Same hex form as the serial number, over the encoded public key.
            for (i = 0; i < key.length; i++) {
                String digit = Integer.toHexString(key[i] & 255);
                if (digit.length() == 1)
                    digit = "0" + digit;
                digit += " ";
                publicKey += digit;
            }
            certDetail[7][1] = publicKey;
            certEntry.setDetails(certDetail);
            certs.addElement(certEntry);
            rowData.add(tableRow);
            // Sets the row count to the list size and rewrites every row from rowData, keeping row
            // i in step with certs element i.
            int j = certs.size();
            tableModel.setRowCount(j);
            for (i = 0; i < j; i++) {
                String[] col = (String[]) rowData.elementAt(i);
                tableModel.setValueAt(col[0], i, 0);
                tableModel.setValueAt(col[1], i, 1);
                tableModel.setValueAt(col[2], i, 2);
            }
            // Selecting the new last row fires valueChanged, which may scroll the table.
            table.setRowSelectionInterval(j - 1, j - 1);
            // viewButton is still null during buildUi's first scan, because createTable runs
            // before the buttons exist; buildUi sets their state afterwards.
            if (viewButton != null) {
                viewButton.setEnabled(true);
                defaultButton.setEnabled(true);
            }
            SignatureUtil.register(certEntry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A name with ".cer" after its first character is read as an X.509 certificate, giving {cert,
     * null}. On any failure, and for every other name, readPkcs12 is used; addCert takes a
     * certificate from index 0 and a private key from index 1.
     */
    private Object[] readCert(java.io.File file) {
        Object[] o = null;
        if (file.getName().lastIndexOf(".cer") > 0) {
            try {
                o = new Object[2];
                CertificateFactory fact = CertificateFactory
                        .getInstance("X.509");
                FileInputStream strm = new FileInputStream(
                        file);
                // The stream is closed even when parsing fails, before the outer catch switches to
                // PKCS#12.
                try {
                    o[0] = (X509Certificate) fact.generateCertificate(strm);
                } finally {
                    strm.close();
                }
            } catch (Exception e) {
                // 直接认作PKCS12
                o = readPkcs12(file);
            }
        } else
            o = readPkcs12(file);
        return o;
    }

    /**
     * First tries the shared password, or an empty one when none is set, and any exception returns
     * null at once. A null result starts the prompt loop. After a failed prompted try, attempts
     * grows and an error message shows while it is at most 3, so at most three prompts (attempts
     * 1, 2, 3) come before a final message and null. A cancelled prompt also returns null.
     */
    private Object[] readPkcs12(java.io.File file) {
        Object[] o;
        if (password == null)
            password = "";
        try {
            o = CertLoader.load(file,
                    password.toCharArray());
            if (o != null)
                return o;
        } catch (Exception e) {
            return null;
        }
        attempts = 1;
        while (promptPassword(attempts)) {
            try {
                o = CertLoader.load(file,
                        password.toCharArray());
                if (o != null) return o;
                ++attempts;
                if (attempts <= 3)
                    MessageDialog.showMessage(this, "e10053");
                else {
                    MessageDialog.showMessage(this, "w10400");
                    break;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The first prompt asks for the password and later ones ask again. Returns false when the
     * dialog is not confirmed; otherwise stores the entered value, even null, as the shared
     * password and returns true.
     */
    private boolean promptPassword(int attempts) {
        String message;
        if (attempts == 1)
            message = "请输入证书密码(R):";
        else
            message = "请再次输入证书密码(R):";
        PasswordPromptDialog passwordDialog = new PasswordPromptDialog(
                this,
                signDialog,
                true, "确认证书密码", message,
                "警告！密码若不正确，将无法打开此证书。",
                'R');
        String password = passwordDialog.getInputValue();
        if (!passwordDialog.isOK()) return false;
        if (password == null) passwordDialog.requestFocus();
        this.password = password;
        return true;
    }

    /**
     * Keeps only the values of a DN, joined by ", ". Each value runs from an '=' to the next
     * comma, so "CN=A, O=B" becomes "A, B". A DN with no '=' yields an empty string, and null is
     * returned as null.
     */
    protected static String formatDn(String dn) {
        if (dn != null) {
            int a = dn.indexOf((int) '=');
            String str = "";
            while (a != -1) {
                int b = dn.indexOf((int) ',', a);
                if (b == -1) {
                    str += dn.substring(a + 1, dn.length());
                    break;
                }
                str = str + dn.substring(a + 1, b);
                str = str + ", ";
                a = dn.indexOf((int) '=', b);
            }
            return str;
        }
        return dn;
    }

    /**
     * Scrolls by hand in 22-pixel steps. Moving down to a row past index 3 raises the scroll value
     * by 22, capped at the maximum; moving to any earlier row, or clearing the selection (row -1),
     * lowers it by 22, not below 0.
     */
    public void valueChanged(ListSelectionEvent evt) {
        if (evt.getSource() != table.getSelectionModel())
            return;
        int row = table.getSelectedRow();
        if (row > 3 && row > lastRow) {
            int value = scrollBar.getValue() + 22;
            scrollBar.setValue(value > scrollBar.getMaximum()
                    ? scrollBar.getMaximum()
                    : value);
        } else if (row < lastRow) {
            int value = (scrollBar.getValue() - 22);
            scrollBar.setValue(value < 0 ? 0 : value);
        }
        lastRow = row;
    }

    /**
     * A double click on the table opens the detail dialog for the selected row, as the view button
     * does.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() == table && e.getClickCount() == 2) {
            CertificateDialog certD = new CertificateDialog(this, true,
                    ((CertEntry) certs.elementAt(table.getSelectedRow())));
            certD.show();
        }
    }

    /**
     * This and the three handlers below exist only to complete MouseListener and do nothing.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}

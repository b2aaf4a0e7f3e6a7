package app.dialog;

import app.sheet.util.UrlLauncher;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.ComponentUtil2;
import app.ui.PushButton;

import app.system.IconLoader;
import app.system.AppSystem;
import app.system.InstallConfig;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class AboutDialog extends KeyNavDialog implements ActionListener {

    private AppSystem host;
    /**
     * Shared by every instance: the value init returns at the end of buildLayout is kept here and
     * handed back to init on the next build.
     */
    private static int layoutHeight;

    public AboutDialog(AppSystem ba, Frame frame) {
        super(frame, true);
        host = ba;
        this.setTitle("关于示例Office");

        buildLayout();

        show();
    }

    private void buildLayout() {

        // Pixel sizes used throughout: erbiao is the icon column width, neirong the height of the
        // upper area, baifen the licensee box height, shiyong a small gap, shiyongqingkuang the
        // warning box height and kongxin the gap below the separator.
        int erbiao = 80, neirong = 268, baifen = 65, shiyong = 5,
                shiyongqingkuang = 100, kongxin = 20;

        Font font = ThemeManager.defaultFont;

        Font __font1 = new Font("Lucida Sans", Font.PLAIN, 12);

        FontMetrics fm = this.getFontMetrics(font);
        int fontheight = fm.getHeight();

        String tag = "";
        if (__font1.canDisplay('\u00A9')) {
            tag = "\u00A9";
        } else {
            tag = "(C)";
        }

        String state = "版权所有 ";
        String logoXXX = InstallConfig.getProperty(9);
        String logoYYY = "(" + InstallConfig.getProperty(7) + ")";

        String x3 = "  2010-2012 示例集团。";

        int w1 = fm.stringWidth(logoXXX) + fm.stringWidth(logoYYY);
        int w2 = fm.stringWidth(state);
        int w = (w1 > w2 ? w1 : w2) + 15;
        if (w < 375) {
            w = 375;
        }

        int chang = erbiao + w;

        int defaultBut = 74;
        String x4 = "  确定  ";
        int du = fm.stringWidth(x4);
        // The button width starts at 74 and grows to fit either padded label, so both buttons
        // share one width and stay right-aligned at chang - trueBut.
        int trueBut = (defaultBut < du ? du : defaultBut);

        String x5 = "  技术支持(T)...  ";
        du = fm.stringWidth(x5) + shiyong * 0;
        trueBut = (trueBut < du ? du : trueBut);


        setDefaultFocus(altButton = new PushButton("确定"));
        altButton.setFont(font);
        altButton.bind(this);
        // The OK button sits at the right edge just below the separator, at y = 268 + 20 = 288.
        ComponentUtil2.addPreferred(altButton, contentPanel, chang - trueBut, neirong + kongxin, trueBut, 22);


        PushButton support = new PushButton("技术支持(T)...", 'T');
        support.setFont(font);
        support.bind(this);
        support.addActionListener(this);
        // the support button is only placed in this run mode
        if (AppSystem.runMode == 0 && AppSystem.modeCache == -1) {
            // Placed one button height plus 8 pixels under OK, at y = 288 + 22 + 5 + 3 = 318.
            ComponentUtil2.addPreferred(support, contentPanel, chang - trueBut, neirong + kongxin + 22 + shiyong + 3, trueBut, 22);
        }


        JLabel lContentPanel = new MnemonicLabel();
        lContentPanel.setIcon(IconLoader.getIcon(1575));
        ComponentUtil2.addPreferred(lContentPanel, contentPanel, 0, 0, erbiao, neirong);


        int shuiping = 0;
        int chuizhi = 0;
        MnemonicLabel x1 = new MnemonicLabel(logoXXX);
        MnemonicLabel x2 = new MnemonicLabel(logoYYY);
        x1.setFont(font);
        x2.setFont(font);
        // The second label starts after the first label's preferred width plus the gap and takes
        // the rest of the content width, w - du.
        du = x1.getPreferredSize().width;
        ComponentUtil2.addPreferred(x1, contentPanel, shuiping + erbiao, chuizhi, du, fontheight * 2);
        ComponentUtil2.addPreferred(x2, contentPanel, shuiping + erbiao + du + shiyong, chuizhi, w - du, fontheight * 2);

        chuizhi += fontheight * 2;

        MnemonicLabel x6 = new MnemonicLabel(state);
        MnemonicLabel x7 = new MnemonicLabel(tag);
        x7.setFont(__font1);
        MnemonicLabel x8 = new MnemonicLabel(x3);
        // Each piece is offset by the widths of the labels before it, so the prefix, the sign and
        // the years form one row.
        ComponentUtil2.addPreferred(x6, contentPanel, shuiping + erbiao, chuizhi, 0, fontheight * 2);
        ComponentUtil2.addPreferred(x7, contentPanel, shuiping + erbiao + x6.getWidth(), chuizhi, 0, fontheight * 2);
        ComponentUtil2.addPreferred(x8, contentPanel, shuiping + erbiao + x6.getWidth() + x7.getWidth(), chuizhi, 0, fontheight * 2);

        if ("".length() > 0) {
            chuizhi += fontheight;
            MnemonicLabel a = new MnemonicLabel("");
            ComponentUtil2.addPreferred(a, contentPanel, shuiping + erbiao, chuizhi, 0, fontheight * 2);

            if ("".length() > 0) {
                chuizhi += fontheight;
                a = new MnemonicLabel("");
                ComponentUtil2.addPreferred(a, contentPanel, shuiping + erbiao, chuizhi, 0, fontheight * 2);

            }
        }

        chuizhi += fontheight * 2;


        int x = 0, y = 0, nfWidth, hight;
        TextLabel d = null;

        x = shuiping + erbiao;
        y = chuizhi;
        nfWidth = w;
        // The notice box takes whatever height is left in the upper area. With a font height of
        // 16, chuizhi is 64, so 268 - 64 - 65 - 5 - 10 - 20 leaves 104 pixels.
        hight = neirong - chuizhi - baifen - shiyong - jiange_10 - kongxin;

        d = new TextLabel("本产品受 CN200510131861.4（中国）、"
                + "CN200610002855.3（中国）、"
                + "US 7076491 B2（美国）、"
                + "US 7174504 B2（美国）、"
                + "I248023（中国台湾）"
                + "等多个国家和地区专利的保护，多项专利申请中。"
                + "\n示例™、DEMO®、DEMOWARE®、Sciplex® 是示例集团在中国和其他国家的商标或注册商标。"
                + "\nJava、JRE、JAI 和 J2SDK 为 Sun Microsystems, Inc. 的商标或注册商标。"
                + "\nWintertree Thesaurus Engine 的版权归 Wintertree Software Inc. 所有。"
                + "\n本产品包含 NetBeans IDE Editor Module 的代码，"
                + "其版权归 Sun Microsystems, Inc. 所有。"
                + "其许可协议为 SPL，可从 www.netbeans.org 下载相关资料。"
                + "\n本产品包含 itext-PDF 的代码，itext-PDF 的版权归 Jan Beispiel 所有。"
                + "\n本产品包含 Beanshell 的代码，Beanshell 的版权归 Sam Muster 所有。"
                + "Beanshell 的许可协议为 SPL，可从 www.beanshell.org 下载相关资料。"
                + "\nJClassChart is owned and licensed by KL Group or its suppliers。"
                + "\n本产品包含由 Apache Software Foundation (http://www.apache.org/) 开发的 Lucene，"
                + "其版权归 Apache Software Foundation 所有。"
                + "\nDOM4J 版权所有 © MetaStuff, Ltd 2001-2006。保留所有权利。"
                + "\nThis product includes code licensed from RSA Security, Inc."
                + " Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. " +
                "" + "\n有关第三方代码/工具的版权声明和/或协议，具体请参见示例Office 安装路径下的 thirdpartylicensereadme.txt 文件。", 0, 0, true);


        d.setEditable(false);
        d.setFocusable(false);
        d.setMargin(new Insets(1, 2, 0, 0));

        // This holds the same characters as the notice given to the TextLabel above. The link
        // offset below is computed on this copy, so editing one string without the other moves the
        // link off the file name.
        String __total =
                "本产品受 CN200510131861.4（中国）、"
                        + "CN200610002855.3（中国）、"
                        + "US 7076491 B2（美国）、"
                        + "US 7174504 B2（美国）、"
                        + "I248023（中国台湾）"
                        + "等多个国家和地区专利的保护，多项专利申请中。"
                        + "\n示例™、DEMO®、DEMOWARE®、"
                        + "Sciplex® 是示例集团在中国和其他国家的商标或注册商标。"
                        + "\nJava、JRE、JAI 和 J2SDK 为 Sun Microsystems, Inc. 的商标或注册商标。"
                        + "\nWintertree Thesaurus Engine 的版权归 Wintertree Software Inc. 所有。"
                        + "\n本产品包含 NetBeans IDE Editor Module 的代码，"
                        + "其版权归 Sun Microsystems, Inc. 所有。"
                        + "其许可协议为 SPL，可从 www.netbeans.org 下载相关资料。"
                        + "\n本产品包含 itext-PDF 的代码，itext-PDF 的版权归 Jan Beispiel 所有。"
                        + "\n本产品包含 Beanshell 的代码，Beanshell 的版权归 Sam Muster 所有。"
                        + "Beanshell 的许可协议为 SPL，可从 www.beanshell.org 下载相关资料。"
                        + "\nJClassChart is owned and licensed by KL Group or its suppliers。"
                        + "\n本产品包含由 Apache Software Foundation (http://www.apache.org/) 开发的 Lucene，"
                        + "其版权归 Apache Software Foundation 所有。"
                        + "\nDOM4J 版权所有 © MetaStuff, Ltd 2001-2006。保留所有权利。"
                        + "\nThis product includes code licensed from RSA Security, Inc."
                        + " Some portions licensed from IBM are available at http://oss.software.ibm.com/icu4j/. " +
                        "" + "\n有关第三方代码/工具的版权声明和/或协议，具体请参见示例Office 安装路径下的 " +
                        "thirdpartylicensereadme.txt 文件。";


        String str3 = "thirdpartylicensereadme.txt";

        int offset = __total.length();
        // The link starts just before the closing " 文件。" (four characters), so it covers exactly
        // the file name at the end of the text.
        int mm = offset - str3.length() - " 文件。".length();

        // make the file name near the end of the text a link handled by actionPerformed
        d.setHyperlink(__total, mm, str3.length(), this);

        // Has to run after the text is set, because insertLogo looks up its insertion point in the
        // pane's text.
        insertLogo(d);

        JScrollPane p2 = new JScrollPane(d);
        p2.getVerticalScrollBar().setFocusable(false);
        ComponentUtil2.addPreferred(p2, contentPanel, x, y, nfWidth, hight);


        // Continuing the example, the label sits at 64 + 10 + 104 = 178 and the licensee box at
        // 198. The box is 65 high, so it ends at 263, which is neirong minus the small gap.
        chuizhi += jiange_10 + hight;
        MnemonicLabel l1 = new MnemonicLabel("本产品使用权授予:");
        l1.setFont(font);
        l1.layoutIn(contentPanel, erbiao + 0, chuizhi);


        chuizhi += 20;
        String pi = "";
        // The licensee details come from the host as three lines built by getDatString.
        pi = getDatString();

        d = new TextLabel(pi, 0, 0, false);
        d.setEditable(false);
        d.setFocusable(false);
        p2 = new JScrollPane(d);
        p2.getVerticalScrollBar().setFocusable(false);
        x = erbiao + 0;
        y = chuizhi;
        nfWidth = w;
        hight = baifen;
        ComponentUtil2.addPreferred(p2, contentPanel, x, y, nfWidth, hight);


        // The separator spans the full dialog width at the bottom edge of the upper area.
        new GroupTitleLabel("", chang).added(contentPanel, 0, neirong);


        int shiyongX = 0;
        int shiyongY = neirong + kongxin;
        // The warning box stops 10 pixels short of the button column.
        int shiyongW = chang - trueBut - 10;
        int shiyongH = shiyongqingkuang;
        TextLabel s1;
        s1 = new TextLabel("警告: 本计算机程序受著作权法和国际公约保护。禁止反向工程、反向编译或反汇编。任何未经授权而对本程序进行全部或部分复制或传播的行为，"
                + "都可能受到严厉的民事及刑事制裁，并将在法律允许的最大范围内追究相关责任。"
                , 0, 0, false);
        s1.setEditable(false);
        s1.setFocusable(false);
        s1.setMargin(new Insets(2, 4, 0, 0));


        // Both scroll bars are disabled and the view size is fixed, so the warning text is clipped
        // rather than scrolled.
        JScrollPane p1 = new JScrollPane(s1,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


        p1.getViewport().setViewSize(new Dimension(chang - trueBut - 10 , shiyongqingkuang));

        p1.getVerticalScrollBar().setFocusable(false);

        ComponentUtil2.addPreferred(p1, contentPanel, shiyongX, shiyongY, shiyongW, shiyongH);


        // The dialog is sized chang by neirong + shiyongqingkuang + kongxin, for example 455 by
        // 388.
        layoutHeight = init(layoutHeight, chang, neirong + shiyongqingkuang + kongxin);

    }

    public void actionPerformed(ActionEvent evt) {
        // a null event opens the third-party licence file online
        if (evt == null) {

            String fileName = "http://www.vendor.example/webch/thirdpartylicensereadme.txt";
            UrlLauncher.openUrl(fileName);

        } else {

            // Any non-null event, which here comes from the support button, is routed to the
            // host's action router with these arguments.
            host.getActionRouter().execute(10, 280, -1, "Show Topic:从网站获取技术支持");


        }

    }


    /**
     * Joins three host strings, each on its own line with a leading space; the third line gets a
     * serial-number label. StringBuffer appends "null" for a null value.
     */
    private String getDatString() {

        String Space = " ";
        StringBuffer ryInfo = new StringBuffer(Space);

        int id = 38;
        String name = host.getDataString(id);
        ryInfo.append(name);
        ryInfo.append('\n');

        ryInfo.append(Space);
        id = 39;
        String pID = host.getDataString(id);
        ryInfo.append(pID);
        ryInfo.append('\n');

        ryInfo.append(Space);
        id = 35;
        ryInfo.append("产品序列号:    " + host.getDataString(id));

        return ryInfo.toString();
    }

    /**
     * The vertical gap between the notice box and the licensee label.
     */
    private final static int jiange_10 = 10;

    // places the logo image in front of the trademark line
    private void insertLogo(TextLabel pane) {


        String textStr = pane.getText();

        // The search starts at the first newline, so it finds the name in the trademark paragraph
        // rather than in the patent text. If there is no newline, indexOf gets -1, which Java
        // treats as 0, and the search starts from the beginning.
        int postion = textStr.indexOf("示例", textStr.indexOf("\n"));
        if (postion == -1) {
            return;
        }

        // The insertion point is moved back from the match: by one character normally, which is
        // the newline before the name, or by two when the text contains "The sign of".
        int len = 1;
        if (textStr.indexOf("The sign of") != -1)
        {
            len = 2;
        }

        Image image = IconLoader.getImage(2348, true);
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        // The loaded image is copied into an ARGB buffer of the same size, so insertPicture3
        // receives a BufferedImage.
        BufferedImage bufImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bufImage.getGraphics();
        g.drawImage(image, 0, 0, this);
        g.dispose();

        // Without a document model the method returns without inserting the logo.
        if (pane.getDocumentModel() == null) {
            return;
        }


        pane.getDocumentModel().insertPicture3(pane, postion - len, null, bufImage, w, h, 0, true, true);


    }
}

package app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.system.Program.onEdt;

import java.awt.Window;
import java.util.List;


import org.junit.Test;

import app.barcode.dialog.BarCodeDialog;
import app.barcode.dialog.BarcodeInfoDialog;
import app.dialog.field.BarcodeDataSource;
import app.domain.FieldDomainDialog;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.BarcodeHandler;
import app.text.cell.TextCell;
import app.text.field.template.TemplateMatcher;

/** The official-document jobs of a text document (fields, two-dimensional barcode) and the online discussion. */
public class OfficialDiscussionTest {

    /** Job 35: the field command (102) of a text document names a field (公文域) over its selection. */
    @Test
    public void fieldIsInserted() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        FieldDomainDialog dialog = Program.open(app, 102, FieldDomainDialog.class);
        onEdt(() -> Program.field(dialog, "公文域名").setText("主送机关"));
        Program.click(dialog, "插入");
        Program.ok(dialog);
        onEdt(() -> {
            TemplateMatcher fields = (TemplateMatcher) AppLookup.getActiveView(app).getDocument().getComponent(23);
            boolean found = false;
            for (TextCell field : fields.getEntries()) {
                found |= "主送机关".equals(field.getName());
            }
            assertTrue("no field 主送机关", found);
        });
        Program.close(app, doc);
    }

    /** Job 35: the bar code command (113) puts in an official-document barcode with the information typed, shown on the page. */
    @Test
    public void barcodeInfoIsStored() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        BarCodeDialog dialog = Program.open(app, 113, BarCodeDialog.class);
        Program.click(dialog, "公文二维条码(G)");
        Program.clickLater(dialog, "公文二维条码信息");
        BarcodeInfoDialog info = Program.window(BarcodeInfoDialog.class);
        onEdt(() -> {
            Program.field(info, "条码编号").setText("2026121700");
            Program.field(info, "发文单位").setText("市政府办公室");
            Program.field(info, "文号或期号").setText("市政办〔2026〕8号");
            Program.field(info, "条码制作单位").setText("市机要局");
        });
        Program.clickLater(info, "确定");
        Program.closed(info);
        Program.clickLater(dialog, "确定");
        Program.closed(dialog);
        onEdt(() -> {
            List<BarcodeHandler.Barcode> barcodes = AppLookup.getActiveView(app).getBarcodeHandler().getBarcodes();
            assertEquals(1, barcodes.size());
            BarcodeDataSource data = (BarcodeDataSource) barcodes.get(0).values.get(2);
            assertEquals("市政府办公室", data.getIssuer());
            assertEquals("2026121700", data.getBarcodeNumber());
            // and it shows on the page where it was put in (its box with its number, right of the caret)
            java.awt.Rectangle at = AppLookup.getActiveView(app).modelToView(0, true);
            assertTrue(TextViewTest.darkPixels(AppLookup.getActiveView(app), new java.awt.Rectangle(at.x + 3, at.y, 60, at.height)) > 20);
        });
        Program.close(app, doc);
    }

    /** Job 41: the online discussion command (177) opens the meeting room; a message sent shows in its chat. */
    @Test
    public void chatMessageIsShown() throws Exception {
        AppSystem app = Program.start();
        Program.command(app, 177);
        Window room = Program.window(Class.forName("emo.net.onlinediscussion.ChatWindow").asSubclass(Window.class));
        onEdt(() -> {
            assertTrue("the user's box takes typing", Program.field(room, " 我的意见").isEditable());
            Program.field(room, " 我的意见").setText("会议九点开始");
        });
        Program.click(room, "发送");
        onEdt(() -> {
            assertTrue(Program.field(room, " 谈话内容").getText().contains("会议九点开始"));
            assertEquals("", Program.field(room, " 我的意见").getText());
            room.dispose();
        });
    }

    /** Job 35: a field renamed in 公文域 keeps its new name when the list is then ordered by 位置. */
    @Test
    public void renamedFieldKeepsNewName() throws Exception {
        AppSystem app = Program.start();
        emo.doors.AppDocument doc = Program.newDocument(app, 2);
        FieldDomainDialog dialog = Program.open(app, 102, FieldDomainDialog.class);
        onEdt(() -> Program.field(dialog, "公文域名").setText("主送机关"));
        Program.click(dialog, "插入");
        javax.swing.JList<?> names = Program.all(dialog, javax.swing.JList.class).get(0);
        onEdt(() -> names.setSelectedIndex(0));
        onEdt(() -> Program.field(dialog, "公文域名").setText("抄送机关"));
        Program.click(dialog, "重命名");
        Program.click(dialog, "位置");
        Object[] shown = new Object[1];
        onEdt(() -> shown[0] = names.getModel().getElementAt(0));
        Program.click(dialog, "名称");
        Program.ok(dialog);
        Program.close(app, doc);
        assertEquals("抄送机关", shown[0]);
    }
}

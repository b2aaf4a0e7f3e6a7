package app.dialog.field;

/**
 * The fields of an official-document two-dimensional barcode (公文二维条码) the barcode information
 * dialog edits: 14 values by index (0 the version, 1 barcode number, 2 issuer, 3 document type,
 * 4 document number, 5 recipient, 6 title, 7 secrecy and period, 8 dispatch type and urgency,
 * 9 issue date, 10 publish level, 11 barcode producer, 12 barcode date, 13 custom field) and
 * their labels.
 */
public class BarcodeDataSource {

    public static final int FIELD_COUNT = 14;

    private static final String[] DEFAULT_LABELS = {
        "版本", "条码编号", "发文单位", "文种", "文号", "主送单位", "文件标题", "秘密等级",
        "电报或公文信息", "成文日期", "发布层次", "条码制作单位", "条码制作日期", "自定义字段"
    };

    private final String[] values = new String[FIELD_COUNT];
    private final String[] labels = DEFAULT_LABELS.clone();

    public BarcodeDataSource() {
        for (int i = 0; i < FIELD_COUNT; i++) {
            values[i] = "";
        }
        // the first choices of the dialog's lists: no secrecy level, a document (公文) of no urgency
        values[7] = "无";
        values[8] = "公文无";
    }

    /** The values the dialog starts from (a copy). */
    public String[] getFieldValues() {
        return values.clone();
    }

    /** All values, field 0 included (a copy). */
    public String[] getAllFieldValues() {
        return values.clone();
    }

    public String getFieldValue(int index) {
        return index >= 0 && index < FIELD_COUNT ? values[index] : "";
    }

    public void setFieldValue(int index, String value) {
        if (index >= 0 && index < FIELD_COUNT) {
            values[index] = value == null ? "" : value;
        }
    }

    public String getBarcodeNumber() {
        return values[1];
    }

    public String getIssuer() {
        return values[2];
    }

    public String getRecipient() {
        return values[5];
    }

    /**
     * The field as it is kept for the defaults (DocumentManager.storeValue table 82, slot index + 1):
     * its label, then its value.
     */
    public java.util.Vector<String> getFieldLabel(int index) {
        java.util.Vector<String> entry = new java.util.Vector<String>();
        if (index >= 0 && index < FIELD_COUNT) {
            entry.add(labels[index]);
            entry.add(values[index]);
        }
        return entry;
    }

    public void setFieldLabel(int index, String label) {
        if (index >= 0 && index < FIELD_COUNT && label != null) {
            labels[index] = label;
        }
    }
}

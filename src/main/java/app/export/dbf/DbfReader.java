package app.export.dbf;

import app.core.io.RandomWriter;
import app.export.stream.BitFieldUtil;
import app.office.filter.DocumentSource;
import app.system.AppSystem;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsDocument;
import emo.ss1.Sheet;

import java.io.File;

/**
 * Reads a dBase file (as DbfExporter writes it) into a new spreadsheet: the field names in the
 * first row, the records below, a field a column (numbers of numeric fields as numbers, logical
 * fields as truth values, the other fields as their text).
 */
public class DbfReader implements DocumentSource {
    private final AppSystem system;
    private final File file;
    private AppDocument document;

    public DbfReader(AppSystem system, File file) {
        this.system = system;
        this.file = file;
    }

    /** DocumentFileManager's kind of the file: 11, dBase. */
    public int getFileType() {
        return 11;
    }

    public void clean() {
    }

    /** Reads the file into a new spreadsheet; flag 1 (opened, not only read) shows it in its window. */
    public void parse(AppSystem system, int flag) throws Exception {
        system = system != null ? system : this.system;
        RandomWriter in = BitFieldUtil.open(file, "r", false);
        // the header: version, date (3 bytes), record count, header size, record size
        in.seek(4);
        int records = in.readInt();
        int headerSize = in.readWord();
        int recordSize = in.readWord();
        // a 32-byte descriptor a field after the 32-byte header, then the terminator 0x0d
        int fields = (headerSize - 33) / 32;
        AppDocument doc = new DoorsDocument(system);
        doc.setViewMode(0);
        doc.setPath(file.getPath());
        Sheet sheet = new Sheet(doc, 1).getSheet(0);
        // the table's sheet is named after its file, as a dBase table is named
        sheet.setName(file.getName().replaceFirst("\\.[^.]*$", ""));
        char[] types = new char[fields];
        int[] lengths = new int[fields];
        for (int i = 0; i < fields; i++) {
            in.seek(32 + 32 * i);
            byte[] name = new byte[11];
            in.read(name, 0, 11);
            int end = 0;
            while (end < 11 && name[end] != 0) {
                end++;
            }
            sheet.setValueAt(0, i, new String(name, 0, end, DbfExporter.CHARSET).trim());
            types[i] = (char) in.readByte();
            in.skip(4);
            lengths[i] = in.readByte() & 0xFF;
        }
        int row = 1;
        for (int r = 0; r < records; r++) {
            in.seek(headerSize + (long) r * recordSize);
            // '*' marks a deleted record
            if (in.readByte() == '*') {
                continue;
            }
            for (int i = 0; i < fields; i++) {
                byte[] data = new byte[lengths[i]];
                in.read(data, 0, data.length);
                // text fields are padded with spaces after their text, numbers before theirs
                String text = new String(data, DbfExporter.CHARSET).stripTrailing();
                if (text.trim().length() == 0) {
                    continue;
                }
                Object value = text;
                if (types[i] == 'N' || types[i] == 'F') {
                    value = sheet.parseValue(text, row, i);
                } else if (types[i] == 'L') {
                    value = Boolean.valueOf("TtYy".indexOf(text.trim().charAt(0)) >= 0);
                }
                sheet.setValueAt(row, i, value);
            }
            row++;
        }
        document = doc;
        if (flag == 1) {
            // opened: in its window, as the other formats' readers show theirs (app.ooxml.OoxmlReader)
            system.getDoorManager().registerDocument(document, 0, null, false, 3);
        }
    }

    public void finish() {
    }

    public AppDocument getDocument() {
        return document;
    }

    public ChangeLog[] getPages() {
        return null;
    }

    public void release() {
        document = null;
    }
}

/*
 * Maps a document's page settings between its DocumentInfo and the DocSettings store used by
 * PageSettingsMapper. For format 1, fillSettings writes the orientation, paper index, size,
 * margins, copy count and encoded default-printer data. applySettings runs only when key 2 has a
 * value. It then copies back each int that is not -1 and each double that is not positive
 * infinity, plus two scales that fillSettings never writes.
 */
package emo.file.print;

import app.dialog.DocSettings;
import emo.doors.AppDocument;

public class PrintSettingsHandler extends PageSettingsMapper
{

	private DocumentInfo settings;

    public PrintSettingsHandler(AppDocument doc)
    {
        super(doc);
        settings = DocumentInfo.create(doc, null, 4);
        layout.setIntOption(281, 4);
        layout.setFlagOption(7, false);
        layout.setFlagOption(8, false);
        layout.setFlagOption(9, false);
    }

    @Override
    public DocSettings fillSettings(DocSettings settings, int groupID, int format)
    {
        app.dialog.DocSettings settings1 = super.fillSettings(settings, groupID, format);
        double width;
        double height;
        switch(format)
        {
        case 1:
            // Key 285 holds 0 for portrait and 1 otherwise, the same values applySettings reads
            // back.
            settings1.putInt(285, this.settings.isPortrait() ? 0 : 1);
            int paperKey = this.settings.getPaperKey();
			// When the paper key has no index, the size is matched instead, with width and height
			// swapped for portrait. Example: a portrait page with width 210 and height 297 is
			// looked up as 297 by 210.
			int index = paperIndexOf(paperKey);
			if(index == -1) {
				width = this.settings.getWidthValue();
				height = this.settings.getHeightValue();
				int flag1 = this.settings.isPortrait() ? PrintConstants.PORTRAIT : PrintConstants.LANDSCAPE;
				if(flag1 == PrintConstants.PORTRAIT) {
					width = this.settings.getHeightValue();
					height = this.settings.getWidthValue();
				}
				index = paperSizeIndex(width, height);

			}
			settings1.putInt(257, index);
             settings1.putDouble(512, this.settings.getWidthValue());
             settings1.putDouble(513, this.settings.getHeightValue());
             settings1.putDouble(514, this.settings.getMarginTop());
             settings1.putDouble(515, this.settings.getMarginBottom());
             settings1.putDouble(516, this.settings.getMarginLeft());
             settings1.putDouble(517, this.settings.getMarginRight());
             settings1.putDouble(518, this.settings.getMarginExtra());
             settings1.putInt(258, this.settings.getCopyCount());
             // The printer data is built from the default printer on every fill, not from the
             // document.
             PrinterSettings printine = (new DocumentPrintJob(printerLookup.getDefaultPrinter(), 4)).toSettings(4);
             settings1.putInt(259, DocumentPrintJob.encodePrinterData(printine.toBytes(), 4, printine));

        // Case 1 has no break and runs into default, which only breaks.
        default:
            break;
        }
        return settings1;
    }

    @Override
    protected DocSettings applySettings(DocSettings settings1)
    {
        if(settings1.hasValue(2))
        {
            int optionID = settings1.getInt(285);
            if(optionID != -1)
                settings.setPortrait(optionID == 0);
            int paperKey = settings1.getInt(257);
            if(paperKey != -1)
                if(DocumentPrintJob.checkSupported(null, false))
                    settings.setPaperKey(paperKey < 0 || paperKey >= DocumentInfo.PAPER_CODES.length ? -1 : DocumentInfo.PAPER_CODES[paperKey]);
            double width = settings1.getDouble(512);
            if(width != Double.POSITIVE_INFINITY)
                settings.setWidthValue(width);
            double height = settings1.getDouble(513);
            if(height != Double.POSITIVE_INFINITY)
                settings.setHeightValue(height);
            double margin = settings1.getDouble(514);
            if(margin != Double.POSITIVE_INFINITY)
                settings.setMarginTop(margin);
            margin = settings1.getDouble(515);
            if(margin != Double.POSITIVE_INFINITY)
                settings.setMarginBottom(margin);
            margin = settings1.getDouble(516);
            if(margin != Double.POSITIVE_INFINITY)
                settings.setMarginLeft(margin);
            margin = settings1.getDouble(517);
            if(margin != Double.POSITIVE_INFINITY)
                settings.setMarginRight(margin);
            margin = settings1.getDouble(518);
            if(margin != Double.POSITIVE_INFINITY)
                settings.setMarginExtra(margin);
            // optionID is reused here for the copy count from key 258; keys 519 and 520 then set
            // the two scales.
            optionID = settings1.getInt(258);
            if(optionID != -1)
                settings.setCopyCount(optionID);
            margin = settings1.getDouble(519);
            if(margin != Double.POSITIVE_INFINITY)
                settings.setScaleA(margin);
            margin = settings1.getDouble(520);
            if(margin != Double.POSITIVE_INFINITY)
                settings.setScaleB(margin);
        }
        return settings1;
    }
    // (showPrintDialog is PageSettingsMapper's)
}

package emo.file.print;

import java.util.Hashtable;

/**
 * The print settings of one kind of item of a print job (PrintSettings.getItem): a table of
 * properties, e.g. for kind 1 (envelopes) how each printer takes A4 paper (printer name -> 0
 * portrait, 1 landscape).
 */
public class PrintItem {

    private Hashtable properties;

    public Hashtable getProperties() {
        return properties;
    }

    public void setProperties(Hashtable properties) {
        this.properties = properties;
    }
}

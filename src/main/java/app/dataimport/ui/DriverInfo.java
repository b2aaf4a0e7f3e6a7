/*
 * Describes a JDBC driver by display name, driver class and URL template, and supplies three
 * built-in entries for the driver list. The name serves as both the combo box text and the label
 * that the data source dialog matches against a stored driver name. prompt and edit open a
 * DriverConfigDialog on an instance; write and read persist the three strings in one fixed order.
 */
package app.dataimport.ui;

import app.dialog3.DataStream;

import java.awt.Dialog;
import java.io.IOException;
import java.util.Vector;

public class DriverInfo {

    private String name;
    private String driverClass;

    private String urlTemplate;
    private boolean custom;

    /**
     * Returns a new list of the built-in drivers each time, whose URL templates carry placeholder
     * tokens in angle brackets; the last two share one driver class and differ only in URL.
     */
    static final Vector defaultDrivers() {

        String mincom = "<DB>";
        String mindsn = "<SID>";

        DriverInfo odbc = new DriverInfo("JDBC-ODBC Bridge",
                "sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:" + mincom);
        DriverInfo ora1 = new DriverInfo("Oracle Oci Driver",
                "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:oci8:@"
                        + mindsn);

        mincom = "<host>";
        mindsn = "<sid>";

        String minport = "<port>";

        DriverInfo ora2 = new DriverInfo("Oracle Thin Driver",
                "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@"
                        + mincom + ":" + minport + ":" + mindsn);

        Vector vec = new Vector();
        vec.addElement(odbc);
        vec.addElement(ora1);
        vec.addElement(ora2);

        return vec;
    }

    /**
     * Starts with empty strings rather than null, so prompt can test the name with equals.
     */
    DriverInfo() {
        name = "";
        driverClass = "";
        urlTemplate = "";
    }

    DriverInfo(String nm, String className, String url) {
        name = nm;
        driverClass = className;
        urlTemplate = url;
    }

    String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    String getLabel() {
        return name;
    }

    void setName(String nm) {
        name = nm;
    }

    String getDriverClass() {
        return driverClass;
    }

    void setDriverClass(String name) {
        driverClass = name;
    }

    String getUrlTemplate() {
        return urlTemplate;
    }

    void setUrlTemplate(String url) {
        urlTemplate = url;
    }

    void setCustom(boolean b) {
        custom = b;
    }

    public boolean isCustom() {
        return custom;
    }

    public void edit(Dialog parent) {
        DriverConfigDialog d = new DriverConfigDialog(parent, this);
        d.show();
    }

    /**
     * The name is checked after show returns; a driver whose name is still empty gives null, so
     * callers must handle null.
     */
    public static DriverInfo prompt(Dialog parent) {

        DriverInfo driver = new DriverInfo();

        DriverConfigDialog config = new DriverConfigDialog(parent, driver);
        config.show();

        if (driver.getName().equals("")) {
            driver = null;
        }

        return driver;
    }

    /**
     * The custom flag is not written, so a driver read back with read always has custom false.
     */
    public void write(DataStream out) throws IOException {
        out.writeString(name);
        out.writeString(driverClass);
        out.writeString(urlTemplate);
    }

    public DriverInfo read(DataStream in) throws IOException {

        name = in.readString();
        driverClass = in.readString();
        urlTemplate = in.readString();

        return this;
    }
}

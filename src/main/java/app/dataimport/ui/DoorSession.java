package app.dataimport.ui;

/**
 * An external data range of a sheet: the data imported by a query into an area of the sheet, and
 * how it is refreshed.
 */
public class DoorSession {
}

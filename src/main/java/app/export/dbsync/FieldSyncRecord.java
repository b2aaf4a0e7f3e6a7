package app.export.dbsync;

import app.table.dbsync.FieldDefinition;

/** A field of the table made by the export wizard (one per column of the exported range). */
public class FieldSyncRecord extends FieldDefinition {
}

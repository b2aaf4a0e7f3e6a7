/*
 * On each element's end, writes that element as a table through a shared TableWriter. The style
 * comes from its ancestor at depth 2 when that ancestor is named TABLE. The writer's level is
 * reset to 0 before the write, and its offset is advanced by its span afterwards. Any exception is
 * logged, not rethrown.
 */
package app.xml.handlers;

import app.solid.image.CellStyle;
import app.shape.export.SheetShapeConverter;
import org.dom4j.Element;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class TableDepth2Handler implements ElementHandler {
    final TableWriter writer;

    TableDepth2Handler( TableWriter writer ) {
        this.writer = writer;
    }

    @Override
    public boolean onStart(final ElementPath path) {
        //Nothing to do on start.
        return false;
    }

    @Override
    public boolean onEnd(final ElementPath path) {
        try {
            final Element  context = path.getElement( 2 );
            CellStyle      style   = null;
            // Any other ancestor name leaves style null, so writeTable is passed no cell style.
            if ( context.getName().equals( "TABLE" ) ) {
                style = this.writer.readCellStyle( context );
            }
            this.writer.level  = 0;
            this.writer.writeTable( path.getCurrent(), style, true );
            // Skipped if reading the style or writing throws, which leaves the offset unchanged.
            this.writer.offset = this.writer.offset + this.writer.span;
        }
        catch ( final Exception ex ) {
            SheetShapeConverter.logException( ex );
        }
        return true;
    }
}

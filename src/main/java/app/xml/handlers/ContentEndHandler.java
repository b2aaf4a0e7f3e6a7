/*
 * On each element's end, writes that element as content through a shared TableWriter, resetting
 * the writer's level to 0 first and afterwards advancing its offset by its span; any exception is
 * logged, not rethrown.
 */
package app.xml.handlers;

import app.shape.export.SheetShapeConverter;
import org.dom4jyz.ElementHandler;
import org.dom4j.ElementPath;

final class ContentEndHandler implements ElementHandler {
    final TableWriter writer;

    ContentEndHandler( TableWriter writer ) {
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
            this.writer.level  = 0;
            this.writer.writeContent( path.getCurrent() );
            // Reached only if writeContent returns normally; for example, offset 10 and span 4
            // give 14.
            this.writer.offset = this.writer.offset + this.writer.span;
        }
        catch ( final Exception ex ) {
            SheetShapeConverter.logException( ex );
        }
        return true;
    }
}

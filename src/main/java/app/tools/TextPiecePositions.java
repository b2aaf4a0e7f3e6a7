package app.tools;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.text.Position;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Finds the piece of a text document that holds an offset. The same piece gives the same
 * Position object while the piece lives and keeps its bounds, so two offsets in one piece
 * give one Position.
 */
public final class TextPiecePositions {

    private static final Map<CellText, Position> POSITIONS = new WeakHashMap<CellText, Position>();

    private TextPiecePositions() {
    }

    /** The piece holding the offset, or null when the document has none there. */
    public static synchronized Position findPosition(long offset, CalcContext model) {
        if (model == null) {
            return null;
        }
        CellText piece = model.getItemAt(offset);
        if (piece == null) {
            return null;
        }
        long start = piece.startOf(model);
        long end = piece.endOf(model);
        Position position = POSITIONS.get(piece);
        if (position == null || position.getStartOffset() != start || position.getEndOffset() != end) {
            position = new Position(start, end);
            POSITIONS.put(piece, position);
        }
        return position;
    }
}

/*
 * Command handler that moves one text view's caret to the nearest inline or floating element,
 * picked by a RadioGroup's selected index, then runs command 15 on that view through the selection
 * context. The search starts in the caret's paragraph and widens to the area around the hit-tested
 * caret location. The direction of the search that found something decides which end of the result
 * list is used.
 */
package app.dragdrop;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.core.command.handler.CommandHandler;
import app.editor.toolstate.TextDocumentView;
import app.table.layout.LayoutUtil;
import app.ui.RadioGroup;
import app.system.AppSystem;

import java.awt.geom.Point2D;

final class SelectionHitTester implements CommandHandler {
    final SelectionContext context;
    private final TextDocumentView view;
    private final CalcContext layout;

    SelectionHitTester(SelectionContext context,
                       TextDocumentView view,
                       CalcContext layout) {
        this.context = context;
        this.view = view;
        this.layout = layout;
    }

    /**
     * getSystem and getDocument both return the context's system.
     */
    @Override
    public AppSystem getSystem() {
        return this.context.system;
    }

    @Override
    public AppSystem getDocument() {
        return this.context.system;
    }

    @Override
    public TextDocumentView getView() {
        return this.view;
    }

    @Override
    public Object execute(Object group,
                          int groupType,
                          int detail) {
        RadioGroup rg = (RadioGroup)group;
        // Index 0 searches inline elements and 1 floating ones; any other index leaves the list
        // null and returns without moving the caret.
        int mode = rg.getSelectedIndex();
        long first = this.view.getCaretOffset();
        long start = this.layout.getParagraphStart(first);
        long end = this.layout.getParagraphEnd(first);

        CellText[] others = null;
        boolean reverse = false;

        if (mode == 0) {
            // First from the caret to the paragraph end, then from the paragraph start to the
            // caret: caret 40 in paragraph 20..80 searches 40 for 40, then 20 for 20. The backward
            // search sets reverse, so the last element, the one nearest the caret, is taken.
            others = this.layout.getInlineElements(first, end - first);
            if (others == null ||
                others.length == 0) {
                others = this.layout.getInlineElements(start, first - start);
                reverse = true;
            }

            if (others == null ||
                others.length == 0) {
                // If the paragraph holds none, the caret's screen location is hit-tested to an
                // offset, and the search runs forward from there with getParagraphEnd(0) as the
                // second argument, then backward from 0 to that offset.
                Point2D.Float coord = new Point2D.Float(this.view.getCaret().getLocation().x, this.view.getCaret().getLocation().y);
                long offset = LayoutUtil.hitTest(this.view,
                                                 coord.x,
                                                 coord.y).toOffset(this.layout);

                others = this.layout.getInlineElements(offset, this.layout.getParagraphEnd(0));
                reverse = false;

                if (others == null ||
                    others.length == 0) {
                    others = this.layout.getInlineElements(0, offset);
                    reverse = true;
                }
            }
        }

        if (mode == 1) {
            others = this.layout.getFloatingElements(first, end - first);
            if (others == null ||
                others.length == 0) {
                others = this.layout.getFloatingElements(start, first - start);
                reverse = true;
            }

            if (others == null ||
                others.length == 0) {
                Point2D.Float coord = new Point2D.Float(this.view.getCaret().getLocation().x, this.view.getCaret().getLocation().y);
                long offset = LayoutUtil.hitTest(this.view,
                                                 coord.x,
                                                 coord.y).toOffset(this.layout);

                others = this.layout.getFloatingElements(offset, this.layout.getParagraphEnd(0));
                reverse = false;

                if (others == null ||
                    others.length == 0) {
                    others = this.layout.getFloatingElements(0, offset);
                    reverse = true;
                }
            }
        }

        if (others == null ||
            others.length <= 0) {
            return null;
        }
        long[] pair = null;
        // Forward searches take the first element and backward ones the last; only its start
        // offset becomes the caret target, and the caret keeps its current bias.
        if (!reverse) {
            pair = new long[] {others[0].getStartOffset(this.layout),
                               others[0].getEndOffset(this.layout) };
        }
        else {
            pair = new long[] {others[others.length - 1].getStartOffset(this.layout),
                               others[others.length - 1].getEndOffset(this.layout) };
        }

        long target = pair[0];
        DocUtils.moveCaret(this.view, target,
                                         this.view.getCaret().getBias());
        this.context.runCommand(this.view, 15);
        return null;
    }

}

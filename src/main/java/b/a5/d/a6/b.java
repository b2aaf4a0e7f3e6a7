package b.a5.d.a6;

import app.api.doc.command.CommandHandler;
import app.api.doc.dialog.DialogView;
import app.editor.toolstate.FileTypeItem;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

/**
 * The format parameters dialog SheetCommandHandler makes by this name through DialogFactory.create
 * (commands 142 and 793), opened on the parameters AddressActionListener.collectFormatParams gives.
 * STAND-IN: the dialog's pages are not in this tree; it keeps the view, the parameters and the
 * handler it was opened with and gives them back.
 */
public class b extends JDialog implements DialogView {

    private final FileTypeItem view;
    private final List params;
    private final CommandHandler handler;

    public b(Frame owner, boolean modal, FileTypeItem view, List params, CommandHandler handler) {
        super(owner, modal);
        this.view = view;
        this.params = params;
        this.handler = handler;
    }

    public FileTypeItem getView() {
        return view;
    }

    public List getParams() {
        return params;
    }

    public CommandHandler getHandler() {
        return handler;
    }
}

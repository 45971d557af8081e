package zendetro.dks.model;

import java.io.Serial;
import java.io.Serializable;
import java.util.Stack;

/** 
 * Undo and redo stacks with pending entries and a changed flag 
 */
public final class History implements Serializable {
    @Serial
    private static final long serialVersionUID = -1276140640259740070L;

    public Stack undoStack, redoStack;
    public Stack pending;
    public boolean changed;

    /**
     * A new history starts marked changed, with empty pending and undo stacks.
     */
    public History() {
        pending = new Stack();
        undoStack = new Stack();
        changed = true;
    }
}

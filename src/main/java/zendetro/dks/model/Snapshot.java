package zendetro.dks.model;

import java.io.Serial;
import java.io.Serializable;
import java.util.Stack;

/** 
 * Raw data bytes together with a stack of items 
 */
public final class Snapshot implements Serializable {
    @Serial
    private static final long serialVersionUID = -1276140640259740077L;
    public byte[] data;
    public Stack items;

    /**
     * This starts with an empty item stack, and data stays null until assigned.
     */
    public Snapshot() {
        items = new Stack();
        data = null;
    }
}

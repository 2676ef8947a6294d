/**
 * TreeNode is a node of a loaded table tree: the no-argument constructor sets kind to 0, and the
 * Digits constructor copies key into a new Digits and lets Core.loadTable fill the node.
 */
public final class TreeNode {
    public StreamReader reader;
    public TreeNode[] children;
    public Object[] values;
    public int[] ints;
    public short key;
    public int sizeVal;
    public int depth;
    public Digits digits;
    public int index;
    public TreeNode parentNode;
    public int mark;
    public int slot;
    public int rowCount;
    public Object[] extra;
    public byte kind;

    public TreeNode() {
        this.kind = 0;
    }


    public TreeNode(Digits key) {
        ints = null;
        digits = new Digits(key);
        Core.loadTable(this);
    }
}

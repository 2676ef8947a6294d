/**
 * Carries a flags word, a TreeNode and an integer id together.
 */
public final class Info {
    public int flags;
    public TreeNode tree;
    public int id;
}

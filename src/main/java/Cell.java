/**
 * Thirteen unlock flags with thirteen values, plus a level and a language starting at 1.
 */
public final class Cell {
    public boolean[] unlocked = new boolean[13];
    public int[] values = new int[13];
    public int level;
    public int language = 1;
}

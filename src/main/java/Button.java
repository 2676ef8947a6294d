/**
 * A container widget whose selectedIndex is the current row among its count children.
 */
public final class Button extends Cell2 {
    public byte flags;
    public int selectedIndex;
    public int targetId;
}

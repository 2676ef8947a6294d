/**
 * Parallel arrays over count entries, each with a type, a text, a positioned icon and item
 * sublists.
 */
public final class Ledger {
    public int count;
    public byte[] types;
    public Digits[] texts;
    public Texture[] icons;
    public short[] iconX, iconY;
    public int[] itemCounts;
    public Texture[][] itemIcons;
    public Digits[][] itemTexts;
    public Digits[][] itemLinks;
}

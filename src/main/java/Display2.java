/**
 * A list of updaters stepped every frame, and the widgets the game shows
 * above the playfield (the landing marks).
 */
public final class Display2 extends Timeline {
    public Cell2[] items = new Cell2[4];
}

/**
 * A list of updaters stepped every frame, and the widgets the game shows
 * above the playfield (the landing marks); its effect slots (states, which
 * run at once), its phase and the count of effect sprites drawn.
 */
public final class Display2 extends Timeline {
    /**
     * Four landing marks; initBoard fills them and hideLandingMarks skips empty ones.
     */
    public Cell2[] landingMarks = new Cell2[4];
    public byte[] states = new byte[18];
    public byte phase;
    public int drawn;
}

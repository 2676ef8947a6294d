/** The game key held in a game (id), repeated every 33 ms of timer on its zone. */
public final class Token {
    /**
     * All four fields start at zero or null until set.
     */
    public int id;
    public int nextId;
    public int timer;
    public Zone zone;
}

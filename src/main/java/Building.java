/** The event (and its parameter) a control sends when it has closed. */
public final class Building {
    public int event;
    public int param;
}

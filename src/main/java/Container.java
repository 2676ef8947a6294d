/**
 * Links a Panel with a mode number and an event number.
 */
public final class Container {
    public Panel panel;
    public int mode;
    public int event;
}

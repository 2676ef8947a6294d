/**
 * Holds a handle, an enabled flag, a mode, an offset and two indexes.
 */
public final class Buffer {
    public Object handle;
    public boolean enabled;
    public int mode;
    public int offset;
    public int currentIndex;
    public int selectedIndex;
}

/**
 * Base object whose drawState hook does nothing until a subclass overrides it.
 */
public abstract class Drawable extends GameObject {
    public void drawState(int op, boolean set, Anim anim) {
    }
}

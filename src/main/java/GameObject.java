/**
 * Base for updatable objects; update(type, dt) does nothing unless a subclass overrides it.
 */
public class GameObject {
    public void update(int type, int dt) {
    }
}

/**
 * Forwards each update to owner.advance, so owner must be set before the first update.
 */
public final class SceneHelper extends GameObject {
    public SceneStepper owner;

    public void update(int type, int dt) {
        owner.advance(type, dt);
    }
}

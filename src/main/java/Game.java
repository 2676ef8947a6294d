/**
 * Pairs two GameCanvas references, canvas and screen, both null until assigned.
 */
public final class Game {
    public GameCanvas canvas;
    public GameCanvas screen;
}

/**
 * Groups the game's shared state objects; all but loader and size are created together with the
 * board.
 */
public final class Board {
    public int size;
    public Status status = new Status();
    public Viewport viewport = new Viewport();
    public Status frame = new Status();
    public GameLoader loader;
    public Layer layer = new Layer();
    public Route counter = new Route();
    public Buffer buffer = new Buffer();
    public Buffer buffer2 = new Buffer();
    public Token token = new Token();
}

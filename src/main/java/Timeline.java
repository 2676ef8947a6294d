/**
 * A game object carrying a sixteen-slot array of game objects and an int count.
 */
public class Timeline extends GameObject {
    public GameObject[] items = new GameObject[16];
    public int count;
}

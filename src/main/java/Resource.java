/**
 * An empty class, open to subclassing, with no fields or methods of its own.
 */
public class Resource {
}

/**
 * Wraps a Digits text; toString gives an empty string while text is null.
 */
public final class StringRef {
    public Digits text;

    public String toString() {
        return text == null ? "" : new String(GameLogic.readUpTo(text, 0, GameLogic.lengthUntilZero(text.values)));
    }
}

/**
 * Holds media players in a fixed array of eight slots, null until filled.
 */
public final class Effects {
    public javax.microedition.media.Player[] players = new javax.microedition.media.Player[8];
}

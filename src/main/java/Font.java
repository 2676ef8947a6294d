/** How a number sprite is drawn: the colour, with the phone's default font. */
public final class Font {
    public int color = 0xFFFFFF;
}

public final class Font {
}

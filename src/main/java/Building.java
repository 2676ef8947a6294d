public final class Building {
}

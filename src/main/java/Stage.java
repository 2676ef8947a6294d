/**
 * Groups a Display2, two separate Effects banks for sound and music, and a settings Cell, each
 * created with the Stage.
 */
public final class Stage {
    public Display2 display = new Display2();
    public Effects sound = new Effects();
    public Effects music = new Effects();
    public Cell settings = new Cell();
}

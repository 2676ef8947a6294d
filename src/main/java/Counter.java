/**
 * One of the five counters of the game scene: it shows what the game counts
 * in its zone (data): kind 0 the score, 1 the pieces, 2 the rows, 3 the
 * seconds played, 4 the level, as the text in its widget (entity).
 */
public final class Counter {
    public int kind;
    public Object data;
    public Cell2 entity;
    public Cell2 target;
    public int value;

    public Counter(int kind) {
        this.kind = kind;
    }

    /** Shows the value where it has changed; type 1 shows it anyway. */
    public void update(int type, int dt) {
        if (!(data instanceof Zone)) {
            return;
        }
        Zone z = (Zone) data;
        int v = kind == 0 ? z.score : kind == 1 ? z.units : kind == 2 ? z.rowCount : kind == 3 ? z.elapsed / 1000 : z.level;
        if (v != value || type != 0) {
            value = v;
            if (entity != null && entity.count > 0) {
                GameLogic.setText(new Digits(v), (Actor) entity.children[0]);
                GameLogic.markDirty(entity);
            }
        }
    }
}

/**
 * A timed step driven by tick. In stage 7 it accumulates elapsed until 3000, then picks place with
 * randomRange(1, board.size) and sets done. Outside stage 7 and not done, it unschedules its
 * timer.
 */
public final class TimerState extends GameObject {
    public Timer timerObj;
    public int cycle;
    public int stage;
    public boolean done;
    public int elapsed, place, doneElapsed;
    public int[] counts = null;

    public TimerState() {
        stage = 0;
        this.timerObj = new Timer();
        this.timerObj.owner = this;
        counts = new int[13];
    }

    public final void tick(int type, int dt) {
        if (stage == 7 && !done) {
            elapsed += dt;
            if (elapsed >= 3000) {
                place = GameLogic2.randomRange(1, GameLogic.game.screen.board.size);
                done = true;
                cycle = 0;
                doneElapsed = 0;
                return;
            }
        } else if (stage != 7 && !done) {
            GameLogic2.unschedule(timerObj, GameLogic.game.screen.display);
            return;
        } else {
            // Once done, it waits only after leaving stage 7, calling finishStep when doneElapsed
            // reaches 3000.
            if (stage != 7) {
                doneElapsed += dt;
                if (doneElapsed >= 3000) {
                    GameLogic2.finishStep(this);
                    return;
                }
            }
        }
    }
}

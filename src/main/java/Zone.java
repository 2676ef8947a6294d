/**
 * Zone holds the per-game state for one play mode: board, scene, displays, current and marks
 * pieces, move states, counters and timers. The constructor records the mode, leaves the shared
 * setup to Support.initZone and then adds mode-specific starting values. Each frame, Actor2.update
 * reads mode to choose how to step the zone, using wait, mCount, auCount, riseInterval, spawned,
 * layout and thresholds as timers and flags, and Core.stateOf(gameState) as the game state.
 */
public final class Zone {
    public boolean opened;
    public Board board;
    public Display2 display;
    public byte kind;
    public MoveState entryMove;
    public boolean started;
    public int score;
    public Sprite sprite;
    public Route route;
    public int rowCount;
    public int columnCount;
    public boolean marksVisible;
    public byte mode;
    public boolean paused;
    public Cell3 piece;
    public boolean finished;
    public MoveState controlMove;
    public MoveState returnMove;
    public int stepCount;
    public byte tone;
    public int unitCount;
    public boolean shown;
    public int wait;
    public Entity focus;
    public int yPos;
    public boolean zoomed;
    public int level;
    public MoveState backMove;
    public int cStart;
    public int riseInterval;
    public int eIndex;
    public int fIndex;
    public boolean ghost;
    public boolean[][] grid;
    public Cell2[] cells;
    public int jIndex;
    public Layout layout;
    public MoveState leftMove;
    public int mCount;
    public byte nMode;
    public int elapsed;
    public Cell3[] cellList;
    public int quota;
    public int remaining;
    public boolean selected;
    public Panel panel;
    public int units;
    public boolean valid;
    public Scene scene;
    public Actor2 actor;
    public MoveState yMove;
    public int zIndex;
    public int[] thresholds;
    public boolean blocked;
    public Display2 screen;
    public Cell3 cellA;
    public MoveState extraMove;
    public int afCount;
    public boolean grounded;
    public MoveState holdMove;
    public byte aiMode;
    public boolean spawned;
    public int akCount;
    public boolean locked;
    public int dataId;
    public Layer layer;
    public Cell3 marksPiece;
    public Entity holder;
    public Cell2 cursor;
    public boolean keyDown;
    public MoveState gameState;
    public boolean attached;
    public int auCount;
    public int avCount;
    public int awCount;
    public MoveState xMove;
    public MoveState altMove;
    public int azCount;
    public MoveState aimMove;
    public Info info;
    public short[] label;

    /**
     * Support.initZone runs first in every case, so the assignments after it override anything it
     * set for those fields. Every mode except 1 gets its own dataId.
     */
    public Zone(int[] args, int gameMode) {

        mode = (byte) gameMode;

        switch (gameMode) {
            case 0:
                Support.initZone(args, this);
                // 0xffffffff is -1 as an int, and as a byte after the casts; the modes use it as
                // the starting value for counters and indexes.
                auCount = 0xffffffff;
                dataId = 0x000d801b;
                // Modes 0, 10 and 11 each create a Layout; Actor2.update calls finishLayout and
                // start on it in modes 0 and 11.
                layout = new Layout();
                return;
            case 1:
                Support.initZone(args, this);
                return;
            case 2:
                Support.initZone(args, this);
                dataId = 0x000d001a;
                return;
            case 3:
                Support.initZone(args, this);
                dataId = 0x000a0014;
                return;
            case 4:
                Support.initZone(args, this);
                auCount = 0xffffffff;
                wait = 0xffffffff;
                mCount = 0xffffffff;
                dataId = 0x000b0016;
                return;
            case 5:
                Support.initZone(args, this);
                locked = false;
                dataId = 0x000e801d;
                return;
            case 6:
                Support.initZone(args, this);
                dataId = 0x000e001c;
                return;
            case 7:
                Support.initZone(args, this);
                dataId = 0x00090012;
                return;
            case 8:
                Support.initZone(args, this);
                dataId = 0x00098013;
                return;
            case 9:
                Support.initZone(args, this);
                auCount = 0xffffffff;
                aiMode = (byte) 0xffffffff;
                nMode = (byte) 0xffffffff;
                // Mode 9 alone starts with spawned and keyDown set and with kind and tone at 6.
                kind = 6;
                tone = 6;
                dataId = 0x000c0018;
                keyDown = true;
                spawned = true;
                return;
            case 10:
                Support.initZone(args, this);
                auCount = 0xffffffff;
                riseInterval = 0xffffffff;
                mCount = 0xffffffff;
                wait = 0xffffffff;
                dataId = 0x000a8015;
                layout = new Layout();
                return;
            case 11:

                Support.initZone(args, this);
                mCount = 0xffffffff;
                dataId = 0x000c8019;
                layout = new Layout();
                return;

            default:
                Support.initZone(args, this);
                cStart = 0xffffffff;
                riseInterval = 0xffffffff;
                eIndex = 0xffffffff;
                wait = 0xffffffff;
                fIndex = 0xffffffff;
                mCount = 0xffffffff;
                // With auCount starting at -1, the default mode's rising timer in Actor2.update
                // can raise rows 40 times before auCount reaches its cap of 39.
                auCount = 0xffffffff;
                dataId = 0x000b8017;
                return;
        }
    }
}

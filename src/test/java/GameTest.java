/*
 * Drives the game scene on the emulator that setUp starts, through two paths. The first path
 * builds a scene directly with start, shapes the board with fill and piece, and advances it with
 * scene.update or Core.stepGame. The second hands a scene to the running SceneStepper with play
 * and presses keys through key. Both paths leave their scene and zone in the shared fields scene
 * and z, which tearDown then detaches. The tests check falling, pausing, moving, turning, locking,
 * clearing and scoring, the per-frame rule of several modes, and how a game in the loop ends or is
 * left.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The game scene, and the rules of pieces and playfield. */
public class GameTest {
    Actor2 scene;
    Zone z;

    @Before
    public void setUp() throws Exception {
        Emulator.start();
    }

    @After
    public void tearDown() {
        // Tests that never call start or play leave z null, so there is no first cell to hand to a
        // null owner.
        if (z != null && z.cells != null) {
            GameLogic2.setOwner(null, z.cells[0]);
        }
        Core.game.canvas.refresh();
    }

    /** A game scene of a mode, joined the way SceneStepper's states 0 to 4 join it, then set up (sub-states 1, 2). */
    void start(int mode) {
        // The five counters are attached before createZone, each with its own constructor
        // argument. pieceCounter is the one checked later, where it reads 1 after the first piece.
        scene = new Actor2(0, mode, 0, 0, 0, 0, 6);
        scene.scoreCounter = new Counter(0);
        scene.levelCounter = new Counter(4);
        scene.rowsCounter = new Counter(2);
        scene.timeCounter = new Counter(3);
        scene.pieceCounter = new Counter(1);
        GameLogic2.createZone(scene);
        GameLogic.initBoard(scene);
        z = scene.zone;
        // Gives the zone an Info whose tree has an empty values array before refreshPlayfield
        // reads it.
        z.info = new Info();
        z.info.tree = new TreeNode();
        z.info.tree.values = new Object[0];
        GameLogic.refreshPlayfield(scene);
        GameLogic2.finishState(scene);
        // Two updates run sub-states 1 and 2, and the assertion confirms sub has reached 3 before
        // the third update.
        scene.update(0, 0);
        scene.update(0, 0);
        assertEquals(3, scene.sub);
        scene.update(0, 0);
    }

    /**
     * Bit i of mask fills column i of the ten-column row: 0x3F0 fills columns 4 to 9, and 1 << 5
     * fills column 5 alone. Set bits overwrite a slot, clear bits leave it untouched, and topRow
     * only ever moves up to row.
     */
    void fill(int row, int mask) {
        for (int i = 0; i < 10; i++) {
            if ((mask >> i & 1) != 0) {
                z.scene.rows[row].slots[i] = Support.makeBlock(z.scene, null, 16, i, row);
                z.scene.rows[row].mask |= 1 << i;
            }
        }
        z.scene.topRow = Math.min(z.scene.topRow, row);
    }

    /**
     * Replaces the zone's piece and sets state 4, the state that start leaves a falling piece in.
     */
    Cell3 piece(int type) {
        z.piece = new Cell3(z.scene, type);
        z.gameState.state = 4;
        return z.piece;
    }

    /**
     * Lists each block as "x,y " in chain order with a trailing space, for example "0,21 1,21 2,21
     * 3,21 ".
     */
    String blocks(Cell3 c) {
        StringBuilder b = new StringBuilder();
        for (Actor3 a = c.chain.head; a != null; a = a.next) {
            b.append(a.posX).append(',').append(a.posY).append(' ');
        }
        return b.toString();
    }

    void drop() {
        // Takes at most 60 steps of 600 ms and stops once z.piece is null, meaning the piece has
        // locked; the two zero-length steps then let the work after locking run.
        for (int i = 0; i < 60 && z.piece != null; i++) {
            Core.stepGame(600, z);
        }
        Core.stepGame(0, z);
        Core.stepGame(0, z);
    }

    @Test
    public void theGameScenePlaysPausesAndResumes() {
        start(1);
        assertEquals(4, z.gameState.state);
        Actor3 head = z.piece.chain.head;
        int row = head.posY;
        // 600 ms of update moves the head down exactly one row.
        scene.update(0, 600);
        assertEquals(row + 1, head.posY);
        assertEquals(1, scene.pieceCounter.value);
        scene.update(0, 1500);
        // The time counter shows whole seconds of z.elapsed; after 600 + 1500 ms it is at least 2.
        assertEquals(z.elapsed / 1000, scene.timeCounter.value);
        assertTrue(scene.timeCounter.value >= 2);
        boolean marked = false;
        for (int i = 0; i < 4; i++) {
            Cell2 mark = scene.marksDisplay.landingMarks[i];
            // The expected mark y for row 39 is (39 - 20) * 4 - 12 = 64.
            marked |= mark.visible && mark.children[0].visible && mark.y == (39 - 20) * 4 - 12;
        }
        assertTrue(marked);

        // Event -18 pauses the game: the left soft key switches to mode 7, 5000 ms leave the piece
        // in place, and a left move is refused.
        Support.dispatchKey(-18, scene);
        assertEquals(7, scene.leftSoftKey.mode);
        row = head.posY;
        scene.update(0, 5000);
        assertEquals(row, head.posY);
        assertFalse(Support.moveKey(4, scene));
        // Input on the canvas resumes play: sub returns to 3, mode to 0, the soft key to mode 4,
        // and the piece falls again.
        assertTrue(scene.onInput(Core.game.canvas, 1, 1));
        assertEquals(3, scene.sub);
        assertEquals(0, scene.mode);
        assertEquals(4, scene.leftSoftKey.mode);
        scene.update(0, 600);
        assertEquals(row + 1, head.posY);
    }

    static void key(int code) {
        // Sends a press (1) and then a release (2), with code split into its high and low 16 bits;
        // for -6 that is -1 and -6.
        GameLogic.handleInput((short) 1, (short) (code >> 16), (short) code, (short) 0, GameLogic.app);
        GameLogic.handleInput((short) 2, (short) (code >> 16), (short) code, (short) 0, GameLogic.app);
    }

    /** Routes a game of mode 1 as the menus route it, and waits until its piece falls in the loop. */
    SceneStepper play() throws Exception {
        final SceneStepper s = GameLogic.app.stepper;
        // The scene is only handed over once the stepper holds no current or active scene. Under
        // the lock, a finished scene becomes the active one and the new scene is queued behind it;
        // otherwise the new scene becomes current directly.
        assertTrue(Emulator.waitFor(() -> s.currentScene == null && s.activeScene == null));
        synchronized (GameLogic.lock) {
            scene = Support.createScene(new Object[] {new Integer(0), new Integer(6), new Integer(1)});
            if (s.finishedScene != null) {
                s.activeScene = s.finishedScene;
                s.finishedScene = null;
                s.queuedScene = scene;
            } else {
                s.currentScene = scene;
            }
        }
        // The loop runs on its own thread, so the test polls until the scene reaches sub 3 and the
        // piece is falling.
        assertTrue(Emulator.waitFor(() -> scene.sub == 3 && scene.zone.gameState.state == 4));
        z = scene.zone;
        return s;
    }

    /** A game in the loop, keyed: it pauses, ends with OK, leads on. */
    @Test
    public void aGameInTheLoopEndsWithItsRecordAndLeadsOn() throws Exception {
        final SceneStepper s = play();
        assertEquals(4, scene.leftSoftKey.mode);
        key(-6);
        assertTrue(Emulator.waitFor(() -> scene.sub == 9));
        assertEquals(7, scene.leftSoftKey.mode);
        // Fills rows 21 to 39 with columns 1 to 9 (0x3FE), clearing each bit the piece occupies. A
        // piece block at 4,21, for example, turns row 21's mask into 0x3EE.
        for (int r = 21; r < 40; r++) {
            int m = 0x3FE;
            for (Actor3 a = z.piece.chain.head; a != null; a = a.next) {
                m &= a.posY == r ? ~(1 << a.posX) : -1;
            }
            fill(r, m);
        }
        z.score = 987654;
        // Resuming with OK onto that board ends the game: sub 5, state 2, phase 5, and record slot
        // 1 unlocked and holding the score.
        key(-5);
        assertTrue(Emulator.waitFor(() -> scene.sub == 5));
        assertEquals(2, z.gameState.state);
        assertEquals(5, z.screen.phase);
        assertEquals(1, scene.leftSoftKey.mode);
        assertEquals(-18, scene.leftSoftKey.event);
        assertTrue(GameLogic.getRecords().unlocked[1]);
        assertEquals(987654, GameLogic.getRecords().values[1]);
        key(-6);
        // Pressing -6 on the end screen leads on to a finished scene of kind 10.
        assertTrue(Emulator.waitFor(() -> s.finishedScene != null && s.finishedScene.kind == 10));
    }

    /** The right soft key leaves a falling piece for the menu: the game torn down in a pass is not stepped after it. */
    @Test
    public void leavingAGameInTheLoopLeadsToTheMenuThatTakesKeys() throws Exception {
        final SceneStepper s = play();
        // The right soft key leaves to a kind-0 menu in state 6, and -2 then changes its block
        // value, showing that the menu takes keys.
        key(-7);
        assertTrue(Emulator.waitFor(() -> s.finishedScene != null && s.finishedScene.kind == 0 && s.finishedScene.state == 6));
        final Actor2 menu = s.finishedScene;
        final int row = menu.block.value;
        key(-2);
        assertTrue(Emulator.waitFor(() -> menu.block.value != row));
    }

    @Test
    public void piecesMoveTurnLockAndFullRowsClear() {
        start(1);
        Core.clearBoard(scene);
        Cell3 c = piece(1);
        // Six left moves bring piece 1 to columns 0 to 3. With a block in column 5, both right
        // moves report true, yet the piece ends at columns 1 to 4.
        for (int i = 0; i < 6; i++) {
            assertTrue(Support.moveKey(4, scene));
        }
        assertEquals("0,21 1,21 2,21 3,21 ", blocks(c));
        fill(21, 1 << 5);
        assertTrue(Support.moveKey(5, scene));
        assertTrue(Support.moveKey(5, scene));
        assertEquals("1,21 2,21 3,21 4,21 ", blocks(c));

        Core.clearBoard(scene);
        c = piece(6);
        // Key 2 turns piece 6 into the listed shape, while a turn leaves piece 4's cells
        // unchanged.
        assertTrue(Support.moveKey(2, scene));
        assertEquals("5,21 4,20 4,21 4,22 ", blocks(c));
        c = piece(4);
        String before = blocks(c);
        Support.moveKey(2, scene);
        assertEquals(before, blocks(c));

        Core.clearBoard(scene);
        // Row 39 holds columns 4 to 9, so piece 1, moved three columns left to columns 0 to 3,
        // completes it. Clearing that row gives rowCount 1, a score of 100 and a detached model.
        fill(39, 0x3F0);
        c = piece(1);
        Actor3 head = c.chain.head;
        for (int i = 0; i < 3; i++) {
            Support.moveKey(4, scene);
        }
        drop();
        assertEquals(0, z.scene.rows[39].mask);
        assertEquals(1, z.rowCount);
        assertEquals(100, z.score);
        assertNull(head.model.parent);

        // Rows 38 and 39 hold columns 0 to 8. Piece 1 is turned upright and pushed right into
        // column 9, and exactly one landing mark is shown, at y 64.
        fill(38, 0x1FF);
        fill(39, 0x1FF);
        c = piece(1);
        Support.moveKey(2, scene);
        for (int i = 0; i < 5; i++) {
            Support.moveKey(5, scene);
        }
        scene.update(0, 0);
        Cell2 mark = null;
        for (int i = 0; i < 4; i++) {
            if (scene.marksDisplay.landingMarks[i].visible) {
                assertNull(mark);
                mark = scene.marksDisplay.landingMarks[i];
            }
        }
        assertEquals(39, mark.x);
        assertEquals((39 - 20) * 4 - 12, mark.y);
        Actor3 last = c.chain.head.next;
        drop();
        // Two more cleared rows bring rowCount to 3, leave only column 9 in rows 38 and 39, and
        // move the second block down into row 39.
        assertEquals(3, z.rowCount);
        assertEquals(1 << 9, z.scene.rows[39].mask);
        assertEquals(1 << 9, z.scene.rows[38].mask);
        assertEquals(0, z.scene.rows[37].mask);
        assertSame(last, z.scene.rows[39].slots[9]);
        assertEquals((39 - 20) * 4 - 12, last.model.y);
    }

    @Test
    public void eachModeRunsItsPerFrameRule() {
        start(0);
        // In mode 0, a full row in state 7 leads to state 9 with the layout ready but not done.
        // After the row is refilled, 16 ms complete the layout and return the game to state 4.
        fill(39, 0x3FF);
        z.piece = null;
        z.gameState.state = 7;
        Core.stepGame(0, z);
        assertEquals(9, z.gameState.state);
        assertTrue(z.layout.ready && !z.layout.done);
        fill(39, 1);
        scene.update(0, 16);
        assertTrue(z.layout.done);
        assertEquals(0, z.screen.states[14]);
        assertEquals(4, z.gameState.state);

        start(6);
        // In mode 6, 150 ms with mCount at 100 hide every landing mark.
        z.mCount = 100;
        scene.update(0, 150);
        assertFalse(z.marksVisible);
        assertNull(z.marksPiece);
        for (int i = 0; i < 4; i++) {
            assertFalse(scene.marksDisplay.landingMarks[i].visible);
        }

        start(8);
        // In mode 8, a single block in column 0 of row 39 is stepped from state 7 to state 9.
        z.piece = null;
        fill(39, 1);
        Actor3 block = z.scene.rows[39].slots[0];
        z.gameState.state = 7;
        Core.stepGame(0, z);
        assertEquals(9, z.gameState.state);
        scene.update(0, 100);
        // one shift to the left: the first slot wraps to the end
        assertSame(block, z.scene.rows[39].slots[9]);
        assertEquals(9, block.posX);
        assertEquals(1 << 9, z.scene.rows[39].mask);
        // The cursor x and state 1 are the values the mode reaches after the shift.
        assertEquals(43, z.cursor.x);
        assertEquals(1, z.gameState.state);

        start(11);
        // Starting 10 ms short of the first threshold, a 20 ms update crosses it and spawns the
        // layout; state 6 then completes it.
        z.elapsed = z.thresholds[0] - 10;
        scene.update(0, 20);
        assertTrue(z.spawned && z.layout.ready && !z.layout.done);
        z.gameState.state = 6;
        scene.update(0, 0);
        assertTrue(z.layout.done);

        start(12);
        // With mCount 10, a 20 ms update counts one rise, resets mCount to riseInterval, and
        // leaves 9 of the 10 cells of row 39 filled.
        z.mCount = 10;
        scene.update(0, 20);
        assertEquals(1, z.auCount);
        assertEquals(z.riseInterval, z.mCount);
        assertEquals(9, Integer.bitCount(z.scene.rows[39].mask));
        assertEquals(0, z.screen.states[17]);
    }
}

/**
 * Static helpers of the game: the game scene, its playfield and pieces,
 * resource streams and widget positions.
 */
public final class Core {
    public static Game game;

    // ---- widgets

    public static void setPosition(short x, short y, Entity e) {
        if (e.x != x || e.y != y) {
            // The old area is marked before the move and the new one after, so both the uncovered
            // and the newly covered pixels are redrawn. An unchanged position adds nothing.
            GameLogic.markDirty(e);
            e.x = x;
            e.y = y;
            GameLogic.markDirty(e);
        }
    }

    public static void setVisible(boolean on, Entity e) {
        if (e.visible != on) {
            e.visible = on;
            GameLogic.markDirty(e);
        }
    }

    /** Keeps a bounds as the base (regs 4 to 7) of a relative animation. */
    public static void setAnimBase(short x, short y, short w, short h, Anim a) {
        a.regs[4] = x;
        a.regs[5] = y;
        a.regs[6] = w;
        a.regs[7] = h;
    }

    /** Whether e is the focus or on its chain. */
    public static boolean hasFocus(Entity focus, Entity e) {
        for (Entity f = focus; f != null; f = f.link) {
            if (f == e) {
                return true;
            }
        }
        return false;
    }

    /** Shows a sprite for an odd frame, hides it for an even one. */
    public static void setSpriteVisible(int frame, Sprite s) {
        // Frame 3 shows it and frame 4 hides it.
        setVisible((frame & 1) != 0, s);
    }

    /** Takes a control's buffers back to their start. */
    public static void rewindFrames(Character c) {
        if (c.wiframe != null) {
            c.wiframe.elapsed = 0;
        }
        if (c.hiframe != null) {
            c.hiframe.elapsed = 0;
        }
    }

    // ---- resources

    /** One character as a Digits: 47 is '/', 46 is '.'. */
    public static Digits charDigits(short c) {
        // The array has no trailing 0; lengthUntilZero stops at the array's end as well.
        return new Digits(new short[] {c});
    }

    /** The text of d followed by s. */
    public static Digits combineDigits(short[] s, Digits d) {
        // appendDigits changes only the new Digits made from d.
        return GameLogic.appendDigits(s, new Digits(d));
    }

    /** Reads the next number of a stream, across row ends; 0 where there is none. */
    public static int readInt(StreamReader r) {
        // Empty rows give null and are skipped. A word or a quoted text is not skipped; it gives
        // 0, as the end of the stream does.
        Object t;
        do {
            t = readToken(r);
        } while (t == null && r.remaining != -1);
        return t instanceof Integer ? ((Integer) t).intValue() : 0;
    }

    /**
     * Reads the next token of the current row: an Integer, a Digits (quoted in the
     * stream) or a String (a word); null at the end of the row, with r.remaining -1
     * at the end of the stream. '#' starts a comment.
     */
    public static Object readToken(StreamReader r) {
        try {
            // r.remaining works as a one-character pushback: a word that ended on '\n' consumed
            // it, so the newline is replayed here to end the row with null instead of running into
            // the next row.
            int c = r.remaining == '\n' ? '\n' : r.stream.read();
            // Cleared before anything else so that a pushed-back newline is replayed only once.
            r.remaining = 0;
            while (c == ' ' || c == '\t' || c == '\r') {
                c = r.stream.read();
            }
            // The comment runs to the row end, and that newline or the end of the stream then ends
            // the row.
            if (c == '#') {
                while (c != '\n' && c != -1) {
                    c = r.stream.read();
                }
            }
            if (c == '\n' || c == -1) {
                r.remaining = c == -1 ? -1 : 0;
                return null;
            }
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            boolean quoted = c == '"';
            if (quoted) {
                c = r.stream.read();
            }
            // A quoted text runs to its closing quote and may hold spaces and newlines, and the
            // quote is consumed. A word ends at the first character up to ' ', which is consumed
            // too.
            while (c != -1 && (quoted ? c != '"' : c > ' ')) {
                b.write(c);
                c = r.stream.read();
            }
            // Only a newline is kept back, so that the row still ends at the next call.
            if (c == '\n') {
                r.remaining = c;
            }
            // Bytes are read as UTF-8, so a multi-byte character becomes one short.
            String s = new String(b.toByteArray(), "UTF-8");
            if (quoted) {
                return GameLogic.toDigits(s);
            }
            // Whatever parses as an int is an Integer: "-5" is, but "12a" and a number beyond int
            // range stay Strings.
            try {
                return new Integer(Integer.parseInt(s));
            } catch (NumberFormatException e) {
                return s;
            }
        } catch (java.io.IOException e) {
            // A read failure counts as the end of the stream.
            r.remaining = -1;
            return null;
        }
    }

    /** Skips the rest of the current row and then the given number of rows. */
    public static void seekStream(int to, StreamReader r) {
        // i starts at -1, so the loop runs to + 1 times: the first pass ends the current row (a
        // whole row when at a row start) and the rest skip to rows. With to 2 there are three
        // passes.
        for (int i = -1; i < to && r.remaining != -1; i++) {
            while (readToken(r) != null) {
            }
        }
    }

    /**
     * Reads a table: its rows up to the reader's limit into values, the rest into
     * extra. A row of one quoted text is that Digits; other rows are their tokens.
     */
    public static void loadTable(TreeNode t) {
        StreamReader r = t.reader;
        if (r == null) {
            r = t.reader = new StreamReader(t.digits, t.kind);
        }
        // Without a stream (no such record), values and extra keep their old contents, which are
        // null on a new node; getRecords tests for that.
        if (r.stream == null) {
            return;
        }
        java.util.Vector rows = new java.util.Vector();
        while (r.remaining != -1 && (r.position == 0 || rows.size() < r.position)) {
            java.util.Vector row = new java.util.Vector();
            for (Object k; (k = readToken(r)) != null;) {
                row.addElement(k);
            }
            // A row of just one quoted text is kept as the Digits itself, not as an Object[], so
            // tables read as Object[] rows need more than one token per row.
            if (row.size() == 1 && row.elementAt(0) instanceof Digits) {
                rows.addElement(row.elementAt(0));
            } else if (row.size() > 0) {
                Object[] tokens = new Object[row.size()];
                row.copyInto(tokens);
                rows.addElement(tokens);
            }
        }
        int n = rows.size();
        // limit splits the rows: with limit 3 and 5 rows, values gets 3 and extra gets 2. A limit
        // of 0 or of at least n puts every row in values.
        int first = r.limit > 0 && r.limit < n ? r.limit : n;
        t.values = new Object[first];
        t.extra = new Object[n - first];
        for (int i = 0; i < n; i++) {
            if (i < first) {
                t.values[i] = rows.elementAt(i);
            } else {
                t.extra[i - first] = rows.elementAt(i);
            }
        }
        t.rowCount = n;
        try {
            r.stream.close();
        } catch (java.io.IOException e) {
        }
    }

    /** Opens record id of the record store named key as the reader's stream. */
    public static void loadRecord(Digits key, byte format, int id, boolean create, StreamReader r) {
        r.format = format;
        try {
            javax.microedition.rms.RecordStore s = javax.microedition.rms.RecordStore.openRecordStore(
                    GameLogic.copyWith(key, 0, GameLogic.lengthUntilZero(key.values)), create);
            // Record ids start at 1. An id past the count leaves r.stream as it was, which
            // loadTable takes as nothing to read; any failure is dropped the same way.
            if (id <= s.getNumRecords() && s.getRecord(id) != null) {
                r.stream = new java.io.ByteArrayInputStream(s.getRecord(id));
            }
            s.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /** Writes the records and settings as record 1 of the store "records", in the tables' plain format. */
    public static void saveRecord(Cell c) {
        // Three rows: thirteen 0/1 unlock flags, thirteen values, then language and level. This is
        // the layout getRecords reads back.
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < 13; i++) {
            b.append(c.unlocked[i] ? " 1" : " 0");
        }
        b.append('\n');
        for (int i = 0; i < 13; i++) {
            b.append(' ').append(c.values[i]);
        }
        b.append('\n').append(c.language).append(' ').append(c.level).append('\n');
        try {
            javax.microedition.rms.RecordStore s = javax.microedition.rms.RecordStore.openRecordStore("records", true);
            byte[] data = b.toString().getBytes();
            try {
                // The first save adds the store's first record, which gets id 1; later saves
                // overwrite record 1.
                if (s.getNumRecords() == 0) {
                    s.addRecord(data, 0, data.length);
                } else {
                    s.setRecord(1, data, 0, data.length);
                }
            } finally {
                s.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    public static Actor2 findEntry(short key, TreeNode t) {
        return null;
    }

    // ---- the game scene

    /**
     * Sets the game scene's sub-state (scene.sub): 3 (play) also ends a pause
     * (scene.mode 0), 7 shows the scene's message with the focus.
     */
    public static void setSubState(byte type, Actor2 scene) {
        scene.sub = type;
        if (type == 3) {
            scene.mode = 0;
        } else if (type == 7 && scene.message != null) {
            GameLogic2.setOwner(game.canvas, scene.message);
            scene.message.takeFocus();
        }
    }

    /** Shows the game scene's five counters anew. */
    public static void refreshCounters(Actor2 scene) {
        Counter[] c = {scene.scoreCounter, scene.levelCounter, scene.rowsCounter, scene.timeCounter, scene.pieceCounter};
        for (int i = 0; i < 5; i++) {
            if (c[i] != null) {
                c[i].update(1, 0);
            }
        }
    }

    /** Empties the playfield for a new game: no blocks, no piece, no marks. */
    public static void clearBoard(Actor2 scene) {
        Zone z = scene.zone;
        Scene s = z.scene;
        for (int r = 0; r < 40; r++) {
            Support.setRow(s.rows[r], -1);
            s.rows[r] = new LineSet();
        }
        // A top row of 40 means no filled row, so refreshPlayfield places none.
        s.topRow = 40;
        if (z.piece != null) {
            for (Actor3 b = getHead(z.piece.chain); b != null; b = b.next) {
                GameLogic2.setOwner(null, b.model);
            }
        }
        z.piece = null;
        hideMarks(z);
        // State 0 keeps stepGame idle until the game starts again.
        z.gameState.state = 0;
    }

    /** The scene's control (target) has closed. */
    public static void clearTarget(Actor2 scene) {
        scene.target = null;
    }

    /**
     * Sets up a game of the zone's mode: the counts start at 0, the landing marks
     * show; the scene's limit, when not 0, is the mode's time in ms.
     */
    public static void setupGame(Actor2 scene) {
        Zone z = scene.zone;
        int time = scene.limit;
        z.score = z.rowCount = z.units = z.elapsed = z.stepCount = 0;
        z.marksVisible = true;
        // The timed modes fall back to 20000, 30000 and 15000 ms when the scene's limit is 0 or
        // less. Mode 12 uses its time both as the rise interval and as the first count, and other
        // modes only get the cleared counts.
        switch (z.mode) {
            case 6:
                z.mCount = time > 0 ? time : 20000;
                break;
            case 8:
                z.wait = z.mCount = z.auCount = 0;
                z.spawned = false;
                break;
            case 11:
                z.thresholds = new int[] {time > 0 ? time : 30000};
                z.mCount = z.auCount = 0;
                z.spawned = z.blocked = false;
                break;
            case 12:
                z.riseInterval = z.mCount = time > 0 ? time : 15000;
                z.auCount = 0;
                break;
        }
        if (z.layout != null) {
            GameLogic2.releaseSlots(z.layout);
        }
        scene.token = new Token();
        scene.token.zone = z;
        refreshCounters(scene);
    }

    /** Places the widgets of the rows' blocks and of the piece anew and redraws the playfield. */
    public static void refreshPlayfield(Zone z) {
        for (int r = z.scene.topRow; r < 40; r++) {
            Support.setRow(z.scene.rows[r], r);
        }
        if (z.piece != null) {
            for (Actor3 b = getHead(z.piece.chain); b != null; b = b.next) {
                Support.placeBlock(b);
            }
        }
        if (z.cells != null) {
            GameLogic.markDirty(z.cells[0].children[0]);
        }
    }

    /**
     * Steps the game of a zone (z.gameState.state: 0 not begun, 1 a piece enters,
     * 2 ended, 4 falling, 5 landed, 6 locked, 7 full rows go, 9 after the lock):
     * the piece falls a row each step (600 ms less 50 a level, at least 100) and
     * locks a step after it lands.
     */
    public static void stepGame(int dt, Zone z) {
        byte s = z.gameState.state;
        // A game that has not begun or has ended counts no time.
        if (s == 0 || s == 2) {
            return;
        }
        z.elapsed += dt;
        z.stepCount += dt;
        switch (s) {
            case 1:
                Support.enterPiece(z);
                break;
            case 4:
            case 5:
                // Fall interval: level 0 is 600 ms, level 3 is 450, and level 10 and above is 100.
                if (z.stepCount >= Math.max(100, 600 - 50 * z.level)) {
                    z.stepCount = 0;
                    // A landed piece that can move down again falls on (state 4). A first failed
                    // move marks it landed (5), and a second one, an interval later, locks it.
                    if (Support.movePiece(0, 1, false, z)) {
                        z.gameState.state = 4;
                    } else if (s == 4) {
                        z.gameState.state = 5;
                    } else {
                        Support.lockPiece(z);
                    }
                }
                break;
            case 6:
                z.gameState.state = 7;
                break;
            case 7:
                int n = Support.clearRows(z);
                // 100 points a row, so four rows give 400.
                z.score += 100 * n;
                z.rowCount += n;
                // Back to a new piece, unless mode 0 cleared rows (its layout starts with the
                // count) or the mode is 8, which always waits in state 9.
                z.gameState.state = 1;
                if (z.mode == 0 && n > 0) {
                    z.layout.start(0, n);
                    z.gameState.state = 9;
                } else if (z.mode == 8) {
                    z.auCount++;
                    z.gameState.state = 9;
                }
                if (z.actor != null) {
                    refreshCounters(z.actor);
                }
                break;
            case 9:
                // Mode 8 goes on once mCount has caught up with auCount. Modes other than 0 go on
                // at once, and mode 0 goes on when its layout is not ready or has finished.
                if (z.mode == 8 ? z.mCount >= z.auCount : z.mode != 0 || !z.layout.ready || z.layout.done) {
                    z.gameState.state = 1;
                }
                break;
        }
    }

    /** The piece state of a zone (see stepGame). */
    public static byte stateOf(MoveState m) {
        return m == null ? 0 : m.state;
    }

    /** Hides the landing marks. */
    public static void hideMarks(Zone z) {
        z.marksPiece = null;
        hideLandingMarks(z.display);
    }

    public static void setStarted(boolean on, Zone z) {
        z.started = on;
    }

    /** Whether a display's slot is taken (the game waits then). */
    public static boolean isSlotTaken(byte slot, Display2 d) {
        return d != null && d.states[slot] != 0;
    }

    /** Whether a display's effect slot has run (effects run at once). */
    public static boolean isSlotReady(byte slot, Display2 d) {
        // Unlike isSlotTaken, this needs a non-null d.
        return d.states[slot] != 0;
    }

    public static void resetDrawnCount(Display2 d) {
        d.drawn = 0;
    }

    /** Hides a display's widgets (the landing marks). */
    public static void hideLandingMarks(Display2 d) {
        for (int i = 0; i < d.landingMarks.length; i++) {
            if (d.landingMarks[i] != null) {
                setVisible(false, d.landingMarks[i]);
            }
        }
    }

    /** Counts an effect's sprite on a display (its art is a placeholder). */
    public static void drawSprite(byte slot, Texture image, short[] frame, int x, int y, Display2 d) {
        d.drawn++;
    }

    /** Repeats a held game key (t.id) on the token's zone; a released key stops. */
    public static void repeatKey(int id, Token t) {
        // A released key or a missing zone sets id to 0, which ends the repeat.
        if (game.canvas.keysDown[id] != 0 && t.zone != null) {
            Support.moveByKey(id, t.zone);
        } else {
            t.id = 0;
        }
    }

    /** Whether the piece that c follows (c itself when it follows none) can move by (dx, dy). */
    public static boolean canMovePiece(int dx, int dy, Cell3 c) {
        if (c == null) {
            return false;
        }
        // Every block of the piece must fit; a piece with no chain fits anywhere.
        Cell3 p = c.parent != null ? c.parent : c;
        for (Actor3 b = getHead(p.chain); b != null; b = b.next) {
            if (!Support.canPlace(b.lane, dx, dy, p)) {
                return false;
            }
        }
        return true;
    }

    public static Actor3 getHead(Chain2 chain) {
        return chain == null ? null : chain.head;
    }

    /** Whether a block is the lowest of its piece in its column. */
    public static boolean isLowestInColumn(Actor3 a) {
        if (a.parent == null) {
            return false;
        }
        for (Actor3 b = getHead(a.parent.chain); b != null; b = b.next) {
            // posY + 1 is the row below, since falling is a move by (0, 1).
            if (b.posX == a.posX && b.posY == a.posY + 1) {
                return false;
            }
        }
        return true;
    }
}

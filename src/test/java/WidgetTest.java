/*
 * Checks single widgets directly: sprite drawing and draw operations, the Wrapper toggle,
 * Character phases and modes, the Level clock and TimerState. Each test starts the emulator and
 * keeps the canvas display, on which objects are scheduled, unscheduled and looked up. Most checks
 * call update, tick, drawState or an event handler by hand with chosen times. The Level test
 * instead schedules objects and waits for the running display to drive them. The anim helper
 * builds an Anim with its first registers filled, and contains scans the display.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/** Sprite, Wrapper, Character, Level and TimerState. */
public class WidgetTest {
    /**
     * Row counts render calls, which shows which page's row a Character renders.
     */
    static final class Row extends Cell2 {
        int renders;

        public void render() {
            renders++;
        }
    }

    /**
     * This display is the one objects are scheduled on, and the one contains scans.
     */
    Display2 display;

    @Before
    public void setUp() throws Exception {
        Emulator.start();
        display = GameLogic.game.canvas.display;
    }

    static Anim anim(int mode, int... regs) {
        Anim a = new Anim(mode);
        // Registers are copied from index 0; more values than a.regs holds would throw.
        System.arraycopy(regs, 0, a.regs, 0, regs.length);
        return a;
    }

    @Test
    public void spritesDrawAColourBoxAnImageAndANumber() throws Exception {
        Image tile = Image.createImage(2, 2);
        Graphics tg = tile.getGraphics();
        tg.setColor(0x0000FF);
        tg.fillRect(0, 0, 2, 2);
        Cell2 parent = new Cell2();
        // Children are drawn offset by the parent, so the box at (2, 3), 4 wide, covers screen x
        // 12 to 15 and y 13 to 16.
        parent.x = parent.y = 10;
        Sprite box = new Sprite(0), image = new Sprite(2), number = new Sprite(1);
        GameLogic2.setSpriteColor(new short[] {255, 0, 0}, box);
        box.x = 2;
        box.y = 3;
        box.width = box.height = 4;
        image.tex = new Texture(0);
        image.tex.image = Image.createImage(tile);
        image.tex.width = image.tex.height = 2;
        // A tiled 2x2 tile repeats over the 5x3 area, at screen x 10 to 14 and y 20 to 22.
        image.tiled = true;
        image.y = 10;
        image.width = 5;
        image.height = 3;
        number.font = new Font();
        number.font.color = 0;
        number.value = 8;
        number.x = number.y = number.width = number.height = 10;
        GameLogic2.setOwner(parent, box);
        GameLogic2.setOwner(parent, image);
        GameLogic2.setOwner(parent, number);

        // A new mutable MIDP image is white, which is the 0xFFFFFF that the assertions expect
        // outside each sprite.
        Image screen = Image.createImage(50, 50);
        Rect r = new Rect();
        r.graphics = screen.getGraphics();
        parent.render(r);
        int[] px = new int[50 * 50];
        screen.getRGB(px, 0, 50, 0, 0, 50, 50);
        assertEquals(0xFF0000, px[13 * 50 + 12] & 0xFFFFFF);
        // x 11 is just left of the red box.
        assertEquals(0xFFFFFF, px[13 * 50 + 11] & 0xFFFFFF);
        // (14, 22) is the last drawn pixel of the tiled image, and (15, 23) lies just outside it.
        assertEquals(0x0000FF, px[22 * 50 + 14] & 0xFFFFFF);
        assertEquals(0xFFFFFF, px[23 * 50 + 15] & 0xFFFFFF);
        boolean drawn = false;
        for (int i = 20 * 50; i < 30 * 50; i++) {
            // The number sprite is at screen 20 to 29 on both axes; any pixel there that differs
            // from the corner pixel proves something was drawn.
            drawn |= i % 50 >= 20 && i % 50 < 30 && px[i] != px[0];
        }
        assertTrue(drawn);
    }

    @Test
    public void drawStateOpsOneToEightChangeTheSprite() {
        Sprite s = new Sprite(0);
        s.drawState(1, true, anim(0, 5, 6));
        s.drawState(2, true, anim(0, 10, 8));
        assertArrayEquals(new short[] {5, 6, 10, 8}, new short[] {s.x, s.y, s.width, s.height});
        s.drawState(3, true, anim(0, 4, 4));
        // Op 3 shrinks the box around its centre, from (5, 6, 10, 8) to 4x4: x = 5 + (10 - 4) / 2
        // = 8 and y = 6 + (8 - 4) / 2 = 8.
        assertArrayEquals(new short[] {8, 8, 4, 4}, new short[] {s.x, s.y, s.width, s.height});
        s.drawState(4, true, anim(1, 1, 1, 1, 1, 2, 3, 4, 5));
        assertArrayEquals(new short[] {3, 4, 5, 6}, new short[] {s.x, s.y, s.width, s.height});
        s.drawState(5, true, anim(0, 2));
        assertFalse(s.visible);
        Anim c = anim(1, 1, 2, 3);
        GameLogic2.setSpriteColor(new short[] {10, 20, 30}, s);
        s.drawState(8, false, c);
        s.drawState(8, true, c);
        // Across the false call and the true call, the colour (10, 20, 30) ends up raised by the
        // registers 1, 2, 3.
        assertArrayEquals(new short[] {11, 22, 33}, s.color);
        Sprite n = new Sprite(1);
        n.drawState(7, true, anim(0, 42));
        assertEquals(42, n.value);
        // Op 7 sets the number for a sprite built with a parent cell, as for one built without.
        Sprite child = new Sprite(new Cell2(), 1);
        child.drawState(7, true, anim(0, 42));
        assertEquals(42, child.value);
    }

    @Test
    public void wrapperTogglesOnEventsMinus121ToMinus119WithParameter5() {
        Wrapper w = new Wrapper();
        assertTrue(w.onInput(w, -120, 5) && w.switchedOn);
        assertTrue(w.onInput(w, -121, 5) && !w.switchedOn);
        // Event -119 with parameter 4 is not handled and leaves the toggle off.
        assertFalse(w.onInput(w, -119, 4) || w.switchedOn);
    }

    @Test
    public void characterStatesOpenWaitAndCloseWithItsEvent() throws Exception {
        Status status = GameLogic.game.canvas.board.status;
        Character c = new Character(null, null, null, 2);
        c.page = new Button();
        c.phase = 1;
        c.delay = 100;
        c.update(0, 40);
        // Status flag 2 is still clear, so the phase has not moved.
        assertEquals(1, c.phase);
        status.flags |= 2;
        c.update(0, 40);
        c.update(0, 60);
        // The two updates of 40 and 60 together reach the delay of 100.
        assertEquals(2, c.phase);
        c.update(0, 60);
        assertEquals(0, c.phase);

        Building nav = new Building();
        nav.event = -120;
        nav.param = 5;
        Wrapper toggle = new Wrapper();
        Entity focus = GameLogic.game.canvas.focus;
        GameLogic.game.canvas.focus = toggle;
        Character m = new Character(nav, null, null, 0);
        m.selector = new Button();
        m.closeLayer = new Layer();
        // Event -127 makes the character pass its Building's event -120 with parameter 5 on to the
        // focused Wrapper.
        m.onInput(m, -127, 1);
        assertTrue(m.closeLayer.active);
        assertTrue(Emulator.waitFor(() -> toggle.switchedOn));
        // The focus and status flag are put back, because both are shared with other tests.
        GameLogic.game.canvas.focus = focus;
        status.flags &= ~2;
        // Closing sets the phase to 0, makes the layer inactive and takes the character off the
        // display.
        assertTrue(m.phase == 0 && !m.closeLayer.active && !contains(m) && Support.isReady(m));
    }

    @Test
    public void characterRendersAndHandlesKeysPerMode() {
        Character c = new Character(null, null, null, 3);
        c.selector = new Button();
        c.index = 2;
        c.render();
        // In mode 3, render copies the character's index into the selector.
        assertEquals(2, c.selector.selectedIndex);
        c.selector.selectedIndex = 1;
        c.selector.targetId = c.id;
        // The event is handled only where the selector's target is this character; the selector's
        // index is copied back.
        assertTrue(c.handleEvent(c, -127, 1));
        assertEquals(1, c.index);

        c = new Character(null, null, null, 4);
        c.selector = new Button();
        c.pages = new Button[] {new Button(), new Button()};
        c.page = c.pages[0];
        c.pages[1].flags = 2;
        Row row = new Row(), first = new Row();
        GameLogic2.setOwner(c.selector, new Row());
        GameLogic2.setOwner(c.selector, row);
        GameLogic2.setOwner(c.pages[1], first);
        c.selector.selectedIndex = 1;
        // In mode 4, choosing row 1 shows pages[1], hides pages[0] and links the chosen row to
        // pages[1]'s first row.
        c.handleEvent(c, -127, 1);
        assertSame(c.pages[1], c.page);
        assertFalse(c.pages[0].visible);
        assertSame(first, row.link);
        c.render();
        // After the page switch, render reaches the new page's first row once.
        assertEquals(1, first.renders);

        c = new Character(null, null, null, 6);
        c.selector = new Button();
        c.texts = new Digits[3];
        assertTrue(c.handleEvent(c, -127, 4));
        // In mode 6 with three texts, parameter 4 sets choice 2, while parameter 2 is not handled.
        assertEquals(2, c.choice);
        assertFalse(c.handleEvent(c, -127, 2));
    }

    @Test
    public void levelFinishesOnceItsBufferHasRun1000Ms() throws Exception {
        Object[] rows = new Object[13];
        rows[10] = new Object[] {0, 0, 0, 0};
        rows[11] = new Object[] {0, 1};
        rows[12] = new Object[] {0};
        TreeNode record = new TreeNode();
        record.values = rows;
        Info info = new Info();
        info.tree = record;
        Info[] slots = GameLogic.game.canvas.view.loader.slots;
        Info old = slots[46];
        // The Level constructor reads slot 46, so the record stays there only while it is built
        // and the old one is put back.
        slots[46] = info;
        Cell2[] cells = new Cell2[9];
        cells[8] = new Cell2();
        Level level = new Level(cells);
        slots[46] = old;
        // The level is hidden at first, so the final visible check shows the run turned it on.
        level.visible = false;
        GameLogic2.schedule(level, display);
        GameLogic2.schedule(level.animClock, display);
        GameLogic2.schedule(level.clock, display);
        // Waiting for both clocks to stop shows the level reached its end by itself.
        assertTrue(Emulator.waitFor(() -> !GameLogic.isRunning(level.clock) && !GameLogic.isRunning(level.animClock)));
        assertTrue(level.clock.elapsed >= 1000);
        assertTrue(level.visible);
        // The level is taken off the shared display so it does not run on into later tests.
        GameLogic2.unschedule(level, display);
    }

    @Test
    public void timerStatePicksAPlaceAfter3000MsThenFinishes() throws Exception {
        GameMIDlet app = Emulator.start();
        Board board = GameLogic.game.canvas.board;
        int size = board.size;
        // The app is paused for 100 ms before the timer is ticked by hand.
        app.paused = true;
        Thread.sleep(100);
        try {
            TimerState t = new TimerState();
            board.size = 5;
            t.stage = 7;
            GameLogic2.schedule(t.timerObj, display);
            // 2999 ms is one short of the 3000 ms limit.
            t.timerObj.update(0, 2999);
            assertFalse(t.done);
            t.tick(0, 1);
            // With a board of size 5, the place picked is 1 to 4.
            assertTrue(t.done && t.place >= 1 && t.place < 5);
            t.stage = 0;
            // At stage 0, after 2999 ms the timer object is still scheduled; one more millisecond
            // removes it.
            t.tick(0, 2999);
            assertTrue(contains(t.timerObj));
            t.tick(0, 1);
            assertFalse(contains(t.timerObj));
        } finally {
            // The board size and pause are restored even when an assertion fails.
            board.size = size;
            app.paused = false;
        }
    }

    boolean contains(GameObject o) {
        for (int i = 0; i < display.count; i++) {
            if (display.items[i] == o) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Exercises the MIDlet host: which canvas is shown, how dirty rectangles become clipped renders,
 * how keys reach the focused widget, and how hiding or pausing stops the loop. Probe records each
 * call it receives into a string log that the tests compare. Changes to the widget tree and the
 * world are made under GameLogic.lock, the same lock that play and choose take elsewhere.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/** Start, paint, keys, pause and resume. */
public class HostTest {
    GameMIDlet app;

    /** A widget that records where it was drawn and what it was told. */
    static final class Probe extends Cell2 {
        StringBuilder log = new StringBuilder();

        public void render(Rect vp) {
            log.append("render ").append(vp.clipX).append(',').append(vp.clipY).append(',')
                    .append(vp.clipW).append(',').append(vp.clipH).append(';');
        }

        /**
         * Returning true marks the key as handled, and root.inputCount then stays 0.
         */
        public boolean handleEvent(Entity target, int key, int action) {
            log.append("input ").append(key).append(',').append(action).append(';');
            return true;
        }

        public void enter() {
            log.append("enter;");
        }

        public void exit() {
            log.append("exit;");
        }
    }

    @Before
    public void setUp() throws Exception {
        app = Emulator.start();
    }

    @Test
    public void startShowsTheCanvasFullScreenAndPaintsTheRoot() throws Exception {
        // The host canvas is the current display, and the logic's canvas matches its width.
        assertSame(app.canvas2, Display.getDisplay(app).getCurrent());
        assertSame(GameLogic.game.canvas, Core.game.screen);
        assertSame(GameLogic.world, app.canvas2.world);
        assertEquals(app.canvas2.getWidth(), GameLogic.game.canvas.width);
        assertTrue(Emulator.waitFor(() -> app.canvas2.initialized));
    }

    @Test
    public void paintMergesCloseRectanglesAndDrawsEachClipped() throws Exception {
        Probe probe = new Probe();
        Image image = Image.createImage(app.canvas2.getWidth(), app.canvas2.getHeight());
        Rect world = GameLogic.world;
        synchronized (GameLogic.lock) {
            GameLogic2.setOwner(GameLogic.game.canvas, probe);
            // Clears the rectangle list and the repaint flag so only the three rectangles below
            // are painted.
            world.rectCount = 0;
            app.repaintRequested = false;
            GameLogic.addDirtyRect((short) 0, (short) 0, (short) 10, (short) 10, world);
            GameLogic.addDirtyRect((short) 5, (short) 5, (short) 10, (short) 10, world);
            GameLogic.addDirtyRect((short) 100, (short) 100, (short) 10, (short) 10, world);
            app.canvas2.paint(image.getGraphics());
            // The overlapping 0..10 and 5..15 squares merge into 0,0,15,15, while the distant one
            // is drawn alone; the list is empty afterwards.
            assertEquals("render 0,0,15,15;render 100,100,10,10;", probe.log.toString());
            assertEquals(0, world.rectCount);

            probe.log.setLength(0);
            app.repaintRequested = true;
            app.canvas2.paint(image.getGraphics());
            // With a repaint requested, the first paint sets redrawNeeded and leaves one
            // rectangle, and the second paint renders the whole canvas.
            assertTrue(GameLogic.redrawNeeded);
            assertEquals(1, world.rectCount);
            app.canvas2.paint(image.getGraphics());
            assertEquals("render 0,0," + app.canvas2.getWidth() + "," + app.canvas2.getHeight() + ";", probe.log.toString());
            GameLogic2.setOwner(null, probe);
        }
    }

    @Test
    public void keysReachTheFocusedWidgetAndTheFocusMoves() throws Exception {
        Probe probe = new Probe();
        GameCanvas root = GameLogic.game.canvas;
        synchronized (GameLogic.lock) {
            // Under root with focus taken, the probe receives press and release of -5 as input
            // -127,1.
            GameLogic2.setOwner(root, probe);
            probe.link = root;
            probe.takeFocus();
        }
        assertSame(probe, root.focus);
        app.canvas2.keyPressed(-5);
        app.canvas2.keyReleased(-5);
        assertTrue(Emulator.waitFor(() -> probe.log.toString().contains("input -127,1;")));
        assertEquals(0, root.inputCount);

        probe.setActive(false);
        assertSame(root, root.focus);
        // Deactivating returns focus to root, and the log with renders stripped shows enter, input
        // and exit in that order.
        assertEquals("enter;input -127,1;exit;", probe.log.toString().replaceAll("render [^;]*;", ""));
        GameLogic2.setOwner(null, probe);
    }

    @Test
    public void hidingPausesTheLoopAndShowingResumesIt() throws Exception {
        final int[] steps = new int[1];
        GameObject counter = new GameObject() {
            public void update(int type, int dt) {
                steps[0]++;
            }
        };
        GameLogic2.schedule(counter, GameLogic.game.canvas.timeline);
        // After hideNotify, the update count is taken after 100 ms and stays unchanged over
        // another 200 ms.
        app.canvas2.hideNotify();
        assertTrue(app.paused);
        Thread.sleep(100);
        int seen = steps[0];
        Thread.sleep(200);
        assertEquals(seen, steps[0]);

        app.canvas2.showNotify();
        assertTrue(Emulator.waitFor(() -> !app.paused && steps[0] > seen));
        GameLogic2.unschedule(counter, GameLogic.game.canvas.timeline);

        // paused and started again within one sleep of the loop: one loop runs on
        app.pauseApp();
        app.startApp();
        Thread.sleep(100);
        int loops = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                loops += e.getClassName().equals("GameMIDlet") && e.getMethodName().equals("run") ? 1 : 0;
            }
        }
        assertEquals(1, loops);
    }
}

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the game's objects once and runs the game loop, which
 * hands queued key events to the game, steps the scheduled objects and
 * repaints what is dirty.
 */
public final class GameMIDlet extends MIDlet implements Runnable {
    /** Device key codes and the game keys they stand for. */
    static final int[] KEYS = {-5, 1, -1, 2, -2, 3, -3, 4, -4, 5, -6, 6, -7, 7, -8, 8,
            53, 1, 50, 2, 56, 3, 52, 4, 54, 5, 48, 9, 49, 10, 51, 11, 55, 12, 57, 13, 42, 14, 35, 15};

    public boolean paused;
    public boolean repaintRequested;
    public boolean running;
    public GameCanvas2 canvas2;
    public SceneStepper stepper;
    /**
     * Queued key events as pairs of type then device code; eventCount counts ints, not events.
     * Both are read and reset under GameLogic.lock.
     */
    public int[] events = new int[64];
    public int eventCount;
    /** The thread that runs the loop; one that a pause left behind ends. */
    public Thread loop;

    protected void startApp() {
        // startApp runs again after every pause, so the game's objects are built only on the first
        // call.
        if (canvas2 == null) {
            GameLogic.app = this;
            Game game = new Game();
            game.canvas = game.screen = new GameCanvas();
            GameLogic.game = Core.game = game;
            canvas2 = new GameCanvas2();
            Rect world = GameLogic.world;
            // One height and width go to three places: the world's screen size, the game canvas
            // and the world's bounds, each cut to a short.
            world.screenSize[0] = game.canvas.width = world.bounds[2] = (short) canvas2.getWidth();
            world.screenSize[1] = game.canvas.height = world.bounds[3] = (short) canvas2.getHeight();
            world.trackDirty = true;
            world.mergeSlack = 256;
            game.canvas.view.loader = new GameLoader();
            stepper = new SceneStepper();
            // gamelib's routes: the first scene, then the table of the viewport's sprite
            Object[] routes = game.canvas.view.loader.store.extra;
            stepper.currentScene = Support.createScene((Object[]) routes[0]);
            game.canvas.view.viewport.info = GameLogic2.getItemAt(((Integer) ((Object[]) routes[1])[0]).intValue());
            // Scheduling on the timeline is what makes the loop step the scene helper on every
            // unpaused pass.
            GameLogic2.schedule(stepper.sceneHelper, game.canvas.timeline);
        }
        Display.getDisplay(this).setCurrent(canvas2);
        // After a pause, running is false and a new loop thread starts. The old one ends because
        // it is no longer the thread held in loop, even if it wakes after running is true again.
        if (!running) {
            running = true;
            loop = new Thread(this);
            loop.start();
        }
    }

    protected void pauseApp() {
        // Only the flag is cleared; the loop thread finishes its current pass and sleep, then
        // leaves.
        running = false;
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
        GameLogic2.releaseResources(this);
    }

    /** Asks for the whole screen to be drawn again. */
    public void render() {
        repaintRequested = true;
        canvas2.repaint();
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (running && loop == Thread.currentThread()) {
            long now = System.currentTimeMillis();
            // Milliseconds since the previous pass, so it includes the 40 ms sleep and the pass's
            // own work. The first pass gives about 0.
            int dt = (int) (now - last);
            last = now;
            int[] queued;
            int n;
            // The lock is held only to copy and empty the queue, so events can be queued while
            // these are delivered.
            synchronized (GameLogic.lock) {
                n = eventCount;
                queued = new int[n];
                System.arraycopy(events, 0, queued, 0, n);
                eventCount = 0;
            }
            for (int i = 0; i < n; i += 2) {
                deliver(queued[i], queued[i + 1]);
            }
            // A paused game still gets its events, since type 7 is what unpauses it, but nothing
            // is stepped.
            if (!paused) {
                GameCanvas canvas = GameLogic.game.canvas;
                step(canvas.timeline, dt);
                step(canvas.display, dt);
            }
            // Repaints only when something is dirty or asked for. serviceRepaints waits for the
            // paint, so the next step cannot change state during a paint.
            if (GameLogic.world.rectCount > 0 || GameLogic.redrawNeeded || repaintRequested) {
                canvas2.repaint();
                canvas2.serviceRepaints();
            }
            try {
                // At most about 25 passes a second.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    static void step(Timeline line, int dt) {
        // Steps a copy of the line, so objects added during this pass wait for the next pass.
        GameObject[] items = new GameObject[line.count];
        System.arraycopy(line.items, 0, items, 0, items.length);
        for (int i = 0; i < items.length; i++) {
            // an object taken out of the line earlier in this pass is not stepped
            for (int j = 0; j < line.count; j++) {
                if (line.items[j] == items[i]) {
                    items[i].update(0, dt);
                    break;
                }
            }
        }
    }

    /** Hands one key event to the focused widget and its chain, then to the running scene. */
    void deliver(int type, int code) {
        // Type 7 only clears the pause; it is never mapped or sent on.
        if (type == 7) {
            paused = false;
            return;
        }
        int key = 0;
        // A code not in the table leaves key 0, so all unknown keys share slot 0.
        for (int i = 0; i < KEYS.length; i += 2) {
            if (KEYS[i] == code) {
                key = KEYS[i + 1];
            }
        }
        GameCanvas canvas = GameLogic.game.canvas;
        // Type 2 is a release. inputCount drops only for a key that was down and never goes below
        // 0.
        if (type == 2) {
            if (canvas.keysDown[key] != 0 && canvas.inputCount > 0) {
                canvas.inputCount--;
            }
            canvas.keysDown[key] = 0;
            return;
        }
        // Any other type counts as a press. A press of a key already down does not raise
        // inputCount again.
        if (canvas.keysDown[key] == 0) {
            canvas.inputCount++;
        }
        canvas.keysDown[key] = 1;
        canvas.keyCodes[key] = (short) code;
        Entity focus = canvas.focus;
        // The first widget on the chain from the focus that answers true takes the key; the scene
        // never sees it.
        for (Entity e = focus; e != null; e = e.link) {
            if (e.onInput(focus, -127, key)) {
                return;
            }
        }
        Actor2 scene = stepper.finishedScene;
        // While a scene is active, the finished scene gets no keys.
        if (scene != null && stepper.activeScene == null) {
            scene.onInput(focus, key, type);
        }
    }
}

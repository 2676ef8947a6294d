import org.microemu.app.Headless;

/** Starts the game once per test run, headless in MicroEmulator, with the classes on the test's class path. */
final class Emulator {
    static GameMIDlet start() throws Exception {
        // The game starts once per JVM; later calls reuse the running MIDlet.
        if (GameLogic.app == null) {
            // The system class loader keeps the game's classes the same as the test's, so tests
            // read the game's static fields.
            Headless.main(new String[] {"--propertiesjad", "Program.jad", "--appclassloader", "system", "GameMIDlet"});
        }
        return GameLogic.app;
    }

    /** Waits up to two seconds for a condition that the game loop makes true. */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
        // 100 tries of 20 ms each give the two seconds.
        for (int i = 0; i < 100; i++) {
            if (c.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}

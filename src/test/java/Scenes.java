/** Moves the running game from scene to scene as a player's choices do, and waits for each. */
final class Scenes {
    /**
     * Returns the stepper's finished scene, which can be null while a scene is being changed.
     */
    static Actor2 shown() {
        return GameLogic.app.stepper.finishedScene;
    }

    /** Sends an event from the main menu and waits until the scene of the given kind is shown. */
    static Actor2 open(int event, final int kind) throws Exception {
        // Before the event is sent, the shown scene must be of kind 0 with state 6, the same test
        // the final wait applies to the target kind.
        if (!Emulator.waitFor(() -> shown() != null && shown().kind == 0 && shown().state == 6)) {
            // another test left another scene: go to the menu as a route leads there
            SceneStepper s = GameLogic.app.stepper;
            // The three stepper fields are swapped under the game lock so the stepper never sees a
            // half-made change.
            synchronized (GameLogic.lock) {
                s.activeScene = s.finishedScene;
                s.finishedScene = null;
                s.queuedScene = Support.createScene(new Object[] {0, 0, 131074});
            }
            // If this wait also times out, the event still goes to whatever scene shown() returns.
            Emulator.waitFor(() -> shown() != null && shown().kind == 0 && shown().state == 6);
        }
        synchronized (GameLogic.lock) {
            Support.dispatchKey(event, shown());
        }
        if (!Emulator.waitFor(() -> shown() != null && shown().kind == kind && shown().state == 6)) {
            throw new AssertionError("scene of kind " + kind + " not shown");
        }
        return shown();
    }

    /**
     * Requiring a scene object other than the current one lets this reach a scene of the same kind
     * as the one it leaves.
     */
    static Actor2 leave(int event, int kind) throws Exception {
        Actor2 from = shown();
        synchronized (GameLogic.lock) {
            Support.dispatchKey(event, from);
        }
        if (!Emulator.waitFor(() -> shown() != null && shown() != from && shown().kind == kind && shown().state == 6)) {
            throw new AssertionError("scene of kind " + kind + " not shown");
        }
        return shown();
    }
}

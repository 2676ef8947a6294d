/** The game scene's message, shown with the focus in sub-state 7. */
public final class State extends Cell2 {
    public void reset() {
        Core.setVisible(true, this);
    }
}

public final class Textbox {
    public boolean handleEvent(Entity source, int event, int param) {
        return false;
    }
}

/** Follows the keys of a control: up and down (keys 2 and 3) move the row of the page it is linked to. */
public final class Textbox {
    public Button button;

    public boolean handleEvent(Entity source, int event, int param) {
        if (button == null || event != -127 || (param != 2 && param != 3)) {
            return false;
        }
        int row = button.selectedIndex + (param == 3 ? 1 : -1);
        if (row >= 0 && row < button.count) {
            GameLogic2.drawState(row, true, button);
        }
        return true;
    }
}

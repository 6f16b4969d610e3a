/*
 * Two mutable ints, both 0 until set.
 */
package preference;

/** State of a single-choice preference dialog: the tapped entry and the button that closed it. */
public class ChoiceDialog {
    public int selectedIndex;
    public int clickedButton;
}

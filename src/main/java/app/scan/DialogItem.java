/*
 * Holder for one list row; only detail is mutable, so the shown value can be updated in place.
 */
package app.scan;

/** One row of the IMU list: a title, the current value and an HTML description. */
public final class DialogItem {
    public final String title;
    public String detail;
    public final String description;

    public DialogItem(String title, String detail, String description) {
        this.title = title;
        this.detail = detail;
        this.description = description;
    }
}

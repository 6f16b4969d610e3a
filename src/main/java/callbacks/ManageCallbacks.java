/*
 * Lets an activity forward a back press to whichever fragment implements this.
 */
package callbacks;

/**
 * Back-press callback: the activity hands its back press to the fragment that registered itself.
 */
public interface ManageCallbacks {
    void handleBackPressed();
}

/*
 * Tracks release as a one-way flag; calling release again changes nothing.
 */
package capture;

/** A capture session waiting on the camera device; released when the device goes away. */
public class PendingCapture {
    public boolean released;

    public void release() {
        released = true;
    }
}

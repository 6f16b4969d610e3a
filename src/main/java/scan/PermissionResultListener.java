/*
 * A single no-argument callback; implementers are told nothing about which permission was refused.
 */
package scan;

/**
 * Told when the user refuses a requested permission.
 */
public interface PermissionResultListener {
    void onPermissionsDenied();
}

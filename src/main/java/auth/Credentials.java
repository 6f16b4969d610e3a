/*
 * Adds username and password to CredentialSet, and both start non-null.
 */
package auth;

import app.device.CredentialSet;

/** ArcGIS sign-in from UserCredentials.json ("credentials"). */
public final class Credentials extends CredentialSet {
    public String username = "";
    public String password = "";
}

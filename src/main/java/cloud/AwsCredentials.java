/*
 * Holds account, container, read SAS and write SAS fields, all starting empty rather than null.
 */
package cloud;

import app.device.CredentialSet;

/** AWS S3 entry of UserCredentials.json ("aws"). */
public final class AwsCredentials extends CredentialSet {
    public String accountName = "";
    public String containerName = "";
    public String readSas = "";
    public String writeSas = "";
}

/*
 * Holds a connection string, container, read SAS and write SAS fields, all starting empty rather
 * than null.
 */
package cloud;

import app.device.CredentialSet;

/** Azure Blob entry of UserCredentials.json ("azure"). */
public final class AzureCredentials extends CredentialSet {
    public String connectionString = "";
    public String containerName = "";
    public String readSas = "";
    public String writeSas = "";
}

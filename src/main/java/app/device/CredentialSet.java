package app.device;

/** One entry of UserCredentials.json. */
public abstract class CredentialSet {
}

package app.security;

/** PrefsEncryptor's companion object; it serves as the lock for the lazy PrefsEncryptor.instance. */
public final class EncryptorCompanion {
}

/*
 * Four constants for transfer kinds, with no fields or behaviour beyond enum defaults.
 */
package app.ui2;

public enum TransferKind {
    OIC,
    OIL,
    FT,
    OIC_LT
}

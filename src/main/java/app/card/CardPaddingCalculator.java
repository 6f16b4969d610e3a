/*
 * Computes card shadow insets: horizontal equals the shadow size and vertical is 1.5 times it,
 * each plus (1 − cos 45°) × radius when corners are padded.
 */
package app.card;

/** Shadow padding of a rounded card: the shadow size, plus room for the corners when asked. */
public final class CardPaddingCalculator {
    private static final double COS_45 = Math.cos(Math.toRadians(45));

    private CardPaddingCalculator() {
    }

    public static float horizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        // With shadow 4 and radius 8 this gives 4 + 0.293 × 8 ≈ 6.34, or 4 without corners; the
        // vertical value is ≈ 8.34, or 6.
        return addPaddingForCorners ? (float) (maxShadowSize + (1 - COS_45) * cornerRadius) : maxShadowSize;
    }

    public static float verticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        return addPaddingForCorners ? (float) (maxShadowSize * 1.5f + (1 - COS_45) * cornerRadius) : maxShadowSize * 1.5f;
    }
}

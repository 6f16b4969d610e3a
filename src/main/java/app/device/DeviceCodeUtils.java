/*
 * Static alias that passes isValidCode on to TokenParser and returns its answer unchanged.
 */
package app.device;

/** The licence code checks under the name some callers use: TokenParser's. */
public final class DeviceCodeUtils {
    private DeviceCodeUtils() {
    }

    public static boolean isValidCode(String code) {
        return TokenParser.isValidCode(code);
    }
}

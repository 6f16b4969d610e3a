/*
 * Parses and checks base-36 device codes. generateCode reorders a 12-character code and reads two
 * base-36 fields, turning them into a number and a day offset from a fixed start date. checksum
 * weights the character codes that toCharCodes returns for a device id. isValidCode matches a code
 * against a monthly table and the current date.
 */
package app.device;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class TokenParser {
    public static int parseBase36(String input) {
        String upper = input.toUpperCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(upper, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        RadixUtils.checkRadix(36);
        // Integer.parseInt throws NumberFormatException for characters outside 0-9 and A-Z or for
        // values beyond int range; for example, "ZZ" gives 35*36+35 = 1295.
        return Integer.parseInt(upper, 36);
    }

    public static int checksum(String deviceId) {
        int sum = 0;
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        try {
            List<Integer> numbers = toCharCodes(deviceId);
            try {
                int sum2 = 0;
                int index = 0;
                for (Object item : numbers) {
                    index++;
                    int number = ((Number) item).intValue();
                    // Positions count from 1, so "AB" gives 65*1*103 + 66*2*103 = 20291.
                    sum2 += number * index * 103;
                }
                sum = sum2;
            } catch (Exception e) {
                System.out.println((Object) ("An error occurred during calculation: " + e.getMessage()));
            }
            // The modulus is 36^4 = 1679616. A failure inside the loop prints a message and leaves
            // the sum at 0, and an empty id also gives 0.
            return sum % ((int) Math.pow(36.0d, 4.0d));
        } catch (Exception e2) {
            return -1;
        }
    }

    public static Pair generateCode(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        LocalDate startLocalDate = LocalDate.parse("1/1/2020", DateTimeFormatter.ofPattern("M/d/yyyy"));
        // the code's characters are reordered by this fixed pattern before decoding
        List startPattern = CollectionsKt.listOf(new Integer[]{1, 12, 7, 10, 3, 6, 4, 11, 8, 5, 2, 9});
        StringBuilder builder = new StringBuilder();
        int size = startPattern.size();
        // Needs at least 12 characters, or charAt throws StringIndexOutOfBoundsException; the
        // pattern is a permutation of 1 to 12, so output position 2 takes input character 12.
        for (int i = 0; i < size; i++) {
            builder.append(code.charAt(((Number) startPattern.get(i)).intValue() - 1));
        }
        String startToken = builder.toString();
        Intrinsics.checkNotNullExpressionValue(startToken, "StringBuilder().apply(builderAction).toString()");
        int wordCode = parseBase36(startToken.substring(0, 4));
        int serialCode = parseBase36(startToken.substring(4, 7));
        // the last segment is only parsed, its value is not used
        parseBase36(startToken.substring(7, 12));
        // serialCode / 13 is integer division, so rounding changes nothing; a serialCode of 40
        // gives 3 days.
        long deviation = Math.round((double) (serialCode / 13));
        return new Pair(Integer.valueOf(wordCode), startLocalDate.plusDays(deviation));
    }

    public static boolean isValidCode(String code) {
        // each code is accepted only during its own month of 2025
        Map config = MapsKt.mapOf(new Pair("1", "2R2W"), new Pair("2", "2WE4"), new Pair("3", "19Y8"), new Pair("4", "9Q7A"), new Pair("5", "1UT2"), new Pair("6", "9A2W"), new Pair("7", "Q3B1"), new Pair("8", "RW41"), new Pair("9", "K3ML"));
        if (!config.values().contains(code)) {
            return false;
        }
        // The time is read once, so the year check and the month check use the same instant in the
        // system default zone.
        long epochSecond = System.currentTimeMillis() / 1000;
        int monthNumber = Instant.ofEpochSecond(epochSecond).atZone(ZoneId.systemDefault()).toLocalDate().getMonthValue();
        Instant epochSecond2 = Instant.ofEpochSecond(epochSecond);
        ZoneId systemDefault = ZoneId.systemDefault();
        if (epochSecond2.atZone(systemDefault).toLocalDate().getYear() != 2025) {
            return false;
        }
        // Only months 1 to 9 have keys, so from month 10 onward no code is accepted.
        return config.keySet().contains(String.valueOf(monthNumber)) && Intrinsics.areEqual(config.get(String.valueOf(monthNumber)), code);
    }

    public static List<Integer> toCharCodes(String deviceId) {
        List list;
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        try {
            ArrayList recordList = new ArrayList(deviceId.length());
            for (int i = 0; i < deviceId.length(); i++) {
                // Each UTF-16 char becomes its int value, so "AB" gives [65, 66] and a surrogate
                // pair gives two entries; on an exception the result is an empty list.
                recordList.add(Integer.valueOf(deviceId.charAt(i)));
            }
            list = recordList;
        } catch (Exception e) {
            System.out.println((Object) ("An error occurred factor calculation: " + e.getMessage()));
            list = CollectionsKt.emptyList();
        }
        return list;
    }
}

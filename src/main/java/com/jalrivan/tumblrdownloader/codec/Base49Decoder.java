package com.jalrivan.tumblrdownloader.codec;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Utility class that decodes Base49-encoded strings
 */
public class Base49Decoder {
    /**
     * Decodes a Base49-encoded {@link String} to {@link Long}
     * @param aEncodedString The Base49-encoded {@link String} to decode
     */
    public static long decodeBase49(final String aEncodedString) {
        long decodedVal = 0;
        String[] splitChars = aEncodedString.split("");
        List<String> base49CharArray = Arrays.asList(Arrays.copyOfRange(splitChars, 0, splitChars.length));
        // After reversal, array position i carries weight 49^i, so the string's last character is
        // the least significant digit.
        Collections.reverse(base49CharArray);
        Object[] charArray = base49CharArray.toArray();
        for (double i = charArray.length - 1; i >= 0; i--) {
            final String base49Char = (String) charArray[(int) i];
            // A character missing from CHAR_INDEX gives null here, and unboxing it throws
            // NullPointerException.
            final long charIndex = CharIndexTable.CHAR_INDEX.get(base49Char);
            // For example, digit 1 at position 0 and digit 2 at position 1 give 1 + 2*49 = 99.
            decodedVal += charIndex * new BigDecimal("49").pow((int) i).longValue();
        }
        return decodedVal;
    }
}

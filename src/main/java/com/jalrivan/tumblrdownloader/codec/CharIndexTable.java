/*
 * Maps 49 single-character strings to the digit values 0 through 48 for the base-49 decoding in
 * Base49Decoder.decodeBase49, which reads an encoded string with its first character as the most
 * significant digit. For example, "uz" gives 1 × 49 + 2 = 51. Keys are case-sensitive, so "B" is 0
 * and "b" is 11.
 */
package com.jalrivan.tumblrdownloader.codec;

import java.util.HashMap;
import java.util.Map;

public class CharIndexTable {
    /**
     * Filled once by the static block when the class loads. A character absent from the map makes
     * get return null, and decodeBase49 then throws NullPointerException when it unboxes that null
     * to a long.
     */
    public static final Map<String, Integer> CHAR_INDEX = new HashMap<>();
    static {
        CHAR_INDEX.put("B", 0);
        CHAR_INDEX.put("u", 1);
        CHAR_INDEX.put("z", 2);
        CHAR_INDEX.put("a", 3);
        CHAR_INDEX.put("W", 4);
        CHAR_INDEX.put("7", 5);
        CHAR_INDEX.put("Z", 6);
        CHAR_INDEX.put("m", 7);
        CHAR_INDEX.put("K", 8);
        CHAR_INDEX.put("A", 9);
        CHAR_INDEX.put("q", 10);
        CHAR_INDEX.put("b", 11);
        CHAR_INDEX.put("h", 12);
        CHAR_INDEX.put("M", 13);
        CHAR_INDEX.put("O", 14);
        CHAR_INDEX.put("e", 15);
        CHAR_INDEX.put("i", 16);
        CHAR_INDEX.put("5", 17);
        CHAR_INDEX.put("J", 18);
        CHAR_INDEX.put("1", 19);
        CHAR_INDEX.put("n", 20);
        CHAR_INDEX.put("v", 21);
        CHAR_INDEX.put("r", 22);
        CHAR_INDEX.put("6", 23);
        CHAR_INDEX.put("g", 24);
        CHAR_INDEX.put("X", 25);
        CHAR_INDEX.put("H", 26);
        CHAR_INDEX.put("w", 27);
        CHAR_INDEX.put("d", 28);
        CHAR_INDEX.put("p", 29);
        CHAR_INDEX.put("D", 30);
        CHAR_INDEX.put("j", 31);
        CHAR_INDEX.put("I", 32);
        CHAR_INDEX.put("T", 33);
        CHAR_INDEX.put("t", 34);
        CHAR_INDEX.put("F", 35);
        CHAR_INDEX.put("U", 36);
        CHAR_INDEX.put("P", 37);
        CHAR_INDEX.put("x", 38);
        CHAR_INDEX.put("Q", 39);
        CHAR_INDEX.put("2", 40);
        CHAR_INDEX.put("0", 41);
        CHAR_INDEX.put("E", 42);
        CHAR_INDEX.put("9", 43);
        CHAR_INDEX.put("V", 44);
        CHAR_INDEX.put("Y", 45);
        CHAR_INDEX.put("3", 46);
        CHAR_INDEX.put("L", 47);
        CHAR_INDEX.put("l", 48);
    }
}

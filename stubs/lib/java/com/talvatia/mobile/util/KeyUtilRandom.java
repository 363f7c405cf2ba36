// Stand-in for the payment SDK's com.talvatia.mobile.util.KeyUtilRandom (library not served): random keys.
package com.talvatia.mobile.util;

import java.util.Random;

public class KeyUtilRandom {
    /** Kinds of key; NUMBER (digits only) is the one the project uses. */
    public enum TYPE {
        NUMBER
    }

    public static String getRandom(int length, TYPE type) {
        String chars = "0123456789";
        Random random = new Random();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < length; i++) {
            key.append(chars.charAt(random.nextInt(chars.length())));
        }
        return key.toString();
    }
}

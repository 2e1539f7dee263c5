/*
 * Supplies process-wide sequence numbers and random strings of lowercase letters and digits.
 */
package com.galrero.uimanager.data.tools;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class PbRandomTools {

    private static Random random;

    private static String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";

    static{
        random = new Random();
    }

    private static AtomicInteger counter = new AtomicInteger(0);

    public static int getInteger(){
        // Atomic across threads; the first call returns 1, and the value wraps to negative after
        // Integer.MAX_VALUE.
        return counter.incrementAndGet();
    }
    public static String getRandomString(int length){
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<length;i++){
            // Each character is picked uniformly from the 36-character alphabet; a length of 0 or
            // less gives an empty string.
            int number = random.nextInt(alphabet.length());
            sb.append(alphabet.charAt(number));
        }
        return sb.toString();
    }
}

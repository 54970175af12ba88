/*
 * Generates random alphanumeric strings and a fixed-pattern address built from them. randomString
 * creates a new java.util.Random on each call. generateRandomAddress joins five 4-character chunks
 * and one 5-character chunk with the separators s, d, k, c, g and a trailing "i-", which always
 * gives 32 characters (4*5 + 5 + 5 + 2), and logs the length and value.
 */
package app.sdk;

import android.util.Log;

import java.util.Random;

/**
 * 随机生成工具类
 */
public class RandomUtils {


    public static String generateRandomAddress() {
        String address = "";
        address += RandomUtils.randomString(4);
        address += "s";
        address += RandomUtils.randomString(4);
        address += "d";
        address += RandomUtils.randomString(4);
        address += "k";
        address += RandomUtils.randomString(4);
        address += "c";
        address += RandomUtils.randomString(4);
        address += "g";
        address += RandomUtils.randomString(5);
        address += "i-";

        Log.e("TpxxtwStringUtils", "getRandomaddress: " + address.length());
        Log.e("TpxxtwStringUtils", "getRandomaddress: " + address);
        return address;
    }


    /**
     * Each position first flips a coin between letter and digit, then, for a letter, flips another
     * between upper case (65, 'A') and lower case (97, 'a'). So any given digit appears with
     * probability 1/20 per position and any given letter with probability 1/104. A length of zero
     * or less returns "".
     */
    public static String randomString(int length) {
        Random ran = new Random();
        String result = "";
        for (int j = 0; j < length; j++) {
            String strOrNum = "num";// 产生0-9的数字或者字母

            int nd = ran.nextInt(2);
            if (nd % 2 == 0) {
                strOrNum = "char";
            }

            if ("char".equalsIgnoreCase(strOrNum)) {
                // 产生A-Z或a-z的字母
                int choice = ran.nextInt(2) % 2 == 0 ? 65 : 97; // 获取大小写
                result += (char) (choice + ran.nextInt(26));
            } else if ("num".equalsIgnoreCase(strOrNum)) {
                // 产生0-9的数字
                result += String.valueOf(ran.nextInt(10));
            }
        }
        return result;
    }

}

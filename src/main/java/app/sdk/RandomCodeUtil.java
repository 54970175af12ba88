package app.sdk;

import java.util.Random;

/**
 * 随机数字生成工具类
 *
 * <p><b>注意：</b>此类使用 {@link Random} 生成随机数。
 * 如需加密安全的随机数，应使用 {@link java.security.SecureRandom}。</p>
 *
 */
public class RandomCodeUtil {

    private static int minSixDigit = 100000;
    private static int maxSixDigit = 999999;
    private static int minEightDigit = 10000000;
    private static int maxEightDigit = 99999999;

    /**
     * 在 [min, max] 范围内生成随机整数
     *
     * <p>使用 Random 生成器获取随机数，将结果映射到 [min, max] 范围内。</p>
     *
     * @param max 最大值（包含），不可小于 min。
     * @param min 最小值（包含），不可大于 max。
     * @return 返回 [min, max] 范围内的随机整数。
     */
    public static int randomInRange(int max, int min) {
        Random random = new Random();
        return random.nextInt(max) % (max - min + 1) + min;
    }

    /**
     * 生成 6 位随机数字
     *
     * @return 返回 100000 到 999999 之间的随机整数。
     */
    public static int randomSixDigit() {
        return randomInRange(maxSixDigit, minSixDigit);
    }

    /**
     * 生成 8 位随机数字
     *
     * @return 返回 10000000 到 99999999 之间的随机整数。
     */
    public static int randomEightDigit() {
        return randomInRange(maxEightDigit, minEightDigit);
    }
}

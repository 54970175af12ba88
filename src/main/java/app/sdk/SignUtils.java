package app.sdk;

import java.nio.charset.StandardCharsets;

/**
 * 签名工具类
 */
public class SignUtils {

    /**
     * @param data 待签名的文字
     * @return data 的 MD5（32 位小写十六进制）
     */
    public static String sign(String data) {
        return Md5Util.md5Hex(data.getBytes(StandardCharsets.UTF_8));
    }
}

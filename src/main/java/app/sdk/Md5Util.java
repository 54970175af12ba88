package app.sdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 *
 * <p>提供将字节数组转换为 MD5 哈希值的功能。</p>
 *
 */
public final class Md5Util {
    /**
     * 对字节数组计算 MD5 哈希值，返回十六进制字符串
     *
     * <p>计算流程：</p>
     * <ol>
     *   <li>获取 MD5 MessageDigest 实例。</li>
     *   <li>将字节数据喂给消息摘要器。</li>
     *   <li>完成摘要计算，获取 16 字节的哈希值。</li>
     *   <li>将字节数组转换为十六进制字符串（每字节用两个十六进制字符表示）。</li>
     * </ol>
     *
     * <p><b>注意：</b>MD5 是一种不安全的哈希算法，不适用于安全性要求高的场景。</p>
     *
     * @param bytes 要计算哈希值的原始字节数据，不可为 null
     * @return 32 个字符的十六进制 MD5 哈希字符串；算法不可用时返回空字符串
     */
    public static String md5Hex(final byte[] bytes) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        digest.update(bytes);
        byte[] md5 = digest.digest();
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5.length; i++) {
            //为了防止MD5值中前导0(高位0)的丢失，即forExample.如果不进行如下操作,可能得到的MD5值长度可能小于32位
            int val = md5[i] & 0xff;
            if (val < 16) {
                // 高位为0，前面补一个"0"
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

}

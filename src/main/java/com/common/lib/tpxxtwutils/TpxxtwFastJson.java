/*
 * A thin wrapper over fastjson's JSON class. parseObject turns any parse exception into a printed
 * stack trace and a null result, while toJson lets exceptions pass to the caller.
 */
package com.common.lib.tpxxtwutils;

import com.alibaba.fastjson.JSON;

/**
 * JSON 工具：基于 fastjson 的解析与序列化。
 */
public class TpxxtwFastJson {

    /**
     * @return 解析出的对象；文本无法解析时返回 null
     */
    public static <T> T parseObject(String json, Class<T> cls) {
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}

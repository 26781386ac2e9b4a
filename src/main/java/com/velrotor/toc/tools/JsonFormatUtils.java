/*
 * Pretty-prints JSON for logs, keeping object keys in their original order through OrderedField;
 * input that fails to parse comes back unchanged.
 */
package com.velrotor.toc.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * 把 json 字符串格式化为带缩进的多行文本，用于打印日志；不是 json 时原样返回。
 */
public class JsonFormatUtils {

    public static String formatJson(String json) {
        try {
            return JSON.toJSONString(JSON.parse(json, Feature.OrderedField),
                    SerializerFeature.PrettyFormat);
        } catch (Exception e) {
            return json;
        }
    }
}

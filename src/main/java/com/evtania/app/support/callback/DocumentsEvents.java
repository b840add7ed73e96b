package com.evtania.app.support.callback;

import java.util.HashMap;

/**
 * 文档事件的辅助定义。批注的自定义属性以 "键=值&键=值" 的形式保存在批注数据中。
 */
public interface DocumentsEvents {

    /**
     * 处理批注属性中的每个值（例如做 URL 解码）。
     */
    interface AnnotationPropertyValueProcessor {
        String process(String value);
    }

    interface OnAnnotationAction {

        final class Utilities {
            private Utilities() {
            }

            /**
             * 把 "键=值&键=值" 解析为映射，每个值经 processor 处理；没有 "=" 的项取空值。
             * 空文本得到空映射。
             */
            public static HashMap<String, String> processParams(String text,
                                                                AnnotationPropertyValueProcessor processor) {
                HashMap<String, String> result = new HashMap<>();
                if (text == null || text.trim().length() == 0) {
                    return result;
                }
                for (String item : text.split("&")) {
                    if (item.length() == 0) {
                        continue;
                    }
                    int idx = item.indexOf('=');
                    String key = idx < 0 ? item : item.substring(0, idx);
                    String value = idx < 0 ? "" : item.substring(idx + 1);
                    result.put(key, processor != null ? processor.process(value) : value);
                }
                return result;
            }
        }
    }
}

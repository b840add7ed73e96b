package com.evtania.app.support.callback;

import java.util.HashMap;

/**
 * Helpers for document events. An annotation's custom properties are kept in its data as
 * "key=value&key=value".
 */
public interface DocumentsEvents {

    /**
     * Processes each value of the annotation properties (URL-decoding it, say).
     */
    interface AnnotationPropertyValueProcessor {
        String process(String value);
    }

    interface OnAnnotationAction {

        final class Utilities {
            private Utilities() {
            }

            /**
             * Parses "key=value&key=value" into a map, each value passed through processor; an entry without "="
             * gets an empty value. Empty text gives an empty map.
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

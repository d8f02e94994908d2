/*
 * Builds a "javascript:" URL that calls a named page function with a comma-separated argument
 * list. Each JavascriptParam is written out according to its JavascriptType: strings become quoted
 * JSON literals, and every other type is inserted in its string form.
 */
package com.alravik.android.news.utils;

import org.json.JSONObject;

public class UtilWebView {

    public static class JavascriptParam {
        private JavascriptType type;
        private Object param;

        public JavascriptParam(JavascriptType type, Object param) {
            this.type = type;
            this.param = param;
        }

        public JavascriptType getType() {
            return type;
        }

        public void setType(JavascriptType type) {
            this.type = type;
        }

        public Object getParam() {
            return param;
        }

        public void setParam(Object param) {
            this.param = param;
        }
    }

    public enum JavascriptType {
        STRING, NUMBER, BOOLEAN, ARRAY, OBJECT
    }

    /**
     * With no params, or a null varargs array, the result has empty parentheses, as in
     * javascript:play(). A STRING param a"b followed by a NUMBER param 3 gives
     * javascript:play("a\"b", 3).
     */
    public static String buildJavascriptCall(String methodId, JavascriptParam... params) {
        String paramList = "";
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                JavascriptParam param = params[i];
                paramList += handleJavascriptParam(param.getType(), param.getParam());
                // The separator goes after every argument except the last, so there is no trailing
                // comma.
                if (i < params.length - 1) {
                    paramList += ", ";
                }
            }
        }
        return "javascript:"+methodId+"("+paramList+")";
    }

    private static String handleJavascriptParam(JavascriptType type, Object param) {
        // Non-STRING types use the value's string form, so null becomes null, and ARRAY or OBJECT
        // values must already print as valid JavaScript.
        String output = "" + param;
        if (type == JavascriptType.STRING) {
            // STRING values are quoted and escaped as a JSON string, which is also a JavaScript
            // string literal.
            output = JSONObject.quote(String.valueOf(param));
        }
        return output;
    }

}

package com.teldavo.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Values of keys and of templates: "{a} - {b}" has each {name} replaced by that key's value, a
 * plain key gives its value as it is.
 */
public class ExpressionHandler {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");

    public interface IExpressionValue {
        Object getValueForKey(String expressionKeyName);
    }

    public static Object getExpressionValue(Context context, String expression, IExpressionValue values) {
        if (expression == null) return "";
        Matcher matcher = PLACEHOLDER.matcher(expression);
        if (!matcher.find()) return values.getValueForKey(expression);
        StringBuffer result = new StringBuffer();
        do {
            Object value = values.getValueForKey(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
        } while (matcher.find());
        matcher.appendTail(result);
        return result.toString();
    }
}

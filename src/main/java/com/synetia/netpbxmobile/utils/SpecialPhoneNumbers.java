package com.synetia.netpbxmobile.utils;

import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * The special numbers (emergency and service numbers) as the server gives them: one regular
 * expression (GetSpecialNumbers), loaded once per login. A number is special when the whole of it
 * matches. Listeners get message 270 (UPDATED_SPECIAL_NUMBER_REGEX) when it is set.
 */
public class SpecialPhoneNumbers {
    private static final int UPDATED_SPECIAL_NUMBER_REGEX = 270;

    private static final List<Handler> listeners = new CopyOnWriteArrayList<>();
    private static volatile Pattern expression;

    public static boolean hasLoadedSpecialNumbersFromServer() {
        return expression != null;
    }

    /**
     * Throws PatternSyntaxException when the server's expression is not a valid one.
     */
    public static void setExpression(String regex) {
        expression = Pattern.compile(regex);
        for (Handler handler : listeners) {
            handler.obtainMessage(UPDATED_SPECIAL_NUMBER_REGEX, 0, 0).sendToTarget();
        }
    }

    public static boolean isSpecialNumber(String number) {
        Pattern pattern = expression;
        return pattern != null && number != null && pattern.matcher(number).matches();
    }

    public static void addListener(Handler handler) {
        if (!listeners.contains(handler)) {
            listeners.add(handler);
        }
    }

    public static void removeListener(Handler handler) {
        listeners.remove(handler);
    }

    /**
     * On logout: the next login loads the expression again.
     */
    public static void reset() {
        expression = null;
    }
}

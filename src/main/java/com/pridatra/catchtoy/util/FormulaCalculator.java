package com.pridatra.catchtoy.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Works out a country's freight formula, e.g. "(WEIGHT*0.5+COSTMONEY)/2": the named variables are
 * replaced by their values, then + - * /, brackets, decimals and unary minus are evaluated in the
 * usual order. A formula that can't be read gives 0.
 */
public class FormulaCalculator {
    private final String text;
    private int pos;

    private FormulaCalculator(String text) {
        this.text = text;
    }

    public static double calculate(String formula, String var1, float val1, String var2, float val2) {
        if (formula == null) {
            return 0;
        }
        String expression = replaceWord(formula, var1, val1);
        expression = replaceWord(expression, var2, val2);
        try {
            FormulaCalculator calculator = new FormulaCalculator(expression);
            double result = calculator.parseExpression();
            calculator.skipSpaces();
            if (calculator.pos != expression.length() || Double.isNaN(result) || Double.isInfinite(result)) {
                return 0;
            }
            return result;
        } catch (IllegalArgumentException | StackOverflowError e) {
            return 0;
        }
    }

    /**
     * Replaces the whole word name (not a part of a longer name) by the value.
     */
    private static String replaceWord(String formula, String name, float value) {
        if (name == null || name.isEmpty()) {
            return formula;
        }
        Matcher matcher = Pattern.compile("\\b" + Pattern.quote(name) + "\\b").matcher(formula);
        // Brackets keep a negative value right after an operator readable, e.g. 2*(-1.5).
        return matcher.replaceAll(Matcher.quoteReplacement("(" + Float.toString(value) + ")"));
    }

    // expression := term (('+' | '-') term)*
    private double parseExpression() {
        double value = parseTerm();
        while (true) {
            if (eat('+')) {
                value += parseTerm();
            } else if (eat('-')) {
                value -= parseTerm();
            } else {
                return value;
            }
        }
    }

    // term := factor (('*' | '/') factor)*
    private double parseTerm() {
        double value = parseFactor();
        while (true) {
            if (eat('*')) {
                value *= parseFactor();
            } else if (eat('/')) {
                value /= parseFactor();
            } else {
                return value;
            }
        }
    }

    // factor := ('+' | '-') factor | '(' expression ')' | number
    private double parseFactor() {
        if (eat('+')) {
            return parseFactor();
        }
        if (eat('-')) {
            return -parseFactor();
        }
        if (eat('(')) {
            double value = parseExpression();
            if (!eat(')')) {
                throw new IllegalArgumentException("missing ) at " + pos);
            }
            return value;
        }
        skipSpaces();
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        // Float.toString may write a value as 1.0E-5
        if (pos > start && pos < text.length() && (text.charAt(pos) == 'E' || text.charAt(pos) == 'e')) {
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
                pos++;
            }
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        if (start == pos) {
            throw new IllegalArgumentException("number expected at " + pos);
        }
        // NumberFormatException is an IllegalArgumentException, e.g. for "1.2.3".
        return Double.parseDouble(text.substring(start, pos));
    }

    private boolean eat(char c) {
        skipSpaces();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }
}

// Stand-in for Brigadier com.mojang.brigadier.StringReader: reads command input piece by piece.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.BuiltInExceptionProvider;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Function;

/**
 * Unlike Brigadier's StringReader, this stub has no readers for quoted strings, booleans or longs,
 * and no readString, so a quoted argument can't be parsed.
 */
public class StringReader {
    private static final BuiltInExceptionProvider ERR = CommandSyntaxException.BUILT_IN_EXCEPTIONS;
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public StringReader(StringReader other) {
        string = other.string;
        cursor = other.cursor;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) skip();
    }

    private <T> T readNumber(Function<String, T> parse, SimpleCommandExceptionType expected, DynamicCommandExceptionType invalid) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) skip();
        String n = string.substring(start, cursor);
        if (n.isEmpty()) throw expected.createWithContext(this);
        try {
            return parse.apply(n);
        } catch (NumberFormatException e) {
            cursor = start;
            throw invalid.createWithContext(this, n);
        }
    }

    public int readInt() throws CommandSyntaxException { return readNumber(Integer::parseInt, ERR.readerExpectedInt(), ERR.readerInvalidInt()); }
    public double readDouble() throws CommandSyntaxException { return readNumber(Double::parseDouble, ERR.readerExpectedDouble(), ERR.readerInvalidDouble()); }
    public float readFloat() throws CommandSyntaxException { return readNumber(Float::parseFloat, ERR.readerExpectedFloat(), ERR.readerInvalidFloat()); }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && (Character.isLetterOrDigit(peek()) && peek() < 128 || "_-.+".indexOf(peek()) >= 0)) skip();
        return string.substring(start, cursor);
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw ERR.readerExpectedSymbol().createWithContext(this, String.valueOf(c));
        skip();
    }
}

// Stand-in for Brigadier com.mojang.brigadier.exceptions.BuiltInExceptionProvider (Brigadier's own error texts).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * Brigadier's provider is an interface with many more types, such as double and long range errors
 * and boolean and quote errors; this class has only these.
 */
public class BuiltInExceptionProvider {
    private static SimpleCommandExceptionType simple(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }
    private static DynamicCommandExceptionType dynamic(String format) { return new DynamicCommandExceptionType(v -> new LiteralMessage(String.format(format, v))); }

    /** "found" and "limit" come in one argument: {found, limit}. */
    private static DynamicCommandExceptionType range(String what, String rel) {
        // Brigadier builds these from a two-argument type with the same text; a caller passing a
        // single non-array value here fails with a ClassCastException.
        return new DynamicCommandExceptionType(v -> new LiteralMessage(what + " must not be " + rel + " than " + ((Object[]) v)[1] + ", found " + ((Object[]) v)[0]));
    }

    private final DynamicCommandExceptionType integerTooLow = range("Integer", "less"), integerTooHigh = range("Integer", "more"),
            floatTooLow = range("Float", "less"), floatTooHigh = range("Float", "more"), literalIncorrect = dynamic("Expected literal %s"),
            readerInvalidInt = dynamic("Invalid integer '%s'"), readerInvalidDouble = dynamic("Invalid double '%s'"),
            readerInvalidFloat = dynamic("Invalid float '%s'"), readerExpectedSymbol = dynamic("Expected '%s'");
    private final SimpleCommandExceptionType readerExpectedInt = simple("Expected integer"), readerExpectedDouble = simple("Expected double"),
            readerExpectedFloat = simple("Expected float"), dispatcherUnknownCommand = simple("Unknown command"),
            dispatcherUnknownArgument = simple("Incorrect argument for command"),
            dispatcherExpectedArgumentSeparator = simple("Expected whitespace to end one argument, but found trailing data");

    public DynamicCommandExceptionType integerTooLow() { return integerTooLow; }
    public DynamicCommandExceptionType integerTooHigh() { return integerTooHigh; }
    public DynamicCommandExceptionType floatTooLow() { return floatTooLow; }
    public DynamicCommandExceptionType floatTooHigh() { return floatTooHigh; }
    public DynamicCommandExceptionType literalIncorrect() { return literalIncorrect; }
    public DynamicCommandExceptionType readerInvalidInt() { return readerInvalidInt; }
    public SimpleCommandExceptionType readerExpectedInt() { return readerExpectedInt; }
    public DynamicCommandExceptionType readerInvalidDouble() { return readerInvalidDouble; }
    public SimpleCommandExceptionType readerExpectedDouble() { return readerExpectedDouble; }
    public DynamicCommandExceptionType readerInvalidFloat() { return readerInvalidFloat; }
    public SimpleCommandExceptionType readerExpectedFloat() { return readerExpectedFloat; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return readerExpectedSymbol; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return dispatcherUnknownCommand; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return dispatcherUnknownArgument; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return dispatcherExpectedArgumentSeparator; }
}

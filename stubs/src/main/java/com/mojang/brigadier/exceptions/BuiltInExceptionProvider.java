// Stand-in for Brigadier com.mojang.brigadier.exceptions.BuiltInExceptionProvider (Brigadier's own error texts).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptionProvider {
    private static Dynamic2CommandExceptionType range(String what, String rel) {
        return new Dynamic2CommandExceptionType((found, limit) -> new LiteralMessage(what + " must not be " + rel + " than " + limit + ", found " + found));
    }

    private static SimpleCommandExceptionType simple(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(v -> new LiteralMessage(String.format(format, v)));
    }

    private final Dynamic2CommandExceptionType doubleTooSmall = range("Double", "less"), doubleTooBig = range("Double", "more"),
            floatTooSmall = range("Float", "less"), floatTooBig = range("Float", "more"),
            integerTooSmall = range("Integer", "less"), integerTooBig = range("Integer", "more"),
            longTooSmall = range("Long", "less"), longTooBig = range("Long", "more");
    private final DynamicCommandExceptionType literalIncorrect = dynamic("Expected literal %s"),
            readerInvalidEscape = dynamic("Invalid escape sequence '%s' in quoted string"),
            readerInvalidBool = dynamic("Invalid bool, expected true or false but found '%s'"),
            readerInvalidInt = dynamic("Invalid integer '%s'"), readerInvalidLong = dynamic("Invalid long '%s'"),
            readerInvalidDouble = dynamic("Invalid double '%s'"), readerInvalidFloat = dynamic("Invalid float '%s'"),
            readerExpectedSymbol = dynamic("Expected '%s'");
    private final SimpleCommandExceptionType readerExpectedStartOfQuote = simple("Expected quote to start a string"),
            readerExpectedEndOfQuote = simple("Unclosed quoted string"), readerExpectedBool = simple("Expected bool"),
            readerExpectedInt = simple("Expected integer"), readerExpectedLong = simple("Expected long"),
            readerExpectedDouble = simple("Expected double"), readerExpectedFloat = simple("Expected float"),
            dispatcherUnknownCommand = simple("Unknown command"), dispatcherUnknownArgument = simple("Incorrect argument for command"),
            dispatcherExpectedArgumentSeparator = simple("Expected whitespace to end one argument, but found trailing data");

    public Dynamic2CommandExceptionType doubleTooLow() { return doubleTooSmall; }
    public Dynamic2CommandExceptionType doubleTooHigh() { return doubleTooBig; }
    public Dynamic2CommandExceptionType floatTooLow() { return floatTooSmall; }
    public Dynamic2CommandExceptionType floatTooHigh() { return floatTooBig; }
    public Dynamic2CommandExceptionType integerTooLow() { return integerTooSmall; }
    public Dynamic2CommandExceptionType integerTooHigh() { return integerTooBig; }
    public Dynamic2CommandExceptionType longTooLow() { return longTooSmall; }
    public Dynamic2CommandExceptionType longTooHigh() { return longTooBig; }
    public DynamicCommandExceptionType literalIncorrect() { return literalIncorrect; }
    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return readerExpectedStartOfQuote; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return readerExpectedEndOfQuote; }
    public DynamicCommandExceptionType readerInvalidEscape() { return readerInvalidEscape; }
    public DynamicCommandExceptionType readerInvalidBool() { return readerInvalidBool; }
    public DynamicCommandExceptionType readerInvalidInt() { return readerInvalidInt; }
    public SimpleCommandExceptionType readerExpectedInt() { return readerExpectedInt; }
    public DynamicCommandExceptionType readerInvalidLong() { return readerInvalidLong; }
    public SimpleCommandExceptionType readerExpectedLong() { return readerExpectedLong; }
    public DynamicCommandExceptionType readerInvalidDouble() { return readerInvalidDouble; }
    public SimpleCommandExceptionType readerExpectedDouble() { return readerExpectedDouble; }
    public DynamicCommandExceptionType readerInvalidFloat() { return readerInvalidFloat; }
    public SimpleCommandExceptionType readerExpectedFloat() { return readerExpectedFloat; }
    public SimpleCommandExceptionType readerExpectedBool() { return readerExpectedBool; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return readerExpectedSymbol; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return dispatcherUnknownCommand; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return dispatcherUnknownArgument; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return dispatcherExpectedArgumentSeparator; }
}

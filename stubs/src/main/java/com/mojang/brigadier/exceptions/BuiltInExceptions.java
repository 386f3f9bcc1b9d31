// Stand-in for Brigadier's built-in exception provider: the library's own error kinds and messages.
package com.mojang.brigadier.exceptions;

public class BuiltInExceptions {
    private final SimpleCommandExceptionType dispatcherUnknownCommand = new SimpleCommandExceptionType(() -> "Unknown or incomplete command");
    private final SimpleCommandExceptionType dispatcherUnknownArgument = new SimpleCommandExceptionType(() -> "Incorrect argument for command");
    private final SimpleCommandExceptionType dispatcherExpectedArgumentSeparator = new SimpleCommandExceptionType(() -> "Expected whitespace to end one argument, but found trailing data");
    private final SimpleCommandExceptionType readerExpectedStartOfQuote = new SimpleCommandExceptionType(() -> "Expected quote to start a string");
    private final SimpleCommandExceptionType readerExpectedEndOfQuote = new SimpleCommandExceptionType(() -> "Unclosed quoted string");
    private final SimpleCommandExceptionType readerExpectedInt = new SimpleCommandExceptionType(() -> "Expected integer");
    private final DynamicCommandExceptionType dispatcherParseException = new DynamicCommandExceptionType(a -> () -> "Could not parse command: " + a);
    private final DynamicCommandExceptionType literalIncorrect = new DynamicCommandExceptionType(a -> () -> "Expected literal " + a);
    private final DynamicCommandExceptionType readerInvalidEscape = new DynamicCommandExceptionType(a -> () -> "Invalid escape sequence '\\" + a + "' in quoted string");
    private final DynamicCommandExceptionType readerInvalidInt = new DynamicCommandExceptionType(a -> () -> "Invalid integer '" + a + "'");

    public SimpleCommandExceptionType dispatcherUnknownCommand() { return dispatcherUnknownCommand; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return dispatcherUnknownArgument; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return dispatcherExpectedArgumentSeparator; }
    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return readerExpectedStartOfQuote; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return readerExpectedEndOfQuote; }
    public SimpleCommandExceptionType readerExpectedInt() { return readerExpectedInt; }
    public DynamicCommandExceptionType dispatcherParseException() { return dispatcherParseException; }
    public DynamicCommandExceptionType literalIncorrect() { return literalIncorrect; }
    public DynamicCommandExceptionType readerInvalidEscape() { return readerInvalidEscape; }
    public DynamicCommandExceptionType readerInvalidInt() { return readerInvalidInt; }
}

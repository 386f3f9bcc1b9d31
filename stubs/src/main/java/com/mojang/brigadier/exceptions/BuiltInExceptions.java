// Stand-in for Brigadier's built-in exception provider: the library's own error kinds and messages.
package com.mojang.brigadier.exceptions;

public class BuiltInExceptions {
    /**
     * Brigadier's own message for this kind is "Unknown command". The library's provider also
     * defines many more kinds than these five.
     */
    private final SimpleCommandExceptionType dispatcherUnknownCommand = new SimpleCommandExceptionType(() -> "Unknown or incomplete command");
    private final SimpleCommandExceptionType dispatcherUnknownArgument = new SimpleCommandExceptionType(() -> "Incorrect argument for command");
    private final SimpleCommandExceptionType dispatcherExpectedArgumentSeparator = new SimpleCommandExceptionType(() -> "Expected whitespace to end one argument, but found trailing data");
    private final DynamicCommandExceptionType dispatcherParseException = new DynamicCommandExceptionType(a -> () -> "Could not parse command: " + a);
    private final DynamicCommandExceptionType literalIncorrect = new DynamicCommandExceptionType(a -> () -> "Expected literal " + a);

    public SimpleCommandExceptionType dispatcherUnknownCommand() { return dispatcherUnknownCommand; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return dispatcherUnknownArgument; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return dispatcherExpectedArgumentSeparator; }
    public DynamicCommandExceptionType dispatcherParseException() { return dispatcherParseException; }
    public DynamicCommandExceptionType literalIncorrect() { return literalIncorrect; }
}

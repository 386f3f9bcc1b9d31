// Stand-in for DataFixerUpper's DataResult: a value, or an error message with an optional partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * No Lifecycle is tracked, and there is no setPartial, apply2 or promotePartial. DataFixerUpper's
 * DataResult carries a lifecycle on both outcomes and offers these combinators.
 */
public final class DataResult<R> {
    private final R value; // the result, or the partial result of an error
    private final boolean present;
    private final Supplier<String> message; // null on success

    private DataResult(R value, boolean present, Supplier<String> message) {
        this.value = value;
        this.present = present;
        this.message = message;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, true, null); }

    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, false, message); }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return new DataResult<>(partial, true, message); }

    public record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) {
        public String message() { return messageSupplier.get(); }
    }

    public Optional<R> result() { return message == null ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<R> resultOrPartial() { return present ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (message != null) onError.accept(message.get());
        return resultOrPartial();
    }

    public Optional<Error<R>> error() {
        return message == null ? Optional.empty() : Optional.of(new Error<>(message, resultOrPartial()));
    }

    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (message != null) throw exception.apply(message.get());
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return new DataResult<>(present ? f.apply(value) : null, present, message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (!present) return new DataResult<>(null, false, message);
        DataResult<T> next = f.apply(value);
        if (message == null) return next;
        Supplier<String> joined = next.message == null ? message : () -> message.get() + "; " + next.message.get();
        return new DataResult<>(next.value, next.present, joined);
    }

    public DataResult<R> mapError(UnaryOperator<String> f) {
        return message == null ? this : new DataResult<>(value, present, () -> f.apply(message.get()));
    }

    public DataResult<R> ifSuccess(Consumer<? super R> c) {
        if (message == null) c.accept(value);
        return this;
    }

    public DataResult<R> ifError(Consumer<? super Error<R>> c) {
        error().ifPresent(c);
        return this;
    }
}

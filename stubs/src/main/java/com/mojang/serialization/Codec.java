// Stand-in for DataFixerUpper's Codec: a two-way converter between a Java value and a DynamicOps tree.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
    Codec<Boolean> BOOL = Codecs.primitive("Bool", DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    Codec<Byte> BYTE = Codecs.number("Byte", Number::byteValue);
    Codec<Short> SHORT = Codecs.number("Short", Number::shortValue);
    Codec<Integer> INT = Codecs.number("Int", Number::intValue);
    Codec<Long> LONG = Codecs.number("Long", Number::longValue);
    Codec<Float> FLOAT = Codecs.number("Float", Number::floatValue);
    Codec<Double> DOUBLE = Codecs.number("Double", Number::doubleValue);
    Codec<String> STRING = Codecs.primitive("String", DynamicOps::getStringValue, DynamicOps::createString);

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return decoder.decode(ops, input); }
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return encoder.encode(input, ops, prefix); }
        };
    }

    static <E> Codec<List<E>> list(Codec<E> elementCodec) { return Codecs.list(elementCodec); }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) { return Codecs.map(keyCodec, elementCodec); }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) { return Codecs.either(first, second); }

    static <A> Codec<A> unit(A value) { return unit(() -> value); }

    static <A> Codec<A> unit(Supplier<A> value) { return MapCodec.unit(value).codec(); }

    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> supplier) { return Codecs.lazy(supplier); }

    static Codec<Integer> intRange(int min, int max) { return INT.validate(Codecs.range(min, max)); }

    static Codec<Float> floatRange(float min, float max) { return FLOAT.validate(Codecs.range(min, max)); }

    default Codec<List<A>> listOf() { return list(this); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return Codecs.flatXmap(this, to, from);
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) { return flatXmap(checker, checker); }

    default Codec<A> orElse(A value) { return Codecs.orElse(this, value); }

    default MapCodec<A> fieldOf(String name) { return Codecs.field(name, this); }

    default MapCodec<Optional<A>> optionalFieldOf(String name) { return Codecs.optionalField(name, this); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return Codecs.optionalField(name, this).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}

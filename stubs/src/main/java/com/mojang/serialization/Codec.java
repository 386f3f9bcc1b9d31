// Stand-in for DataFixerUpper's Codec: a two-way converter between a Java value and a DynamicOps tree.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/**
 * Only these five primitive codecs and a few factories are declared. DataFixerUpper's Codec also
 * offers LONG, SHORT, BYTE and many more factories.
 */
public interface Codec<A> extends Encoder<A>, Decoder<A> {
    Codec<Boolean> BOOL = Codecs.primitive(DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    Codec<Integer> INT = Codecs.number(Number::intValue);
    Codec<Float> FLOAT = Codecs.number(Number::floatValue);
    Codec<Double> DOUBLE = Codecs.number(Number::doubleValue);
    Codec<String> STRING = Codecs.primitive(DynamicOps::getStringValue, DynamicOps::createString);

    static <E> Codec<List<E>> list(Codec<E> elementCodec) { return Codecs.list(elementCodec); }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) { return Codecs.map(keyCodec, elementCodec); }

    static Codec<Integer> intRange(int min, int max) { return INT.validate(Codecs.range(min, max)); }

    default Codec<List<A>> listOf() { return list(this); }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return Codecs.flatXmap(this, to, from);
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) { return flatXmap(checker, checker); }

    default MapCodec<A> fieldOf(String name) { return Codecs.field(name, this); }

    default MapCodec<Optional<A>> optionalFieldOf(String name) { return Codecs.optionalField(name, this); }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return Codecs.optionalField(name, this).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}

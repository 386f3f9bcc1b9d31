// Stand-in for DataFixerUpper's codec implementations (primitives, lists, maps, fields) behind Codec's factories.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

final class Codecs {
    private Codecs() {}

    interface Reader<A> { <T> DataResult<A> read(DynamicOps<T> ops, T input); }

    interface Writer<A> { <T> T write(DynamicOps<T> ops, A value); }

    static <A> Codec<A> primitive(Reader<A> reader, Writer<A> writer) {
        return new Codec<>() {
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return reader.read(ops, input).map(a -> Pair.of(a, ops.empty()));
            }
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) { return ops.mergeToPrimitive(prefix, writer.write(ops, input)); }
        };
    }

    static <N extends Number> Codec<N> number(Function<Number, N> convert) {
        return primitive(new Reader<>() {
            public <T> DataResult<N> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(convert); }
        }, new Writer<>() {
            public <T> T write(DynamicOps<T> ops, N n) {
                if (n instanceof Integer i) return ops.createInt(i);
                if (n instanceof Float f) return ops.createFloat(f);
                if (n instanceof Double d) return ops.createDouble(d);
                return ops.createNumeric(n);
            }
        });
    }

    static <N extends Number & Comparable<N>> Function<N, DataResult<N>> range(N min, N max) {
        return v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0 ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]", v);
    }

    static <R> DataResult<R> collect(R value, List<String> errors) {
        return errors.isEmpty() ? DataResult.success(value) : DataResult.error(() -> String.join("; ", errors), value);
    }

    static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<E> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(t -> element.parse(ops, t).ifSuccess(out::add).ifError(e -> {
                        errors.add(e.message());
                        e.partialValue().ifPresent(out::add);
                    }));
                    // The remainder slot is always empty here, even when elements failed.
                    // DataFixerUpper's list codec returns the failed input elements, as a list, in
                    // that slot.
                    return collect(Pair.of(Collections.unmodifiableList(out), ops.empty()), errors);
                });
            }
            public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                List<T> out = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (E e : input) element.encodeStart(ops, e).resultOrPartial(errors::add).ifPresent(out::add);
                return collect(out, errors).flatMap(l -> ops.mergeToList(prefix, l));
            }
        };
    }

    static <K, V> Codec<Map<K, V>> map(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(stream -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(p -> {
                        Optional<K> k = keyCodec.parse(ops, p.getFirst()).resultOrPartial(errors::add);
                        Optional<V> v = valueCodec.parse(ops, p.getSecond()).resultOrPartial(errors::add);
                        if (k.isPresent() && v.isPresent()) out.put(k.get(), v.get());
                    });
                    return collect(Pair.of(Collections.unmodifiableMap(out), input), errors);
                });
            }
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<T, T> out = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                input.forEach((key, value) -> {
                    Optional<T> k = keyCodec.encodeStart(ops, key).resultOrPartial(errors::add);
                    Optional<T> v = valueCodec.encodeStart(ops, value).resultOrPartial(errors::add);
                    if (k.isPresent() && v.isPresent()) out.put(k.get(), v.get());
                });
                return collect(out, errors).flatMap(m -> ops.mergeToMap(prefix, m));
            }
        };
    }

    static <A, S> Codec<S> flatXmap(Codec<A> codec, Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        return new Codec<>() {
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return codec.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.<S, T>of(s, p.getSecond())));
            }
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> codec.encode(a, ops, prefix));
            }
        };
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) { return ops.get(map, name).flatMap(v -> codec.parse(ops, v)); }
            public <T> DataResult<Map<T, T>> encode(A input, DynamicOps<T> ops, Map<T, T> out) {
                return codec.encodeStart(ops, input).map(v -> put(out, ops.createString(name), v));
            }
        };
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, T map) {
                Optional<T> value = ops.get(map, name).result();
                if (value.isEmpty()) return DataResult.success(Optional.empty());
                return codec.parse(ops, value.get()).map(Optional::of);
            }
            public <T> DataResult<Map<T, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<T, T> out) {
                if (input.isEmpty()) return DataResult.success(out);
                return codec.encodeStart(ops, input.get()).map(v -> put(out, ops.createString(name), v));
            }
        };
    }

    private static <T> Map<T, T> put(Map<T, T> map, T key, T value) {
        map.put(key, value);
        return map;
    }
}

// Stand-in for DataFixerUpper's DynamicOps: generic reading and writing of one tree format (JSON, NBT, ...).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Declares only part of DataFixerUpper's DynamicOps: there is no getMap, getList, mapBuilder or
 * listBuilder. Here get is left to each implementation, while the library gives it a default.
 */
public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    default T createByte(byte value) { return createNumeric(value); }

    default T createShort(short value) { return createNumeric(value); }

    default T createInt(int value) { return createNumeric(value); }

    default T createLong(long value) { return createNumeric(value); }

    default T createFloat(float value) { return createNumeric(value); }

    default T createDouble(double value) { return createNumeric(value); }

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> input);

    T createMap(Stream<Pair<T, T>> map);

    default T createMap(Map<T, T> map) {
        return createMap(map.entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue())));
    }

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Stream<Pair<T, T>>> getMapValues(T input);

    DataResult<T> get(T input, String key);

    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        if (Objects.equals(prefix, empty())) return DataResult.success(value);
        return DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix, value);
    }

    default DataResult<T> mergeToList(T list, List<T> values) {
        if (Objects.equals(list, empty())) return DataResult.success(createList(values.stream()));
        return getStream(list).map(s -> createList(Stream.concat(s, values.stream())))
                .mapError(e -> "mergeToList called with not a list: " + list);
    }

    default DataResult<T> mergeToMap(T map, Map<T, T> values) {
        if (Objects.equals(map, empty())) return DataResult.success(createMap(values));
        return getMapValues(map).map(s -> {
            Map<T, T> merged = new LinkedHashMap<>();
            s.forEach(p -> merged.put(p.getFirst(), p.getSecond()));
            merged.putAll(values);
            return createMap(merged);
        }).mapError(e -> "mergeToMap called with not a map: " + map);
    }

    <U> U convertTo(DynamicOps<U> outOps, T input);
}

// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec out of getter-bound map fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.*;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return built.codec;
    }

    private <T> DataResult<Map<T, T>> encodeField(O object, DynamicOps<T> ops, Map<T, T> out) {
        return codec.encode(getter.apply(object), ops, out);
    }

    public static final class Instance<O> {
        /**
         * Offers group only for 1, 2, 3, 4, 6, 11 and 16 fields, where the library's Instance has
         * an overload for every count from 1 to 16, so a record of any other size has no matching
         * group here.
         */
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new P1<>(f1); }
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) { return new P2<>(f1, f2); }
        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) { return new P3<>(f1, f2, f3); }
        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) { return new P4<>(f1, f2, f3, f4); }
        public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) { return new P6<>(f1, f2, f3, f4, f5, f6); }
        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11> P11<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11) { return new P11<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11); }
        public <F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15, F16> P16<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15, F16> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9, RecordCodecBuilder<O, F10> f10, RecordCodecBuilder<O, F11> f11, RecordCodecBuilder<O, F12> f12, RecordCodecBuilder<O, F13> f13, RecordCodecBuilder<O, F14> f14, RecordCodecBuilder<O, F15> f15, RecordCodecBuilder<O, F16> f16) { return new P16<>(f1, f2, f3, f4, f5, f6, f7, f8, f9, f10, f11, f12, f13, f14, f15, f16); }
    }

    public abstract static class Product<O> {
        private final RecordCodecBuilder<O, ?>[] fields;

        Product(RecordCodecBuilder<?, ?>... fields) { this.fields = (RecordCodecBuilder<O, ?>[]) fields; }

        RecordCodecBuilder<O, O> build(Function<Object[], O> constructor) {
            return new RecordCodecBuilder<>(o -> o, new MapCodec<>() {
                public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                    Object[] values = new Object[fields.length];
                    List<String> errors = new ArrayList<>();
                    // Every field is decoded even after one fails. A failed field leaves null (or
                    // its partial value) in its slot. Any failure yields one error that joins all
                    // messages with "; ", gives no partial record and never calls the constructor,
                    // whereas the library keeps a partial record when every field has a partial
                    // value.
                    for (int i = 0; i < fields.length; i++) values[i] = fields[i].codec.decode(ops, map).resultOrPartial(errors::add).orElse(null);
                    return errors.isEmpty() ? DataResult.success(constructor.apply(values)) : DataResult.error(() -> String.join("; ", errors));
                }
                public <T> DataResult<Map<T, T>> encode(O input, DynamicOps<T> ops, Map<T, T> out) {
                    List<String> errors = new ArrayList<>();
                    for (RecordCodecBuilder<O, ?> field : fields) field.encodeField(input, ops, out).resultOrPartial(errors::add);
                    return errors.isEmpty() ? DataResult.success(out) : DataResult.error(() -> String.join("; ", errors), out);
                }
            });
        }
    }

    public static final class P1<O, F1> extends Product<O> {
        P1(RecordCodecBuilder<?, ?>... f) { super(f); }
        /**
         * The instance argument is ignored; the library's apply combines the fields through it,
         * while here the stored fields are combined directly.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function<F1, O> fn) { return build(a -> fn.apply((F1) a[0])); }
    }
    public static final class P2<O, F1, F2> extends Product<O> {
        P2(RecordCodecBuilder<?, ?>... f) { super(f); }
        public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<F1, F2, O> fn) { return build(a -> fn.apply((F1) a[0], (F2) a[1])); }
    }
    public static final class P3<O, F1, F2, F3> extends Product<O> {
        P3(RecordCodecBuilder<?, ?>... f) { super(f); }
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function3<F1, F2, F3, O> fn) { return build(a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2])); }
    }
    public static final class P4<O, F1, F2, F3, F4> extends Product<O> {
        P4(RecordCodecBuilder<?, ?>... f) { super(f); }
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function4<F1, F2, F3, F4, O> fn) { return build(a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3])); }
    }
    public static final class P6<O, F1, F2, F3, F4, F5, F6> extends Product<O> {
        P6(RecordCodecBuilder<?, ?>... f) { super(f); }
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function6<F1, F2, F3, F4, F5, F6, O> fn) { return build(a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4], (F6) a[5])); }
    }
    public static final class P11<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11> extends Product<O> {
        P11(RecordCodecBuilder<?, ?>... f) { super(f); }
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function11<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, O> fn) { return build(a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4], (F6) a[5], (F7) a[6], (F8) a[7], (F9) a[8], (F10) a[9], (F11) a[10])); }
    }
    public static final class P16<O, F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15, F16> extends Product<O> {
        P16(RecordCodecBuilder<?, ?>... f) { super(f); }
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function16<F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12, F13, F14, F15, F16, O> fn) { return build(a -> fn.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4], (F6) a[5], (F7) a[6], (F8) a[7], (F9) a[8], (F10) a[9], (F11) a[10], (F12) a[11], (F13) a[12], (F14) a[13], (F15) a[14], (F16) a[15])); }
    }
}

// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record Codec from 2 or 4 named fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings({"unchecked", "varargs"})
public final class RecordCodecBuilder<O, F> {
    private final Function<Map<?, ?>, F> decoder;
    private final BiConsumer<O, Map<String, Object>> encoder;

    private RecordCodecBuilder(Function<Map<?, ?>, F> decoder, BiConsumer<O, Map<String, Object>> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, (o, map) -> codec.encode(getter.apply(o), map));
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public Object toJava(O value) {
                Map<String, Object> map = new LinkedHashMap<>();
                record.encoder.accept(value, map);
                return map;
            }

            @Override
            public O fromJava(Object value) {
                if (!(value instanceof Map<?, ?> map)) {
                    throw new IllegalArgumentException("Not a map: " + value);
                }
                return record.decoder.apply(map);
            }
        };
    }

    @SafeVarargs
    private static <O> RecordCodecBuilder<O, O> combine(Function<Object[], O> make, RecordCodecBuilder<O, ?>... fields) {
        return new RecordCodecBuilder<>(map -> make.apply(Arrays.stream(fields).map(f -> f.decoder.apply(map)).toArray()),
                (o, map) -> Arrays.stream(fields).forEach(f -> f.encoder.accept(o, map)));
    }

    // Only groups of two or four fields exist in this stub; DataFixerUpper's Instance.group takes
    // from one up to sixteen.
    public static final class Instance<O> {
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(a, b);
        }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(a, b, c, d);
        }
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        /**
         * The instance argument is ignored here.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<A, B, O> f) {
            return combine(v -> f.apply((A) v[0], (B) v[1]), a, b);
        }
    }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
            RecordCodecBuilder<O, D> d) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<A, B, C, D, O> f) {
            return combine(v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]), a, b, c, d);
        }
    }
}

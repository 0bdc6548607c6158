// Stand-in for DataFixerUpper's Codec: encodes to and decodes from JavaOps' plain Java values.
package com.mojang.serialization;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    Codec<String> STRING = of(String.class, String.class::cast);
    Codec<Integer> INT = of(Number.class, n -> ((Number) n).intValue());
    Codec<Long> LONG = of(Number.class, n -> ((Number) n).longValue());
    Codec<Float> FLOAT = of(Number.class, n -> ((Number) n).floatValue());
    Codec<Double> DOUBLE = of(Number.class, n -> ((Number) n).doubleValue());
    Codec<Boolean> BOOL = of(Boolean.class, Boolean.class::cast);

    // The stand-in's own mechanism: to and from the plain Java form, throwing on bad input.
    Object toJava(A value);

    A fromJava(Object value);

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return run(ops, () -> (T) toJava(input));
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return run(ops, () -> fromJava(input));
    }

    default Codec<List<A>> listOf() {
        return of(list -> list.stream().map(this::toJava).toList(),
                o -> o instanceof List<?> in ? in.stream().map(this::fromJava).toList() : fail("Not a list: " + o));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> toJava(from.apply(s)), o -> to.apply(fromJava(o)));
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, false, null);
    }

    // Like DFU: a missing field decodes as the default, and a value equal to the default is not written.
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, true, defaultValue);
    }

    private static <R> R fail(String message) {
        throw new IllegalArgumentException(message);
    }

    private static <R> DataResult<R> run(DynamicOps<?> ops, Supplier<R> work) {
        // Any ops other than JavaOps give an error result in this stub, while DataFixerUpper's
        // codecs work with any DynamicOps, such as JsonOps.
        if (ops != JavaOps.INSTANCE) {
            return DataResult.error(() -> "Only JavaOps is supported, not " + ops);
        }
        try {
            return DataResult.success(work.get());
        } catch (RuntimeException e) {
            return DataResult.error(() -> e instanceof IllegalArgumentException ? e.getMessage() : e.toString());
        }
    }

    private static <A> Codec<A> of(Class<?> type, Function<Object, A> cast) {
        return of(Objects::requireNonNull, o -> type.isInstance(o) ? cast.apply(o) : fail("Not a " + type.getSimpleName() + ": " + o));
    }

    private static <A> Codec<A> of(Function<A, Object> writer, Function<Object, A> reader) {
        return new Codec<>() {
            @Override
            public Object toJava(A value) {
                return writer.apply(value);
            }

            @Override
            public A fromJava(Object value) {
                return reader.apply(value);
            }
        };
    }
}

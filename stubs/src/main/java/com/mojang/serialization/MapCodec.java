// Stand-in for DataFixerUpper's MapCodec: one named field of a record held in a Map<String, Object>.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public A decode(Map<?, ?> map) {
        Object raw = map.get(name);
        if (raw == null && !optional) {
            throw new IllegalArgumentException("No key " + name + " in " + map);
        }
        return raw == null ? defaultValue : codec.fromJava(raw);
    }

    public void encode(A value, Map<String, Object> into) {
        if (!optional || !Objects.equals(value, defaultValue)) {
            into.put(name, codec.toJava(value));
        }
    }
}

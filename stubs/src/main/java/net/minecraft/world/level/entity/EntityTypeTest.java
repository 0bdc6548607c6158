// Stand-in for Minecraft's EntityTypeTest: a class test for entity look-ups.
package net.minecraft.world.level.entity;

import org.jetbrains.annotations.Nullable;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
        return base -> type.isInstance(base) ? type.cast(base) : null;
    }

    @Nullable
    T tryCast(B entity);
}

// Stand-in for Minecraft's Registry: here only the type its ResourceKeys name.
package net.minecraft.core;

public interface Registry<T> {
}

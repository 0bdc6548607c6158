// Stand-in for DataFixerUpper's JavaOps: plain Java values (Map<String, Object>, List<Object>, String, Number, Boolean).
package com.mojang.serialization;

public final class JavaOps implements DynamicOps<Object> {
    public static final JavaOps INSTANCE = new JavaOps();

    private JavaOps() {
    }
}

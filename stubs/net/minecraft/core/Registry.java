// Stand-in for Minecraft's Registry: ids mapped to values, both ways.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Registry<T> {

    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();

    private final Map<T, ResourceLocation> byValue = new HashMap<>();

    public static <T> T register(Registry<T> registry, String id, T value) {
        ResourceLocation key = ResourceLocation.tryParse(id);
        // There is no duplicate-id or frozen-registry check here, unlike Minecraft, which rejects
        // both.
        registry.byId.put(key, value);
        registry.byValue.put(value, key);
        return value;
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }
}

// Stand-in for Minecraft's BuiltInRegistries: an item registry holding a few vanilla items.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {

    public static final Registry<Item> ITEM = new Registry<>();

    static {
        for (String name : new String[] {
                "air", "stone", "dirt", "cobblestone", "diamond", "ender_pearl", "tnt", "bedrock"
        }) {
            Registry.register(ITEM, "minecraft:" + name, new Item());
        }
    }
}

// Stand-in for Minecraft's Level; only server levels exist in this stand-in.
package net.minecraft.world.level;

public abstract class Level {

    public boolean isClientSide() {
        return false;
    }
}

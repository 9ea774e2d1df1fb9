// Stand-in for Minecraft's Player: its inventory and its open menu.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {

    private final Inventory inventory = new Inventory();

    /**
     * Minecraft starts this as the player's inventory menu, not a bare one.
     */
    public AbstractContainerMenu containerMenu = new AbstractContainerMenu();

    protected Player(Level level) {
        super(level);
    }

    public Inventory getInventory() {
        return inventory;
    }
}

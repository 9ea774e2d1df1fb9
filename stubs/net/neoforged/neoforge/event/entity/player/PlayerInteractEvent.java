// Stand-in for NeoForge's PlayerInteractEvent: a use of the stack in hand; cancelling stops it.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends Event implements ICancellableEvent {

    private final Player player;

    private final ItemStack itemStack;

    protected PlayerInteractEvent(Player player, ItemStack itemStack) {
        this.player = player;
        this.itemStack = itemStack;
    }

    public Player getEntity() {
        return player;
    }

    /**
     * Returns the stack given at construction; NeoForge reads the player's stack in the event's
     * hand.
     */
    public ItemStack getItemStack() {
        return itemStack;
    }

    public static class RightClickItem extends PlayerInteractEvent {

        public RightClickItem(Player player, ItemStack itemStack) {
            super(player, itemStack);
        }
    }

    public static class RightClickBlock extends PlayerInteractEvent {

        public RightClickBlock(Player player, ItemStack itemStack) {
            super(player, itemStack);
        }
    }
}

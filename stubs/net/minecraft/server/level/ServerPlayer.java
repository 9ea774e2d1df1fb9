// Stand-in for Minecraft's ServerPlayer: a player in a server level whose messages go to an output.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import java.util.function.Consumer;

public class ServerPlayer extends Player {

    private final Consumer<Component> output;

    public ServerPlayer(ServerLevel level, Consumer<Component> output) {
        super(level);
        this.output = output;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void sendSystemMessage(Component message) {
        output.accept(message);
    }
}

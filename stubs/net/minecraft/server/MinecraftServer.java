// Stand-in for Minecraft's MinecraftServer: its levels.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;

import java.util.List;

public class MinecraftServer {

    private final List<ServerLevel> levels;

    /**
     * Levels are fixed at construction here; the real server creates its own levels.
     */
    public MinecraftServer(ServerLevel... levels) {
        this.levels = List.of(levels);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels;
    }
}

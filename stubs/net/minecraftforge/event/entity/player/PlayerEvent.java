// Stand-in for the loader's player events: only the logout that the host posts on disconnect.
package net.minecraftforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;

public class PlayerEvent {

    public static class PlayerLoggedOutEvent {

        private final ServerPlayer entity;

        public PlayerLoggedOutEvent(ServerPlayer entity) {
            this.entity = entity;
        }

        public ServerPlayer getEntity() {
            return entity;
        }
    }
}

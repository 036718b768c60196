package com.example.dualaccount;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Server-side multi-session support for Forge.
 * <p>
 * One Microsoft account may log in with multiple clients simultaneously.
 * Each session gets a unique UUID and a legal Minecraft username
 * (the account name cut to fit, or {@code Name#1}, {@code Name#2}, …).
 * </p>
 */
@Mod("dualaccount")
public class DualAccountMod {

    public static final String MOD_ID = "dualaccount";
    private static final Logger LOGGER = LogUtils.getLogger();

    static {
        // Runs once when the class is first initialized, before the constructor registers any
        // event handlers.
        Mixins.addConfiguration(MOD_ID + ".mixins.json");
    }

    public DualAccountMod() {
        MinecraftForge.EVENT_BUS.register(this);
        LOGGER.info("Dual Account loaded (server-side multi-session support)");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("Dual Account active: same Microsoft account may join with multiple clients");
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Ids with no recorded session are ignored by unregisterSession, so logouts of players
        // without one do nothing.
        SessionManager.unregisterSession(event.getEntity().m_20148_());
    }
}

package com.example.dualaccount.mixin;

import com.example.dualaccount.SessionManager;
import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Allows multiple {@link net.minecraft.server.level.ServerPlayer} entities
 * with the same account UUID by replacing {@link PlayerList#getPlayerForLogin}
 * with a plain player construction.
 */
@Mixin(PlayerList.class)
public abstract class PlayerListMixin {

    @Shadow
    @Final
    private MinecraftServer server;

    /**
     * This sets a return value at HEAD on a cancellable injection, so none of the original method
     * body runs. Every login gets a new ServerPlayer built from a new session profile of the
     * account.
     */
    @Inject(method = "getPlayerForLogin", at = @At("HEAD"), cancellable = true)
    private void dualaccount$allowDuplicateAccountLogin(
            GameProfile profile,
            CallbackInfoReturnable<ServerPlayer> cir) {
        cir.setReturnValue(
                new ServerPlayer(this.server, this.server.m_129783_(),
                        SessionManager.createSessionProfile(profile)));
    }
}

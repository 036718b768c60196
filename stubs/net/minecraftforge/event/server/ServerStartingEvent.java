// Stand-in for the loader's event posted as the server starts.
package net.minecraftforge.event.server;

public class ServerStartingEvent {
}

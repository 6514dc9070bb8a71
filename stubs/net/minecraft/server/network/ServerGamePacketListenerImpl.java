// Stand-in for Minecraft.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    private final List<Packet> sentPackets = new ArrayList<>();

    /**
     * Only keeps the packet; nothing goes to a client.
     */
    public void send(Packet packet) {
        sentPackets.add(packet);
    }

    public List<Packet> sentPackets() {
        return sentPackets;
    }
}

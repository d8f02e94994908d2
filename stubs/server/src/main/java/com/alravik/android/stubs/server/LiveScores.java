// Stand-in content back end: the live scores socket (WebSocket, RFC 6455) the scoreboard notification polls.
package com.alravik.android.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * One socket session: after the upgrade, every text message asks for the scores and is answered with one text
 * message per live game (WeatherAndSports.liveEvents, from live/{league}.json); pings get pongs, a close is
 * echoed and ends the session.
 */
final class LiveScores {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final int TEXT = 1;
    private static final int CLOSE = 8;
    private static final int PING = 9;
    private static final int PONG = 10;

    private final WeatherAndSports sports;

    LiveScores(WeatherAndSports sports) {
        this.sports = sports;
    }

    /** Upgrades the connection and serves it until the client closes it. */
    void session(Socket socket, InputStream in, OutputStream out, ContentServer.Req req) throws IOException {
        String key = req.header("Sec-WebSocket-Key");
        if (key == null) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept(key) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        socket.setSoTimeout(0);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) return;
            long length = b1 & 0x7f;
            if (length == 126) length = (in.read() << 8) | in.read();
            else if (length == 127) length = readLong(in);
            byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
            byte[] payload = in.readNBytes((int) length);
            if (payload.length < length) return;
            for (int i = 0; mask != null && i < payload.length; i++) payload[i] ^= mask[i % 4];
            int opcode = b0 & 0x0f;
            if (opcode == CLOSE) {
                frame(out, CLOSE, payload);
                return;
            } else if (opcode == PING) {
                frame(out, PONG, payload);
            } else if (opcode < CLOSE) {
                message.write(payload);
                if ((b0 & 0x80) != 0) {
                    message.reset();
                    for (JsonNode update : sports.liveEvents(req.base)) {
                        frame(out, TEXT, Data.JSON.writeValueAsBytes(update));
                    }
                }
            }
        }
    }

    private static long readLong(InputStream in) throws IOException {
        long v = 0;
        for (int i = 0; i < 8; i++) v = (v << 8) | in.read();
        return v;
    }

    private static void frame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 65536) {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        } else {
            out.write(127);
            for (int i = 7; i >= 0; i--) out.write((int) ((long) payload.length >> (8 * i)) & 0xff);
        }
        out.write(payload);
        out.flush();
    }

    private static String accept(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key.trim() + GUID).getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

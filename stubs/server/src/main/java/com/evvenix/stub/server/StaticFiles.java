package com.evvenix.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * GET /static/...: the files the answers link to (images, rings, pages). A .png is a small image in a
 * colour made from its path; an .mp3 a second of silence; /static/games/kind.html the game centre page
 * listing the games of that kind (data.json "game_center"), each a link to its own page; any other path is
 * a short HTML page naming it.
 */
final class StaticFiles {

    @SuppressWarnings("unchecked")
    static void send(HttpExchange exchange, Map<String, Object> games) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String kind = path.replaceFirst("^/static/games/(\\w+)\\.html$", "$1");
        byte[] body;
        String type;
        if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            int rgb = new Color(path.hashCode() & 0xFFFFFF).getRGB();
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            body = out.toByteArray();
            type = "image/png";
        } else if (path.endsWith(".mp3")) {
            // MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono) of 417 bytes whose audio data is empty
            body = new byte[417 * 38];
            for (int i = 0; i < body.length; i += 417) {
                body[i] = (byte) 0xFF;
                body[i + 1] = (byte) 0xFB;
                body[i + 2] = (byte) 0x90;
                body[i + 3] = (byte) 0xC0;
            }
            type = "audio/mpeg";
        } else if (games.get(kind) != null) {
            StringBuilder html = new StringBuilder("<html><body><ul>");
            for (Map<String, Object> game : (List<Map<String, Object>>) games.get(kind)) {
                html.append("<li><a href=\"/static/games/").append(kind).append('/').append(game.get("id"))
                        .append(".html\">").append(game.get("name")).append("</a></li>");
            }
            body = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=UTF-8";
        } else {
            body = ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=UTF-8";
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

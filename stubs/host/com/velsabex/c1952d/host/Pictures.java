// Stand-in for the platform's picture files (e.g. an adviser's wx_qr_code in platform.json): a request for a
// .png path is answered with a small black-and-white PNG whose square pattern is drawn from the file name.
package com.velsabex.c1952d.host;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

final class Pictures {
    private static final int CELLS = 21, CELL = 4;

    private Pictures() {
    }

    static void send(HttpExchange ex) throws IOException {
        Random bits = new Random(ex.getRequestURI().getPath().hashCode());
        BufferedImage image = new BufferedImage(CELLS * CELL, CELLS * CELL, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < CELLS * CELL; y += CELL) {
            for (int x = 0; x < CELLS * CELL; x += CELL) {
                int rgb = bits.nextBoolean() ? 0x000000 : 0xFFFFFF;
                for (int i = 0; i < CELL * CELL; i++) {
                    image.setRGB(x + i % CELL, y + i / CELL, rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) {
            png.writeTo(os);
        }
    }
}

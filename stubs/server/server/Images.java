package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/**
 * The placeholder images the data points at (img/NAME.png): a solid square, its colour taken from
 * NAME (a 6-digit hex name is used as the colour itself), w x h pixels (64 by default).
 */
class Images {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    static byte[] png(String file, int w, int h) {
        String name = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
        Color color;
        if (name.matches("[0-9a-fA-F]{6}")) {
            color = new Color(Integer.parseInt(name, 16));
        } else {
            float hue = (name.hashCode() & 0xffff) / 65536f;
            color = Color.getHSBColor(hue, 0.45f, 0.85f);
        }
        BufferedImage image = new BufferedImage(clamp(w), clamp(h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static int clamp(int v) {
        return Math.max(1, Math.min(v, 1024));
    }
}

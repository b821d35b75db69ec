// Stand-in for Minecraft 1.21.1 com.mojang.blaze3d.platform.NativeImage (a PNG image in memory), plain but working.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not a PNG image");
        return new NativeImage(image);
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** Stand-in helper: the pixels as an image to paint from. */
    public BufferedImage image() {
        return image;
    }

    @Override
    public void close() {
    }
}

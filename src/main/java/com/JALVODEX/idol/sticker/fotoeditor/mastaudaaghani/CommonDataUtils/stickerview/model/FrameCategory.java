/*
 * Only adds a constructor that sets the inherited path field, so an instance carries nothing but
 * path.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.model;

/**
 * One saved image in the My Works lists (AppUtils.getSavedFrames); sent to ImageViewsActivity as
 * JSON and read back there as a FrameImage.
 */
public class FrameCategory extends FrameImage {

    public FrameCategory(String path) {
        this.path = path;
    }
}

/*
 * The no-argument constructor leaves path null until it is set.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.model;

/**
 * One saved image, by its file path.
 */
public class FrameImage {
    public String path;

    public FrameImage() {
    }
}

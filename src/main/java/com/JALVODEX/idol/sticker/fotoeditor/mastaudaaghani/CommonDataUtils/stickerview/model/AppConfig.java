/*
 * Plain Gson data holder with public fields and no logic; the nested static Update class carries
 * the update offer from the same JSON object.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.model;

/**
 * The remote app config as Gson reads it, e.g.
 * {"a":1,"b":{"a":0,"b":1,"c":"A new version is available"},"c":0}.
 * a: 1 or 2 service available, 3 unavailable; c: 1 turns ads on; b: the update offer.
 */
public class AppConfig {
    public int a;
    public Update b;
    public int c;

    /**
     * a: latest version code; b: 1 optional update, 2 forced; c: the message shown.
     */
    public static class Update {
        public int a;
        public int b;
        public String c;
    }
}

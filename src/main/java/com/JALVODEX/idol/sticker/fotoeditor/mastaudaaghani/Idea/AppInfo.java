/*
 * Immutable holder of four strings, set once by the constructor. The getters return them under
 * other names: getTitle gives the name, getIcon the logo and getThumb the image. No field is
 * checked, so any of them may be null.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.Idea;

/**
 * One entry of the more-apps list: {name, logo, package, image}.
 */
public class AppInfo {
    private final String name;
    private final String logo;
    private final String packageName;
    private final String image;

    public AppInfo(String name, String logo, String packageName, String image) {
        this.name = name;
        this.logo = logo;
        this.packageName = packageName;
        this.image = image;
    }

    public String getTitle() {
        return name;
    }

    public String getIcon() {
        return logo;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getThumb() {
        return image;
    }
}

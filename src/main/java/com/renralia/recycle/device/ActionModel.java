package com.renralia.recycle.device;

import java.io.Serializable;

/**
 * Intro page content: string ids for the texts, a drawable id for the picture, and the screen the
 * bottom button opens. Serializable so it can travel as an intent extra.
 */
public class ActionModel implements Serializable {

    private int title;
    private int info;
    private int description;
    private int imageResId;
    private int buttonText;
    private Class<?> targetClass;

    public ActionModel(int title, int info, int description, int imageResId, int buttonText, Class<?> targetClass) {
        this.title = title;
        this.info = info;
        this.description = description;
        this.imageResId = imageResId;
        this.buttonText = buttonText;
        this.targetClass = targetClass;
    }

    public int getTitle() {
        return title;
    }

    public int getInfo() {
        return info;
    }

    public int getDescription() {
        return description;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getButtonText() {
        return buttonText;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }
}

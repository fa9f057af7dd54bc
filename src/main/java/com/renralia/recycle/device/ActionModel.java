/*
 * Carries what one check screen needs to its next screen. One constructor fills a title string and
 * a check set for a select list; the other fills resource ids for an intro page. Both set the
 * target screen.
 */
package com.renralia.recycle.device;

import com.velraria.verify.model.CheckSet;

import java.io.Serializable;

/**
 * Serializable so it can travel as an intent extra. The CheckSet inside must also be serializable,
 * or serialization fails.
 * The intro page reads string ids for its texts, a drawable id for the picture and the screen the
 * bottom button opens; the select list reads the CheckSet.
 */
public class ActionModel implements Serializable {

    private String title;
    private CheckSet config;
    private Class<?> targetClass;
    private int titleId;
    private int info;
    private int description;
    private int imageResId;
    private int buttonText;

    /**
     * Leaves every resource id at 0, so getTitle and the other int getters return 0 for this form.
     */
    public ActionModel(String title, CheckSet config, Class<?> targetClass) {
        this.title = title;
        this.config = config;
        this.targetClass = targetClass;
    }

    /**
     * Leaves config null, so getConfig returns null for intro-page models.
     */
    public ActionModel(int title, int info, int description, int imageResId, int buttonText, Class<?> targetClass) {
        this.titleId = title;
        this.info = info;
        this.description = description;
        this.imageResId = imageResId;
        this.buttonText = buttonText;
        this.targetClass = targetClass;
    }

    public CheckSet getConfig() {
        return config;
    }

    public int getTitle() {
        return titleId;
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

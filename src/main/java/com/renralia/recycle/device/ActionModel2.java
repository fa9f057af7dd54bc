package com.renralia.recycle.device;

import com.velraria.verify.model.CheckSet;

import java.io.Serializable;

/**
 * Serializable so it can travel as an intent extra. The CheckSet inside must also be serializable,
 * or serialization fails.
 */
public class ActionModel2 implements Serializable {

    private String title;
    private CheckSet config;
    private Class<?> targetClass;

    public ActionModel2(String title, CheckSet config, Class<?> targetClass) {
        this.title = title;
        this.config = config;
        this.targetClass = targetClass;
    }

    public CheckSet getConfig() {
        return config;
    }
}

/*
 * One rewarded configuration group pairing a type with its AdEntity list; both are null until set.
 */
package com.vt.lib.adcenter.entity;

import java.io.Serializable;
import java.util.List;

public class RewardEntity implements Serializable {
    private static final long serialVersionUID = 3696528474410246403L;

    private String type;

    private List<AdEntity> list;

    public List<AdEntity> getAdList() {
        return list;
    }

    public String getType() {
        return type;
    }
}

package com.alravik.android.news.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A named front layout and the groupings it is made of.
 */
public interface FrontLayoutConfig extends Serializable {

    String getName();

    List<? extends FrontGroupingConfig> getGroupingConfigs();
}

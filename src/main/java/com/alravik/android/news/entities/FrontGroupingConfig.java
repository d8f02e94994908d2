package com.alravik.android.news.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Groups front modules under an integer key, with separate module and layout lists for ad-free
 * users.
 */
public interface FrontGroupingConfig extends Serializable {

    FrontElementType getType();

    List<? extends FrontModuleConfig> getModuleConfigs(int key);

    String getDisplayName();

    String getLayoutName(int key);

    //for additional layoutName if user become premium member
    String getAdFreeLayoutName(int key);

    int getItemCount();

    //for additional moduleConfigs if user become premium member
    List<? extends FrontModuleConfig> getAdFreeModuleConfigs(int key);

    String getName();
}

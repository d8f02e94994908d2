/*
 * Supplies the navigation action from the sections screen to the section front; the action carries
 * no arguments.
 */
package com.alravik.android.news.ui.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.alravik.android.news.R;

public class SectionsFragmentDirections {
  private SectionsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSectionsFragmentToSectionFront() {
    return new ActionOnlyNavDirections(R.id.action_sectionsFragment_to_section_front);
  }
}

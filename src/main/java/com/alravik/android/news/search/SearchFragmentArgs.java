/*
 * Carries a single searchQuery string argument between a Bundle and a typed object. fromBundle and
 * the Builder fill a private map keyed by "searchQuery", getSearchQuery reads it back, and
 * toBundle writes it out again. When the key is absent, a single-space string stands in, and null
 * values are rejected on the way in.
 */
package com.alravik.android.news.search;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SearchFragmentArgs implements NavArgs {
  /**
   * Holds the argument values, and the Builder keeps the same kind of map. build copies the
   * Builder's entries into a new instance, so later Builder changes do not reach objects already
   * built.
   */
  private final HashMap arguments = new HashMap();

  private SearchFragmentArgs() {
  }

  private SearchFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static SearchFragmentArgs fromBundle(Bundle bundle) {
    SearchFragmentArgs __result = new SearchFragmentArgs();
    // Sets the class loader before any read so the bundle can unparcel its contents with this
    // app's classes.
    bundle.setClassLoader(SearchFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("searchQuery")) {
      String searchQuery;
      searchQuery = bundle.getString("searchQuery");
      // A key that is present with a null value is refused rather than replaced by the default, so
      // only a missing key gets the single-space fallback.
      if (searchQuery == null) {
        throw new IllegalArgumentException("Argument \"searchQuery\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("searchQuery", searchQuery);
    } else {
      __result.arguments.put("searchQuery", " ");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getSearchQuery() {
    return (String) arguments.get("searchQuery");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // The map can lack the key only for an object built from an empty Builder. That case is
    // written out as the single-space default, matching what fromBundle would produce.
    if (arguments.containsKey("searchQuery")) {
      String searchQuery = (String) arguments.get("searchQuery");
      __result.putString("searchQuery", searchQuery);
    } else {
      __result.putString("searchQuery", " ");
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SearchFragmentArgs that = (SearchFragmentArgs) object;
    // Key presence is compared first, so an object from an empty Builder (no key, getSearchQuery
    // null) never equals one that holds any value.
    if (arguments.containsKey("searchQuery") != that.arguments.containsKey("searchQuery")) {
      return false;
    }
    if (getSearchQuery() != null ? !getSearchQuery().equals(that.getSearchQuery()) : that.getSearchQuery() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: a null query gives 31 * 1 + 0 = 31; otherwise the result is 31 plus the string's
    // hash, which matches equals comparing only this value.
    result = 31 * result + (getSearchQuery() != null ? getSearchQuery().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SearchFragmentArgs{"
        + "searchQuery=" + getSearchQuery()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    /**
     * Starts from a copy of an existing instance's entries, so one value can be changed without
     * touching the original.
     */
    public Builder(SearchFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public SearchFragmentArgs build() {
      SearchFragmentArgs __result = new SearchFragmentArgs(arguments);
      return __result;
    }

    @SuppressWarnings("unchecked")
    public Builder setSearchQuery(String searchQuery) {
      // Same non-null rule as fromBundle; the builder keeps no key until this is called.
      if (searchQuery == null) {
        throw new IllegalArgumentException("Argument \"searchQuery\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("searchQuery", searchQuery);
      return this;
    }

    @SuppressWarnings("unchecked")
    public String getSearchQuery() {
      return (String) arguments.get("searchQuery");
    }
  }
}

/*
 * Keeps the ordered list of selected publication ids, read from preferences when constructed and
 * kept to at most five unique entries through addPropertyId. Every successful add, move and remove
 * notifies the registered listeners with the positions involved. Changes stay in memory until
 * updatePreferences writes the list back and stores its first entry as the selected site code.
 */
package com.alravik.android.news.ui.view.model;

import android.content.Context;

import com.alravik.android.news.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class PublicationsViewModel {
    public static final int MAXIMUM_SELECTED_PROPERTIES = 5;

    private List<ModelChangedListener> modelChangedListeners;
    private List<String> propertyIds;

    public interface ModelChangedListener {
        void onEntryAdded();
        void onEntryMoved(int fromPosition, int toPosition);
        void onEntryRemoved(int position);
    }

    public PublicationsViewModel(Context context) {
        propertyIds = PreferencesManager.getSelectedPublicationsList(context);
        modelChangedListeners = new ArrayList<>();
    }

    public void addModelChangedListener(ModelChangedListener modelChangedListener) {
        modelChangedListeners.add(modelChangedListener);
    }

    public void removeModelChangedListener(ModelChangedListener modelChangedListener) {
        modelChangedListeners.remove(modelChangedListener);
    }

    /**
     * Returns false and notifies no one when the list already has five entries or holds the id.
     * New ids go at the end, so listeners can take the last position as the new entry.
     */
    public boolean addPropertyId(String propertyId) {
        if (propertyIds.size() < MAXIMUM_SELECTED_PROPERTIES && !propertyIds.contains(propertyId)) {
            propertyIds.add(propertyId);
            for (ModelChangedListener modelChangedListener : modelChangedListeners) {
                modelChangedListener.onEntryAdded();
            }
            return true;
        }
        return false;
    }

    /**
     * Removes the id first and then inserts it into the shortened list; for example, moving a in
     * [a, b, c] to 2 gives [b, c, a] and reports (0, 2). An index greater than the shortened size
     * makes List.add throw.
     */
    public void moveIdToIndex(String propertyId, int propertyIndex) {
        if (propertyIds.contains(propertyId)) {
            int originalIndex = propertyIds.indexOf(propertyId);
            propertyIds.remove(originalIndex);
            propertyIds.add(propertyIndex, propertyId);
            for (ModelChangedListener modelChangedListener : modelChangedListeners) {
                modelChangedListener.onEntryMoved(originalIndex, propertyIndex);
            }
        }
    }

    public void removePropertyCode(String propertyId) {
        if (propertyIds.contains(propertyId)) {
            int index = propertyIds.indexOf(propertyId);
            propertyIds.remove(index);
            for (ModelChangedListener modelChangedListener : modelChangedListeners) {
                modelChangedListener.onEntryRemoved(index);
            }
        }
    }

    public String getPropertyCodeAtIndex(int index) {
        // An index at or past the end returns null; a negative index still reaches get and throws.
        if (index < propertyIds.size()) {
            return propertyIds.get(index);
        } else {
           return null;
        }
    }

    public List<String> getPropertyCodes() {
        // Returns the stored list itself, so changes made through it skip the cap, the duplicate
        // check and the listeners.
        return propertyIds;
    }

    public boolean containsId(String propertyId) {
        return propertyIds.contains(propertyId);
    }

    public int size() { return propertyIds.size(); }

    public void updatePreferences(Context context) {
        PreferencesManager.setSelectedPublicationsList(context, propertyIds);

        // the first selected property is saved as the selected site code.
        // if empty, null out the saved value.
        if (propertyIds.size() > 0) {
            // An empty list stores null as the selected site code.
            PreferencesManager.setPublicationsSelectedSiteCode(context, propertyIds.get(0));
        } else {
            PreferencesManager.setPublicationsSelectedSiteCode(context, null);
        }
    }
}

package com.alravik.android.ads;

import android.util.SparseIntArray;

import com.alravik.android.content.news.articles.entities.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interleaves contents with ad slots; an ad slot is a null entry in items and has no content
 * number.
 */
public class TransitionalItemProvider {
    private List<Content> items = new ArrayList<Content>();
    private List<? extends Content> contents = new ArrayList<Content>();
    private SparseIntArray contentNumbers = new SparseIntArray();
    private SparseIntArray positionsByContentNumber = new SparseIntArray();
    private Map<String, Integer> itemsById = new HashMap<String, Integer>();

    private int originalItem, firstAdAfter, adFrequency, numContents;

    public TransitionalItemProvider(List<? extends Content> contents, int originalItem, int firstAdAfter,
                           int adFrequency, boolean adsEnabled) {
        this.originalItem = originalItem;
        this.firstAdAfter = firstAdAfter;
        this.adFrequency = adFrequency;
        this.numContents = contents.size();
        this.contents = contents;

        if (!adsEnabled) {
            // A zero frequency makes isAdPosition always false, so no ad slots are created.
            this.adFrequency = 0;
        }

        int curPosition = 0;
        int size = contents.size();

        for (int i=0; i < size; i++) {
            // iterate actual items in this.contents list and add to this.items
            Content content = contents.get(i);
            items.add(content);

            contentNumbers.put(curPosition, i);
            positionsByContentNumber.put(i, curPosition);

            // With duplicate ids the later position wins.
            itemsById.put(content.getId(), curPosition);

            // if it's not at the end of the list, increment the position and let's check to see if the ad location should be added now
            if (i < size - 1) {
                curPosition++;
                // add in an ad to the items list marked as null to indicate its an Ad
                // Only add an item for an ad if it is not an ad occasion for the last item in the
                // list, so no blank item that would never get filled by an ad is created.
                if (isAdPosition(curPosition)) {
                    items.add(null);
                    curPosition++;
                }
            }
        }
    }

    public boolean isAdPosition(int position) {
        if (adFrequency <= 0) return false;

        // Slots fall every adFrequency positions counted from originalItem + firstAdAfter; e.g. 0
        // and 3 with frequency 5 give positions 3, 8, 13, while still below the adjusted length
        // minus one.
        return ((position - (originalItem + firstAdAfter)) % adFrequency) == 0 &&
                position > 0 && position < getAdjustedContentAndAdsLength(contents.size()) - 1;
    }

    private int getAdjustedContentAndAdsLength(int contentLength) {
        if (adFrequency <= 0) return contentLength;

        if (contentLength < (originalItem + firstAdAfter)) return contentLength;

        int newContentLength = contentLength - (originalItem + firstAdAfter);

        // Example: 10 contents, offset 3, frequency 5: 7 left, 7 / 4 + 1 = 2 ads, 7 % 4 is not 0,
        // so the length is 12.
        int contentsPerAd = Math.max(adFrequency - 1, 1);
        int numberOfAds = (newContentLength / contentsPerAd) + 1;
        if (newContentLength % contentsPerAd == 0) {
            // If the number of ads calc'd would have been placed on the last item then reduce
            // the number of ads by 1.
            numberOfAds -= 1;
        }
        return contentLength + numberOfAds;
    }

    public Content getItem(int position) {
        if (position < getCount()) return items.get(position);
        else return null;
    }
    public int getContentNumber(int position) {
        // Returns 0 for ad slots and unknown positions, the same as for the first content.
        return contentNumbers.get(position);
    }
    public int getPositionByContentNumber(int contentNumber) {
        return positionsByContentNumber.get(contentNumber);
    }

    public int getCount() {
        if (items == null) return 0;
        else return items.size();
    }

    public int getNumContents() {
        return numContents;
    }

    public int getPositionFromId(String id) {
        Integer position = itemsById.get(id);
        // An unknown id maps to 0; use containsContentId to tell it apart from the first item.
        if (position == null) return 0;
        else return position;
    }

    public boolean containsContentId(String id) {
        return itemsById.get(id) != null;
    }

    public List<? extends Content> getOriginalContentItems() {
        return contents;
    }
}

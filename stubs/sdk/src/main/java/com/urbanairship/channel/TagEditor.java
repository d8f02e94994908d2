// Stand-in for Airship's com.urbanairship.channel.TagEditor: batches tag changes for a channel.
package com.urbanairship.channel;

import java.util.HashSet;
import java.util.Set;

public class TagEditor {
    private final AirshipChannel channel;
    private final Set<String> add = new HashSet<>();
    private final Set<String> remove = new HashSet<>();

    TagEditor(AirshipChannel channel) {
        this.channel = channel;
    }

    public TagEditor addTag(String tag) {
        remove.remove(tag);
        add.add(tag);
        return this;
    }

    public TagEditor removeTag(String tag) {
        add.remove(tag);
        remove.add(tag);
        return this;
    }

    public void apply() {
        channel.applyTags(add, remove);
    }
}

package com.alravik.android.content.utils;

import android.os.Build;
import android.util.Log;

import com.alravik.android.content.news.articles.entities.Topic;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Utils {
    /**
     * System topics and topics with no name are skipped; commas are stripped and names lowercased.
     * Returns null for a null list.
     */
    public static String compilePrestoTagNames(List<? extends Topic> topicTagArray) {
        String tagNames = null;
        if (topicTagArray != null) {
            StringBuffer tagNamesBuffer = new StringBuffer();
            int numberOfTags = topicTagArray.size();
            Topic topic;
            for (int i = 0; i < numberOfTags; i++) {
                topic = topicTagArray.get(i);
                if (!"System".equalsIgnoreCase(topic.getType()) && (topic.getDisplayName() != null)) {
                    // Strip commas from the name
                    tagNamesBuffer.append(topic.getDisplayName().replace(",", "").toLowerCase());
                    if (i < numberOfTags - 1) {
                        tagNamesBuffer.append(',');
                    }
                }
            }
            tagNames = tagNamesBuffer.toString();
        }
        return tagNames;
    }
    
    /**
     * Format a list of topics into a URL-encoded, comma separated list of topic names.
     */
    public static String formatTopicNames(List<? extends Topic> topTopicTagArray) {
        return mergeTopicNames(topTopicTagArray,null);
    }
    
    /**
     * Merge two lists of topics into a URL-encoded, comma separated list of unique topic names.
     */
    public static String mergeTopicNames(List<? extends Topic> topicTagArray,List<? extends Topic> topTopicTagArray) {
        String names = null;
        if (topicTagArray != null) {
            StringBuilder namesBuffer = new StringBuilder();
            // Use a HashSet to remove duplicates
            Set<String> topicsSet = new HashSet<>();
            
            // Add the sub asset topics.
            for (Topic topic : topicTagArray) {
                // add the topic if is not a System topic and it has a name.
                if(isValidTopic(topic)) {
                    // Names are normalised before insertion, so "New York" and "new york" both
                    // collapse to "new-york".
                    topicsSet.add(formatTopicName(topic.getDisplayName()));
                }
            }
    
            // String.join needs API level 26, hence the guard around the debug log.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("MergeTopics", "SubAsset Topics:" + String.join(",", topicsSet));
            }
            
            // add the asset topics if available.
            if(topTopicTagArray != null) {
                for (Topic topic : topTopicTagArray) {
                    // add the topic if is not a System topic and it has a name.
                    if(isValidTopic(topic)) {
                        topicsSet.add(formatTopicName(topic.getDisplayName()));
                    }
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.d("MergeTopics", "Merged Topics:" + String.join(",", topicsSet));
                }
            }
            
            int i = 0;
            // HashSet iteration order is unspecified, so the joined names come out in no fixed
            // order.
            List<String> unique = new ArrayList<>(topicsSet);
            for(String s : unique) {
                // Use a comma for separators and no spaces
                if (i > 0) {
                    namesBuffer.append(',');
                }
                namesBuffer.append(s);
                i++;
            }
            
            try {
                // The separators are encoded too; e.g. "a,b" becomes "a%2Cb".
                names = URLEncoder.encode(namesBuffer.toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                // names stays null
            }
        }
        return names;
    }
    
    private static boolean isValidTopic(Topic topic) {
        return !"System".equalsIgnoreCase(topic.getType()) && (topic.getDisplayName() != null);
    }
    
    private static String formatTopicName(String name) {
        // For example, "Washington, D.C." becomes "washington-d.c.".
        return name.replace(",", "").replace(" ", "-").toLowerCase();
    }
}

package com.alravik.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastlyUtilsTest {

    @Test
    public void resizerUrlTakesTheBucketWidthAndKeepsACropQuery() {
        // 500x300 is wider than 14:9, so the 16:9 table gives 640x360
        assertEquals("https://img.example/a.jpg?width=640",
                FastlyUtils.produceImageResizerUrl("https://img.example/a.jpg", 500, 300));
        assertEquals("https://img.example/a.jpg?crop=10,20&width=640",
                FastlyUtils.produceImageResizerUrl("https://img.example/a.jpg?crop=10,20", 500, 300));
    }

    @Test
    public void resizerUrlClampsTheWidthWithoutBuckets() {
        assertEquals("https://img.example/a.jpg?width=4096",
                FastlyUtils.produceImageResizerUrl("https://img.example/a.jpg", 5000, 300, false));
        assertEquals("https://img.example/a.jpg?width=200",
                FastlyUtils.produceImageResizerUrl("https://img.example/a.jpg", 20, 300, false));
    }
}

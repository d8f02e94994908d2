/*
 * SeekBar that remembers its thumb drawable and can report changes to a second listener typed as
 * TrackingSeekBar alongside a plain listener. setOnTrackingSeekBarChangeListener wraps whatever
 * plain listener was set before it, so the plain one must be set first; a later plain
 * setOnSeekBarChangeListener replaces the wrapper and the tracking listener stops receiving calls.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class TrackingSeekBar extends AppCompatSeekBar {

    private Drawable thumb;
    private SeekBar.OnSeekBarChangeListener previous;

    public interface OnTrackingSeekBarChangeListener {
        void onProgressChanged(TrackingSeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(TrackingSeekBar seekBar);
        void onStopTrackingTouch(TrackingSeekBar seekBar);
    }

    public TrackingSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    /**
     * Returns the last drawable passed to setThumb, or null if none was.
     */
    public Drawable getSeekBarThumb() {
        return thumb;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        super.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // Remembered so a tracking listener set later can forward to it.
        previous = onSeekBarChangeListener;
    }

    public void setOnTrackingSeekBarChangeListener(OnTrackingSeekBarChangeListener onTrackingSeekBarChangeListener) {
        // Goes through super so previous is not overwritten by the wrapper; with no earlier plain
        // listener, only the tracking one is called.
        super.setOnSeekBarChangeListener(new OnTrackingSeekBarChangeListenerIntermediary(previous, onTrackingSeekBarChangeListener));
    }

    /**
     * Forwards each callback to the plain listener first and then to the tracking listener,
     * passing the outer TrackingSeekBar instead of the raw SeekBar; either listener may be null
     * and is then skipped.
     */
    class OnTrackingSeekBarChangeListenerIntermediary implements SeekBar.OnSeekBarChangeListener {

        private SeekBar.OnSeekBarChangeListener previous;
        private OnTrackingSeekBarChangeListener current;

        public OnTrackingSeekBarChangeListenerIntermediary(SeekBar.OnSeekBarChangeListener previous, OnTrackingSeekBarChangeListener current) {
            this.previous = previous;
            this.current = current;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (previous != null) {
                previous.onProgressChanged(seekBar, progress, fromUser);
            }
            if (current != null) {
                current.onProgressChanged(TrackingSeekBar.this, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (previous != null) {
                previous.onStartTrackingTouch(seekBar);
            }
            if (current != null) {
                current.onStartTrackingTouch(TrackingSeekBar.this);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (previous != null) {
                previous.onStopTrackingTouch(seekBar);
            }
            if (current != null) {
                current.onStopTrackingTouch(TrackingSeekBar.this);
            }
        }
    }
}

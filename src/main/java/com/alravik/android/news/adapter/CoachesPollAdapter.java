/*
 * Shows a coaches' poll in a ListView: team rankings first, laid out as rows of cells, then
 * optional "dropped out" and "other receiving votes" text rows. The team rows only exist after
 * setViewWidth, which sets the column count and cell width and splits the poll's teams into one
 * list per row in displayObjects. getCount places the two extra rows after the team rows and
 * records their positions, and getItem and getItemViewType compare positions with those recorded
 * values, so getCount must run before them. getView builds a row's cell views once per recycled
 * view, caches them in tag holders, then fills them for the position.
 */
package com.alravik.android.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.android.content.news.coachespoll.entities.CoachesPoll;
import com.alravik.android.content.news.coachespoll.entities.CoachesPollTeam;
import com.alravik.android.news.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoachesPollAdapter extends BaseAdapter implements ViewWidthAdapter {
    private static final int VIEW_TYPE_COACHES_POLL_DATA = 0;

    private static final int VIEW_TYPE_DROPPED_OUT = 1;

    private static final int VIEW_TYPE_OTHER_VOTES = 2;

    private static final int VIEW_TYPE_COUNT = 3;

    /**
     * Position of the dropped-out row, set by getCount; it stays -1 while the poll has none, so no
     * position ever matches it.
     */
    private int droppedOutPosition = -1;

    private int otherVotesPosition = -1;

    /**
     * Width last passed to setViewWidth; comparing against it means the row layout is only rebuilt
     * when the width actually changes.
     */
    private int displayWidth;

    private int cellWidth;

    private int numCols;

    private LayoutInflater layoutInflater;

    private CoachesPoll coachesPoll;

    /**
     * One inner list of teams per display row; it is null until setViewWidth has run, and getItem,
     * getView and getItemViewType read it without a null check.
     */
    private List<List<? extends CoachesPollTeam>> displayObjects;

    public CoachesPollAdapter(Activity activity, CoachesPoll coachesPoll) {
        super();

        this.coachesPoll = coachesPoll;
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void setViewWidth(Context context, int width) {
        if (this.displayWidth != width) {
            this.displayWidth = width;

            this.updateDisplayConfiguration(context, this.coachesPoll.getTeams());
        }
    }

    @Override
    public int getCount() {
        // Team rows come first and the extra text rows, when the poll has them, take the next
        // indexes: with 10 team rows and both extras, droppedOutPosition is 10, otherVotesPosition
        // is 11 and the count is 12.
        int numItems = (displayObjects == null)? 0 : displayObjects.size();
        if (coachesPoll.getDroppedOut() != null) {
            droppedOutPosition = numItems++;
        }
        if (coachesPoll.getOtherVotes() != null) {
            otherVotesPosition = numItems++;
        }
        return numItems;
    }

    @Override
    public Object getItem(int position) {
        if (position < displayObjects.size()) {
            return displayObjects.get(position);
        } else if (position == droppedOutPosition) {
            return coachesPoll.getDroppedOut();
        } else if (position == otherVotesPosition) {
            return coachesPoll.getOtherVotes();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == VIEW_TYPE_COACHES_POLL_DATA) {
            RowViewContainer rowContainer;
            // Cells are inflated only for a new row view; a recycled view keeps the cells and
            // dividers built for it and finds them again through its tag.
            if (convertView == null) {
                convertView = this.layoutInflater.inflate(R.layout.fragment_coaches_poll_team_cell_row, null);

                ViewGroup rowGroup = (ViewGroup) convertView;

                rowContainer = new RowViewContainer();

                // initialize list of cell objects:
                rowContainer.cellViewContainers = new ArrayList<>();

                // get the layout where we add cells (and dividers) for this row:
                rowContainer.rowViewGroup = (ViewGroup) convertView.findViewById(R.id.linearLayoutCoachesPollRow);

                rowContainer.cellDividers = new ArrayList<>();

                // dynamically add this many cells to the row:
                for (int i = 0; i < this.numCols; ++i) {
                    View cellView = this.layoutInflater.inflate(R.layout.fragment_coaches_poll_team_cell, rowGroup, false);

                    // Cells have explicit widths:
                    rowContainer.rowViewGroup.addView(cellView, new LinearLayout.LayoutParams(this.cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

                    // add vertical dividers (in between cells):
                    if (i != this.numCols - 1) {
                        // A row of n cells gets n - 1 dividers, so cellDividers holds one fewer
                        // entry than cellViewContainers and is indexed by the cell to the
                        // divider's left.
                        View cellDivider = this.layoutInflater.inflate(R.layout.horizontal_divider, rowGroup, false);
                        rowContainer.cellDividers.add(cellDivider);
                        rowContainer.rowViewGroup.addView(cellDivider);
                    }

                    CellViewContainer cellContainer = new CellViewContainer();
                    cellContainer.textViewRank = (TextView) cellView.findViewById(R.id.textViewRank);
                    cellContainer.textViewName = (TextView) cellView.findViewById(R.id.textViewName);
                    cellContainer.textViewRecord = (TextView) cellView.findViewById(R.id.textViewRecord);
                    cellContainer.textViewVotes = (TextView) cellView.findViewById(R.id.textViewVotes);
                    cellContainer.textViewPrevRank = (TextView) cellView.findViewById(R.id.textViewPrevRank);

                    cellContainer.rowDivider = cellView.findViewById(R.id.verticalDivider);

                    rowContainer.cellViewContainers.add(cellContainer);
                }

                // Storing the holder as the tag lets recycled views skip the findViewById lookups.
                convertView.setTag(rowContainer);
            } else {
                rowContainer = (RowViewContainer) convertView.getTag();
            }

            List<? extends CoachesPollTeam> cells = ((List<? extends CoachesPollTeam>) displayObjects.get(position));
            int columnCounter;
            // Walks every column; the index checks keep divider access within the n - 1 dividers,
            // and a column with no team in this row only has its divider hidden.
            for (columnCounter = 0; columnCounter < this.numCols; ++columnCounter) {
                CoachesPollTeam object;
                if (cells.size() > columnCounter) {
                    object = cells.get(columnCounter);
                    if (columnCounter < this.numCols - 1) {
                        rowContainer.cellDividers.get(columnCounter).setVisibility(View.VISIBLE);
                    }
                } else {
                    // no team for this column, so hide its divider:
                    if (columnCounter < this.numCols - 1) {
                        rowContainer.cellDividers.get(columnCounter).setVisibility(View.GONE);
                    }
                    object = null;
                }

                CellViewContainer cellContainer = rowContainer.cellViewContainers.get(columnCounter);
                if (object != null && cellContainer != null) {
                    CoachesPollTeam team = (CoachesPollTeam) object;

                    // populate this cell:
                    cellContainer.textViewRank.setText(team.getRank());
                    cellContainer.textViewName.setText(team.getSchoolName());
                    cellContainer.textViewRecord.setText(team.getWinsLossesTies());
                    cellContainer.textViewVotes.setText(team.getVotingPoints());
                    cellContainer.textViewPrevRank.setText(team.getLastWeeksRank());

                    // hide vertical divider on last row
                    // adding 1 to position for the 0 base
                    if (position + 1 < displayObjects.size()) {
                        cellContainer.rowDivider.setVisibility(View.VISIBLE);
                    } else {
                        cellContainer.rowDivider.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        } else if (viewType == VIEW_TYPE_DROPPED_OUT) {
            return initExtraViewContainer(convertView, viewType, coachesPoll.getDroppedOut());
        } else if (viewType == VIEW_TYPE_OTHER_VOTES) {
            return initExtraViewContainer(convertView, viewType, coachesPoll.getOtherVotes());
        }
        return null;
    }

    /**
     * Builds or reuses a header-and-body text row; the header string is chosen by the view type
     * and the body shows the poll's text for that section.
     */
    private View initExtraViewContainer(View convertView, int viewType, String data) {
        ExtraDataViewContainer extraData;
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.fragment_coaches_poll_extra_data, null);
            extraData = new ExtraDataViewContainer();
            extraData.textViewHeader = (TextView) convertView.findViewById(R.id.textViewHeader);
            extraData.textViewBody = (TextView) convertView.findViewById(R.id.textViewBody);

            // set tag to container object for reuse:
            convertView.setTag(extraData);
        } else {
            extraData = (ExtraDataViewContainer) convertView.getTag();
        }

        if (viewType == VIEW_TYPE_DROPPED_OUT) {
            extraData.textViewHeader.setText(R.string.coachesPollExtraDataLabelDroppedOut);
        } else {
            extraData.textViewHeader.setText(R.string.coachesPollExtraDataLabelOtherReceivingVotes);
        }
        extraData.textViewBody.setText(data);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the team rows that is not the dropped-out row is treated as the
        // other-votes row, so this relies on getCount having set droppedOutPosition.
        if (position < displayObjects.size()) {
            return VIEW_TYPE_COACHES_POLL_DATA;
        } else if (position == droppedOutPosition) {
            return VIEW_TYPE_DROPPED_OUT;
        } else {
            return VIEW_TYPE_OTHER_VOTES;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is enabled, so the list treats none of them as clickable or selectable.
        return false;
    }

    /**
     * Recomputes column count, cell width and the row split from the current displayWidth; with
     * one column no divider width is subtracted, so a width of 1080 gives (1080 - 0) / 1 - 1 =
     * 1079 for the cell width.
     */
    private void updateDisplayConfiguration(Context context, List<? extends CoachesPollTeam> items) {
        // divider width in pixels:
        int dividerWidth = Math.round(context.getResources().getDimension(R.dimen.divider_width));
        // Converts the rounded divider size with the DIP unit against the display metrics, giving
        // the amount subtracted once per divider from the available width.
        float actualDividerWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerWidth, context.getResources().getDisplayMetrics());

        // For Coaches' Poll, let's just use 1 column layout for now:
        this.numCols = 1;

        // total width available, minus the width of the dividers, minus left and right margin:
        this.cellWidth = Math.round((this.displayWidth - (this.numCols - 1) * actualDividerWidth) / this.numCols - 1.0F);

        // initialize display objects to match the requested number of columns:
        this.displayObjects = CoachesPollAdapter.splitDataIntoRows(items, this.numCols);
    }

    /**
     * Groups the teams into consecutive rows of up to numCols items; windowSize is the row count
     * by ceiling division, so 7 teams in 3 columns give 7 / 3 = 2 plus 1 for the remainder, 3
     * rows, and numCols must be positive because it divides the size.
     */
    public static List<List<? extends CoachesPollTeam>> splitDataIntoRows(List<? extends CoachesPollTeam> data, int numCols) {
        int windowSize = data.size() / numCols + ((data.size() % numCols == 0) ? 0 : 1);
        List<List<? extends CoachesPollTeam>> dataSplit = new ArrayList<>();
        for (int i = 0; i < windowSize * numCols; i += numCols) {
            int end = i + numCols;
            if (end >= data.size() - 1) {
                end = data.size() - 1;
            }
            // When end equals i the subList would be empty, so the single team at i is wrapped in
            // its own list instead.
            List<? extends CoachesPollTeam> window = end != i? data.subList(i, end) : Collections.singletonList(data.get(i));
            dataSplit.add(window);
        }
        return dataSplit;
    }

    /**
     * Per-row holder kept in the row view's tag: the container that cells go into, plus the cached
     * cells and dividers in column order.
     */
    private static class RowViewContainer {

        ViewGroup rowViewGroup;

        ArrayList<CoachesPollAdapter.CellViewContainer> cellViewContainers;

        ArrayList<View> cellDividers;

    }

    /**
     * Per-cell holder for one team's text fields and the divider view that getView hides on the
     * last team row.
     */
    private static class CellViewContainer {

        TextView textViewRank;

        TextView textViewName;

        TextView textViewRecord;

        TextView textViewVotes;

        TextView textViewPrevRank;

        View rowDivider;

    }

    /**
     * Holder for the header and body text of a dropped-out or other-votes row.
     */
    private static class ExtraDataViewContainer {

        TextView textViewHeader;

        TextView textViewBody;

    }

}

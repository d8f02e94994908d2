/*
 * Builds a flat, display-ready snapshot of one sports event from a NativeEvent. The nested
 * Mapper.map copies the event, sport name and status, then fills matching home and away fields for
 * logo URL, abbreviation, record and score. getTimeLeft puts a reformatted date in front of the
 * game status when one is available. The result is a plain holder whose public fields callers read
 * directly.
 */
package com.alravik.android.news.ui.view.model;

import android.content.Context;

import com.alravik.android.content.news.nativescores.entities.EventStatus;
import com.alravik.android.content.news.nativescores.entities.NativeEvent;
import com.alravik.android.content.news.nativescores.entities.NativeTeam;
import com.alravik.android.content.utils.DateFormatUtil;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.Converter;

public class ScoresViewModel
{
    public EventStatus eventStatus;
    public String      homeTeamLogoUrl;
    public String      awayTeamLogoUrl;
    public String      awayTeamName;
    public String      awayTeamRecord;
    public String      awayTeamScore;
    public String      homeTeamName;
    public String      homeTeamRecord;
    public String      homeTeamScore;
    public String      sportName;
    public String      timeLeft;
    public NativeEvent event;

    public ScoresViewModel()
    {

    }

    /**
     * Hands both date patterns and a null fallback to DateFormatUtil; getTimeLeft treats a null or
     * empty result as having no date.
     */
    private static String convertDateFormat(String inputDate)
    {
        return DateFormatUtil.tryParseDate("MMM. dd, yyyy", "yyyy-MM-dd", inputDate, null);
    }

    public static String getTimeLeft(NativeEvent event, String date)
    {
        String eventStatusDate = convertDateFormat(date);

        // A missing or empty formatted date leaves the game status alone, with no leading " | " separator.
        if (eventStatusDate == null || eventStatusDate.isEmpty())
        {
            return event.getGameStatus();
        }

        // A formatted date D and a status S yield "D | S".
        return String.format("%1$s | %2$s", eventStatusDate, event.getGameStatus());
    }

    public static class Mapper
    {
        private static String iconSize;

        /**
         * The event and both of its teams are dereferenced without checks, so all three must be
         * non-null; both logo URLs are built with the same nativeScoreIconSize resource string.
         */
        public static ScoresViewModel map(final NativeEvent event, final String date, final String sportName,
            Context context)
        {
            ScoresViewModel viewModel = new ScoresViewModel();

            viewModel.event = event;
            viewModel.sportName = sportName;
            viewModel.timeLeft = getTimeLeft(event, date);
            viewModel.eventStatus = viewModel.event.getEventStatus();

            NativeTeam homeTeam = viewModel.event.getHomeTeam();
            NativeTeam awayTeam = viewModel.event.getAwayTeam();

            viewModel.awayTeamLogoUrl = Converter.teamLogo(awayTeam.getLogo(),
                context.getResources().getString(R.string.nativeScoreIconSize));
            viewModel.awayTeamName = awayTeam.getAbbr();
            viewModel.awayTeamRecord = awayTeam.getRecord();
            // A null or empty score falls back to the team's runs, so a score of "" with runs "3"
            // shows "3"; the home score below follows the same rule.
            viewModel.awayTeamScore = (awayTeam.getScore() != null) && !awayTeam.getScore().isEmpty() ? awayTeam
                .getScore() : awayTeam.getRuns();
            viewModel.homeTeamLogoUrl = Converter.teamLogo(homeTeam.getLogo(),
                context.getResources().getString(R.string.nativeScoreIconSize));
            viewModel.homeTeamName = homeTeam.getAbbr();
            viewModel.homeTeamRecord = homeTeam.getRecord();
            viewModel.homeTeamScore = (homeTeam.getScore() != null) && !homeTeam.getScore().isEmpty() ? homeTeam
                .getScore() : homeTeam.getRuns();

            return viewModel;
        }
    }
}

/*
 * Picks which sports event and league to feature from native scores data. getBestEvent flattens
 * the events of every date and sorts them with an inner comparator. The comparator scores each
 * event by favorite team, live status, rankings, combined winning percentage and betting line,
 * adds a random bonus unless test is set, and puts the highest score first. It reads
 * leagueFavorites from the enclosing instance once, when it is created. chooseActiveLeague and
 * isLeagueActive stand alone: one picks a league for a month at random from a priority list, the
 * other checks whether a date falls in the last 35 days.
 */
package com.alravik.android.news.utils

import android.text.format.DateUtils
import com.alravik.android.content.news.nativescores.entities.EventStatus
import com.alravik.android.content.news.nativescores.entities.Leagues
import com.alravik.android.content.news.nativescores.entities.NativeEvent
import com.alravik.android.content.news.nativescores.entities.NativeScores
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import kotlin.math.abs

class EventSelector {
    /**
     * League name to favorite team key; set it before getBestEvent, since each comparator copies
     * the entry for its league at construction.
     */
    var leagueFavorites : Map<String,String>? = null
    var event : NativeEvent? = null
    /**
     * When true, scoreEvent adds no random bonus, so the ordering depends only on the event data.
     */
    var test = false

    fun getBestEvent(data: NativeScores?, league: String) : NativeEvent? {
        // Null data or no dates gives null. Dates with no events give an empty list, which makes
        // first() throw, and the catch below then returns null through firstOrNull.
        if (data == null) return null
        if (data.eventDates.isEmpty()) return null
        val flatList = mutableListOf<NativeEvent>()
        data.eventDates.forEach {
            flatList.addAll(it.events)
        }

        var bestEvent : NativeEvent? = null
        try {
            // If sorting throws, the event kept is the first one in date order rather than the
            // best scored.
            val sorted = flatList.sortedWith(MostInterestingEventComparator(league))
            bestEvent = sorted.first()
        } catch (e: Exception) {
            bestEvent = flatList.firstOrNull()
        }

        return bestEvent
    }

    fun NativeEvent.includesFavorite(favKey:String) :Boolean {
        // Matches either team's key case-insensitively.
        if (awayTeam.teamKey.equals(favKey,true)) {
            return true
        } else if (homeTeam.teamKey.equals(favKey,true)) {
            return true
        }
        return false
    }
    fun NativeEvent.isRankedMatchup() : Boolean {
        // Ranked only when both ranks parse as integers, which also keeps rankScore's toInt from
        // throwing.
        if (homeTeam.rank?.toIntOrNull() != null && awayTeam.rank?.toIntOrNull() != null) {
            return true
        }
        return false
    }

    data class RecordResult(
            var wins : Int,
            var losses : Int
    )

    inner class MostInterestingEventComparator(league:String): Comparator<NativeEvent> {
// favorite(+20) = 0 or 20
// in-progress(+30) = 0 or 30
// ranked: 5, 4, 3 or 2 per ranked team, highest at 1
// winning percent: 0 to 10 (at least 5 games played)
// betting line: +5/+3, -1 without odds
        private var favoriteTeamKey : String? = ""
        /**
         * favoriteTeamKey keeps its empty-string default only when leagueFavorites is null;
         * otherwise it takes the lookup result, even a null one.
         */
        init {
            if (leagueFavorites != null) {
                 leagueFavorites?.get(league).let {
                    favoriteTeamKey = it
                }
            }
        }

        /**
         * Returns the second score minus the first, so higher scores sort earlier: scores 50 and
         * 35 give -15, placing the 50 first. A null on either side compares as equal.
         */
        override fun compare(eventOne: NativeEvent?, eventTwo: NativeEvent?): Int {
            if (eventOne != null && eventTwo != null) {
                val scoreOne = scoreEvent(eventOne)
                return scoreEvent(eventTwo) - scoreOne
            }
            return 0
        }

        /**
         * Example with test set: a live game (30) between ranks 3 and 12 (5 + 3), records 6-4 and
         * 8-2 (7) and odds "-2.5 -110 ..." (5) scores 50, or 70 if it includes the favorite.
         */
        private fun scoreEvent(event: NativeEvent) : Int {
            var score = 0
            // check if favorite?
            score += if (event.includesFavorite(favoriteTeamKey.toString())) { 20 } else { 0 }

            // mid game?
            if (event.eventStatus == EventStatus.MidEvent) {
                score += 30
            }
            if (event.isRankedMatchup()) {
                event.homeTeam.rank?.let { score += rankScore(it) }
                event.awayTeam.rank?.let { score += rankScore(it) }
            }
            if (totalGamesPlayed(event) >= 5) { score += combinedWinningPerctScore(event) }

            score += eventBettingSpreadScore(event)
            if (!test) {
                // Adds 0 to 7, seeded from the current time, so events with close scores can swap
                // order between calls.
                score += Random(Date().time).nextInt(8)
            }
            return score
        }

        private fun rankScore(rank: String): Int {
            val value = rank.toInt()
            // A rank of zero, a negative one, or one above 15 falls to the else branch and scores
            // 2.
            return when (value) {
                in 1..5 -> 5
                in 6..10 -> 4
                in 10..15 -> 3
                else -> {2}
            }
        }

        private fun eventBettingSpreadScore(event:NativeEvent) : Int {
            if (!event.odds.isNullOrEmpty()) {
                val oddArray = event.odds.split(" ") // "-2.5 -110 Minnesota Golden Gophers"

                // We only care about the first int...
                var spreadValue : Int = Int.MAX_VALUE
                // "-2.5" is not an integer, so in the sample the first parsed value is -110. If
                // nothing parses, the value stays Int.MAX_VALUE and scores 0.
                for (odd in oddArray) {
                    val parsed = odd.toIntOrNull() ?: continue
                    spreadValue = parsed
                    break
                }

                var value = abs(spreadValue)
                // Values of 100 or more use one scale (110 scores 5, 140 scores 3) and smaller
                // ones another (0 to 8 scores 5, 9 to 15 scores 3).
                val score: Int = if (value >= 100) {
                    when (value) {
                        in 99..125 -> 5
                        in 126..150 -> 3
                        else -> {
                            0
                        }
                    }
                } else {
                    when (value) {
                        in 0..8 -> 5
                        in 9..15 -> 3
                        else -> {
                            0
                        }
                    }
                }
                return score
            }
            // Having no odds at all scores below any parsed line.
            return -1
        }

        private fun combinedWinningPerctScore(event:NativeEvent): Int {
            var wins: Int
            var losses: Int
            event.awayTeam.record.also {
                it.let{
                    val result = getRecordResult(it)
                    wins = result.wins
                    losses = result.losses
                }
            }

            var winstwo: Int
            var lossestwo: Int
            getRecordResult(event.homeTeam.record).let {
                winstwo = it.wins
                lossestwo = it.losses
            }
            // Pooled wins over pooled games for both teams, times ten, truncated: away 6-4 and
            // home 8-2 give 14 / 20 = 0.7, so 7. It is only called once totalGamesPlayed reaches
            // 5, so the denominator is at least 5.
            val winStats = (wins + winstwo).toDouble() / (losses + lossestwo + (wins + winstwo))
            val score = abs((winStats * 10).toInt())
            return score
        }

        /**
         * Counts only the away team's record, so scoreEvent's five-game threshold depends on that
         * team alone.
         */
        private fun totalGamesPlayed(event: NativeEvent): Int {
            var wins: Int
            var losses: Int
            event.awayTeam.record.also {
                it.let{
                    val result = getRecordResult(it)
                    wins = result.wins
                    losses = result.losses
                }
            }
            return wins + losses
        }

        private fun getRecordResult(record:String?) : RecordResult {
            // Uses the first and last numbers in the record info
            if (record.isNullOrEmpty()) return RecordResult(0,0)
            // "(10-3)" becomes " 10 3 " and splits to [10, 3]; a non-numeric first or last piece
            // gives 0-0.
            val numberOnly = record.replace('(',' ').replace(')',' ').replace('-',' ')
            val numberArray = numberOnly.split(' ').filter { it.isNotEmpty() }
            val wins = numberArray.first().toIntOrNull()
            val losses = numberArray.last().toIntOrNull()
            if (wins != null && losses != null)
                return RecordResult(wins,losses)
            return RecordResult(0,0)
        }
    }

    /**
     * Months run 0 to 11. A month outside that range, or five picks (repeats possible) that all
     * miss leagues.leagues, returns an empty string. Matching ignores case and returns the map's
     * lowercase name.
     */
    fun chooseActiveLeague(month: Int, leagues: Leagues, seed:Long? = null) : String {
        // assign a mapping of what months indicate what sports to promote by priority.
        val leaguesOfTheMonth: Map<Int, Array<String>> = mapOf(
            0 to arrayOf("ncaaf","nfl","nba","nhl","ncaab"),
            1 to arrayOf("nba","nfl","ncaab","nhl"),
            2 to arrayOf("ncaab","nba","mlb","nhl", "mls"),
            3 to arrayOf("mlb","nba","nhl", "mls"),
            4 to arrayOf("mlb","nba","nhl", "mls"),
            5 to arrayOf("mlb","nba","nhl", "mls"),
            6 to arrayOf("mlb", "mls"),
            7 to arrayOf("mlb","ncaaf", "mls"),
            8 to arrayOf("mlb","nfl","ncaaf", "mls"),
            9 to arrayOf("mlb","nba","nfl","nhl","ncaaf", "mls"),
            10 to arrayOf("nba","nfl","nhl","ncaaf","ncaab", "mls"),
            11 to arrayOf("nba","nfl","nhl","ncaaf","ncaab")
        )
        var sport = ""
        // A given seed makes the picks repeatable.
        val R = if (seed != null) Random(seed) else Random(System.currentTimeMillis())
        if (leaguesOfTheMonth.containsKey(month)) {
            // make five tries picking a sport.
            val possibleLeagues = leaguesOfTheMonth[month]
            possibleLeagues?.let {
                for (i in 0..4) {
                    var index = R.nextInt(possibleLeagues.size)
                    var tmpSport = possibleLeagues[index]
                    if (leagues.leagues.any{it.equals(tmpSport,true)}) {
                        sport = tmpSport
                        break
                    }
                }
            }
        }
        return sport
    }

    // If league active = has a game within the last five weeks
    // dates are expected in yyyy-MM-dd format
    fun isLeagueActive(date:String) : Boolean {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // An unparseable string makes parse throw ParseException instead of returning false. The
        // date is read as midnight in the default time zone.
        val givenDate = dateFormat.parse(date)
        // Only dates strictly after this cutoff count as active.
        val timeFromNow = Date().time - (35L * DateUtils.DAY_IN_MILLIS)
        return givenDate != null && givenDate.time > timeFromNow
    }
}

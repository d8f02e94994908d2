package com.alravik.android.crosswords.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.UsatContent
import com.alravik.android.content.news.crosswords.entities.Clue
import com.alravik.android.content.news.crosswords.entities.CrosswordPuzzle
import com.alravik.android.content.news.crosswords.entities.CrosswordsAllGames
import com.alravik.android.news.R
import com.alravik.android.news.staticvalues.ActivityUpBehavior
import com.alravik.android.news.ui.activity.BaseActivity
import com.alravik.android.news.utils.ErrorMessageUtility
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The crosswords module: loads the crossword feed and shows the day's puzzle as an empty grid with
 * its clues.
 */
class ActivityCrosswords : BaseActivity() {

    private lateinit var progressBar: ProgressBar
    private lateinit var titleView: TextView
    private lateinit var bylineView: TextView
    private lateinit var grid: GridLayout
    private lateinit var cluesView: TextView
    private var request: CancelableRequest? = null

    override fun getActivityNavType(): ActivityUpBehavior {
        return ActivityUpBehavior.BACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crosswords)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent.getStringExtra("NAV_ITEM_DISPLAY_NAME")

        progressBar = findViewById(R.id.progress_bar)
        titleView = findViewById(R.id.crossword_title)
        bylineView = findViewById(R.id.crossword_byline)
        grid = findViewById(R.id.crossword_grid)
        cluesView = findViewById(R.id.crossword_clues)

        request = UsatContent.loadCrosswords(getString(R.string.crosswords_url), CrosswordsListener(this))
    }

    override fun onDestroy() {
        request?.cancel()
        super.onDestroy()
    }

    private fun showGames(games: CrosswordsAllGames?) {
        progressBar.visibility = View.GONE
        val puzzle = games?.let { pickPuzzle(it) }
        if (puzzle == null) {
            titleView.setText(R.string.crosswords_none)
            return
        }
        showPuzzle(puzzle)
    }

    /**
     * The day's puzzle: today's, else the newest one before today. The feed keys its puzzles by
     * date (M-d-yyyy); keys that are no date are passed over.
     */
    private fun pickPuzzle(games: CrosswordsAllGames): CrosswordPuzzle? {
        val puzzles = games.puzzles ?: return null
        val format = SimpleDateFormat("M-d-yyyy", Locale.US).apply { isLenient = false }
        val today = format.parse(format.format(Date()))
        var pickedDate: Date? = null
        var picked: CrosswordPuzzle? = null
        for ((key, puzzle) in puzzles) {
            val date = try {
                format.parse(key)
            } catch (e: ParseException) {
                null
            } ?: continue
            if (!date.after(today) && (pickedDate == null || date.after(pickedDate))) {
                pickedDate = date
                picked = puzzle
            }
        }
        return picked
    }

    private fun showPuzzle(puzzle: CrosswordPuzzle) {
        titleView.text = puzzle.title
        bylineView.text = listOfNotNull(puzzle.author, puzzle.editor).filter { it.isNotEmpty() }.joinToString(" / ")

        val cellSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        val layout = puzzle.layout
        val numbers = puzzle.cluesAtPositions
        grid.removeAllViews()
        grid.columnCount = puzzle.width
        grid.rowCount = puzzle.height
        for (position in 0 until puzzle.width * puzzle.height) {
            val cell = TextView(this)
            val open = position < layout.size && layout[position]
            cell.setBackgroundColor(if (open) Color.WHITE else Color.BLACK)
            cell.setTextColor(Color.BLACK)
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)
            cell.gravity = Gravity.TOP or Gravity.START
            if (open) {
                cell.text = numbers?.get(position) ?: ""
            }
            grid.addView(cell, GridLayout.LayoutParams().apply {
                width = cellSize
                height = cellSize
                setMargins(margin, margin, margin, margin)
            })
        }

        val clues = StringBuilder()
        appendClues(clues, getString(R.string.crosswords_across), puzzle.acrossClues)
        clues.append('\n')
        appendClues(clues, getString(R.string.crosswords_down), puzzle.downClues)
        cluesView.text = clues
    }

    private fun appendClues(builder: StringBuilder, heading: String, clues: SparseArray<Clue>?) {
        builder.append(heading).append('\n')
        if (clues == null) {
            return
        }
        for (i in 0 until clues.size()) {
            val clue = clues.valueAt(i)
            builder.append(clue.clueNumber).append(". ").append(clue.clue ?: "").append('\n')
        }
    }

    private fun showError(e: Exception?) {
        progressBar.visibility = View.GONE
        titleView.text = ErrorMessageUtility.getErrorMessageWithException(this, e)
    }

    private class CrosswordsListener(activity: ActivityCrosswords) : ContentRetrievalListener<CrosswordsAllGames> {
        private val ref = WeakReference(activity)

        override fun onResponse(data: CrosswordsAllGames?) {
            ref.get()?.showGames(data)
        }

        override fun onError(e: Exception?) {
            ref.get()?.showError(e)
        }
    }
}

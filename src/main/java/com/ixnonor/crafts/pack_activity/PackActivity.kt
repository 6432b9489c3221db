/*
 * Shows the details of one pack passed in the launching intent, loads its exercises through
 * ExerciseLoader, and saves the chosen plan (category, position, size, clicked day and start date)
 * to SharedPreferences. onCreate reads the intent extras. On the first launch ever it saves them
 * at once and collapses the header, then it sets up the list, the window fades and the click
 * handlers. ExerciseLoader reports back through onPackLoaded, which fills the collapsing toolbar,
 * and the loader is released in onDestroy. All view lookups go through a cache that is created
 * lazily and shared by every method.
 */
package com.ixnonor.crafts.pack_activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.transition.Fade
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ixnonor.crafts.keto.ImageData
import draw.cartoon.characters.R
import exercises.ExerciseLoader
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Concrete Activity for Pack Details.
 */
class PackActivity : AppCompatActivity(), ExerciseLoader.PackCallback {

    /**
     * Set from the intent in onCreate and replaced in onPackLoaded, so reading it before onCreate
     * throws.
     */
    private lateinit var pack: ImageData
    private var prefs: SharedPreferences? = null
    private var exerciseLoader: ExerciseLoader? = null
    /**
     * Created on the first findViewCached call and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Cached findViewById with HashMap
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewCached(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null result is stored too, but a stored null still fails this check, so an id that is
        // missing from the layout is looked up again on every call.
        if (view == null) {
            view = findViewById<View?>(id)
            viewCache!![id] = view
        }
        // The cast is unchecked because of erasure, so asking for the wrong T fails where the
        // caller uses the result, not here.
        return view as T?
    }

    /**
     * Helper to load background image
     */
    private fun loadBackground(pack: ImageData) {
        // Without an image URL the default tile is shown. With one, Glide shows the same tile
        // until the image is loaded.
        if (pack.imageUrl != null) {
            Glide.with(this)
                .load(pack.imageUrl)
                .placeholder(R.drawable.tile_default_diet)
                .into(findViewCached<View?>(R.id.collapsing_toolbar_bg) as ImageView)
        } else {
            (findViewCached<View?>(R.id.collapsing_toolbar_bg) as ImageView).setImageResource(R.drawable.tile_default_diet)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pack_details)
        setSupportActionBar(findViewById(R.id.toolbar))

        intent.getBooleanExtra("itemPremium", false)
        prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE)

        // Throws if the extra is missing or is not an ImageData, so callers must always supply it.
        pack = intent.getSerializableExtra("pack_extra") as ImageData

        val categoryName = intent.getStringExtra("categoryName")
        val categoryPosition = intent.getIntExtra("categoryPosition", 0)
        val dateClicked = intent.getIntExtra("dateClicked", 0)
        var startDate = intent.getStringExtra("startDate")
        val categorysize = intent.getIntExtra("categorysize", 0)
        val youorallworkout = intent.getStringExtra("youorallworkout")

        // The flag defaults to true, so only the first launch on this install enters the block. It
        // is cleared before the saves, so a failure below never makes the block run again.
        val firstCLickDaySet = prefs?.getBoolean("firstCLickDaySet", true)
        if (firstCLickDaySet!!) {
            prefs?.edit()?.putBoolean("firstCLickDaySet", false)?.apply()

            try {
                prefs?.edit()?.putString("youorallworkout", youorallworkout ?: "you")?.apply()
                prefs?.edit()?.putString("categoryName", categoryName ?: "Your diet plan")?.apply()
                prefs?.edit()?.putInt("categoryPosition", categoryPosition)?.apply()
                prefs?.edit()?.putInt("categorysize", categorysize)?.apply()
                prefs?.edit()?.putInt("dateClicked", dateClicked)?.apply()

                // When no start date is passed, today's date is saved as month/day/year with a
                // trailing space. Because startDate is a var, the click handler later reuses this
                // same value.
                if (startDate == null) {
                    val sdf = SimpleDateFormat("MM/dd/yyyy ")
                    startDate = sdf.format(Date())
                }
                prefs?.edit()?.putString("startDate", startDate)?.apply()

                val startWorkout = findViewCached<Button>(R.id.startWorkout)
                if (startWorkout != null) {
                    startWorkout.setVisibility(View.GONE)
                }

                val appBar = findViewCached<AppBarLayout>(R.id.appBarLayout)
                // A missing view throws here, and the catch below swallows it, which skips the
                // scroll to the top.
                appBar!!.setExpanded(false)

                val rvWorkouts = (findViewCached<RecyclerView>(R.id.exercisesRecyclerView))
                rvWorkouts!!.scrollToPosition(0)

            } catch (e: Exception) {
                // ignore
            }
        }

        try {
            Log.d("imagenamesize", dateClicked.toString())
            // Hidden when no day was passed, or when the passed day is the one already saved
            var hideStartButton = true
            // An absent extra returns the 1000 default, which leaves the button hidden. For
            // example, with an extra of 3 and a saved 3 the button hides, while a saved 2 keeps it
            // visible. On first launch the saved value was just set from the same extra, so the
            // button hides.
            if (intent.getIntExtra("dateClicked", 1000) != 1000) {
                val dateClickedExtra = intent.getIntExtra("dateClicked", 1000)
                hideStartButton = prefs != null && dateClickedExtra == prefs!!.getInt("dateClicked", 0)
            }
            if (hideStartButton) {
                findViewCached<View?>(R.id.startWorkout)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            // ignore
        }

        // The activity passes itself as the callback, and load() starts the work whose result
        // comes back in onPackLoaded.
        exerciseLoader = ExerciseLoader(this, pack, categoryPosition).also { it.load() }

        (findViewCached<View?>(R.id.exercisesRecyclerView) as RecyclerView).layoutManager = LinearLayoutManager(this)

        // Turning off change animations makes updated rows redraw in place instead of
        // cross-fading.
        val itemAnimator = (findViewCached<View?>(R.id.exercisesRecyclerView) as RecyclerView).getItemAnimator()
        (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

        val fade = Fade()
        // Leaving out the status and navigation bar backgrounds keeps the system bars from fading
        // during activity transitions.
        fade.excludeTarget(android.R.id.statusBarBackground, true)
        fade.excludeTarget(android.R.id.navigationBarBackground, true)
        getWindow().setEnterTransition(fade)
        getWindow().setExitTransition(fade)

        (findViewCached<View?>(R.id.startWorkout) as Button).setOnClickListener {
            // Repeats the first-launch save, overwriting any saved plan with this intent's values,
            // then hides the button and shows the list from the top.
            try {
                if (youorallworkout != null) {
                    prefs?.edit()?.putString("youorallworkout", youorallworkout)?.apply()
                } else {
                    prefs?.edit()?.putString("youorallworkout", "you")?.apply()
                }

                if (categoryName != null) {
                    prefs?.edit()?.putString("categoryName", categoryName)?.apply()
                } else {
                    prefs?.edit()?.putString("categoryName", "Your diet plan")?.apply()
                }

                prefs?.edit()?.putInt("categoryPosition", categoryPosition)?.apply()
                prefs?.edit()?.putInt("categorysize", categorysize)?.apply()
                prefs?.edit()?.putInt("dateClicked", dateClicked)?.apply()

                // Usually already filled by onCreate, so the first date worked out for this screen
                // is kept.
                if (startDate == null) {
                    val sdf = SimpleDateFormat("MM/dd/yyyy ")
                    startDate = sdf.format(Date())
                }
                prefs?.edit()?.putString("startDate", startDate)?.apply()

                val startWorkout = findViewCached<Button>(R.id.startWorkout)
                if (startWorkout != null) {
                    startWorkout.setVisibility(View.GONE)
                }

                val appBar = findViewCached<AppBarLayout>(R.id.appBarLayout)
                appBar!!.setExpanded(false)

                val rvWorkouts = (findViewCached<RecyclerView>(R.id.exercisesRecyclerView))
                rvWorkouts!!.scrollToPosition(0)

            } catch (e: Exception) {
                // ignore
            }
        }

        (findViewCached<View?>(R.id.musicLayout) as LinearLayout).setOnClickListener {
            // Opens the system's default music app through a selector intent; with no such app
            // installed, the tap does nothing.
            val intent = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_MUSIC")
            // startActivity throws when no app handles the selector, and the exception is only
            // logged.
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy, so the loader is released only once the activity is torn
        // down.
        exerciseLoader?.release()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Updates the field so that later reads see the loaded pack, then sets the title and the same
     * font for both title states before loading the background.
     */
    override fun onPackLoaded(pack: ImageData, position: Int) {
        this.pack = pack
        val ctl = findViewCached<View?>(R.id.collapsingToolbar) as CollapsingToolbarLayout
        ctl.title = pack.title
        ctl.setExpandedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular))
        ctl.setCollapsedTitleTypeface(ResourcesCompat.getFont(this, R.font.roboto_regular))

        loadBackground(pack)
    }

    companion object
}

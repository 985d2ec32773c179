/*
 * Builds the user page in code with the Splitties view DSL: a login prompt or an avatar and
 * nickname, a media library card with counts and a horizontal thumbnail strip, and a card of
 * navigation rows. Each view is created as a property initializer, then placed in one
 * ConstraintLayout in init, pinned to the parent top by fixed margins. Callers drive it through
 * updateLoginState, updateUserInfo, updateMedias and toUserDesc, and each row's click opens a
 * screen through NavHostActivity.start. The device-share row reads tipLogin's visibility, so the
 * last updateLoginState call decides whether that row opens login or sharing.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.action.AboutFragment
import com.minelia.vss.action.CommonFragment
import com.minelia.vss.action.DeviceShareFragment
import com.minelia.vss.action.FavoritesFragment
import com.minelia.vss.action.HelpFragment
import com.minelia.vss.action.LoginFragment
import com.minelia.vss.action.MediaLibFragment
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.SetFragment
import com.minelia.vss.adapter.MediaAdapter
import com.minelia.vss.bean.User
import com.minelia.vss.ext.corner
import com.minelia.vss.ext.loadCircleImage
import com.minelia.vss.utils.RecyclerLinearDivider
import com.minelia.vss.view.LineItemView
import java.io.File
import splitties.dimensions.dip
import splitties.views.backgroundColor
import splitties.views.dsl.constraintlayout.centerHorizontally
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraint
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.dsl.recyclerview.recyclerView
import splitties.views.existingOrNewId
import splitties.views.horizontalPadding
import splitties.views.topPadding
import splitties.views.verticalPadding

class UserUI(override val ctx: Context) : Ui {
    private val tree: ConstraintLayout

    /**
     * Entry i is paired with textRes[i] in generateListItem and also serves as that row's click
     * key, so this order is the row order; textRes must hold at least as many entries as this
     * array or building a row fails on the index.
     */
    private val drawRes = arrayOf(
        R.drawable.ic_device_share, R.drawable.ic_collect_files, R.drawable.ic_set,
        R.drawable.ic_usual, R.drawable.ic_help, R.drawable.ic_about
    )
    private val textRes = ctx.resources.getStringArray(R.array.user_item)
    /**
     * One listener per row, keyed by the drawable id rather than the position, so reordering
     * drawRes keeps each row's destination.
     */
    private val itemClicks = Array<View.OnClickListener>(drawRes.size) { OnUserPageItemClickListener(drawRes[it]) }
    private val mediaAdapter = MediaAdapter()

    /**
     * Does nothing on click until toUserDesc(block) has stored a callback; nickname shares the
     * same callback.
     */
    private val avatar = imageView {
        setOnClickListener {
            toUserDesc?.invoke()
        }
    }
    private val tipLogin = textView {
        textSize = 16f
        setTextColor(Color.BLACK)
        typeface = Typeface.DEFAULT_BOLD
        setText(R.string.log_enjoy)
    }
    private val log = textView(theme = R.style.Button) {
        setText(R.string.login)
        horizontalPadding = dip(80)
        verticalPadding = dip(8)
        isEnabled = true
        isClickable = true
        setOnClickListener {
            NavHostActivity.start(ctx, LoginFragment::class.java)
        }
    }
    private val nickname = textView {
        textSize = 20f
        setTextColor(Color.BLACK)
        ellipsize = TextUtils.TruncateAt.END
        // The enter arrow goes on the end side, on the right when the layout runs left to right
        // and on the left otherwise.
        setCompoundDrawablesWithIntrinsicBounds(if (layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else R.drawable.ic_enter
            , 0, if (layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_enter else 0, 0
        )
        horizontalPadding = dip(12)
        setOnClickListener {
            toUserDesc?.invoke()
        }
    }

    private val mediaCount = textView {
        horizontalPadding = dip(12)
        verticalPadding = dip(4)
        textSize = 12f
        setTextColor(Color.BLACK)
        corner(dip(14f))
        setCompoundDrawablesWithIntrinsicBounds(if (layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else R.drawable.ic_enter
            , 0, if (layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_enter else 0, 0
        )
        setOnClickListener {
            NavHostActivity.start(it.context, MediaLibFragment::class.java, false)
        }
    }
    private val rvMedia = recyclerView {
        horizontalPadding = dip(12)
        // With clipping off, thumbnails scroll through the 12 dp side padding instead of being cut
        // at it.
        clipToPadding = false
        layoutManager = LinearLayoutManager(null, RecyclerView.HORIZONTAL, false)
        adapter = mediaAdapter
        addItemDecoration(RecyclerLinearDivider(dip(10), 0))
    }

    override val root: View
        get() = tree

    init {
        // Every block is placed by its margin from the parent top: the first card spans 120 to 230
        // dp, with the count at 128 and the strip at 154 to 218, and the second card starts at
        // 278.
        tree = constraintLayout {
            horizontalPadding = dip(18)
            topPadding = dip(40)
            // tipLogin and the avatar share the top area; updateLoginState shows only one of those
            // two groups at a time, so they never overlap.
            add(tipLogin, lParams {
                centerHorizontally()
                topToTop = PARENT_ID
            })
            add(avatar, lParams(dip(52), dip(52)) {
                startToStart = PARENT_ID
                topToTop = PARENT_ID
                topMargin = dip(24)
            })
            // Width fills the space between the avatar's end and the parent's end, and the top and
            // bottom links centre it on the avatar; long names are cut with an ellipsis.
            add(nickname, lParams(width = matchConstraint) {
                startToEnd = avatar.existingOrNewId
                endToEnd = PARENT_ID
                bottomToBottom = avatar.existingOrNewId
                topToTop = avatar.existingOrNewId
            })
            add(log, lParams {
                centerHorizontally()
                topToBottom = tipLogin.existingOrNewId
                topMargin = dip(10)
            })
            add(textView(theme = R.style.Mark) {
                setText(R.string.media_library)
            }, lParams {
                startToStart = PARENT_ID
                topToTop = PARENT_ID
                topMargin = dip(90)
            })
            // Added before mediaCount and rvMedia, so it is drawn beneath them as their white
            // card.
            add(frameLayout {
                backgroundColor = Color.WHITE
                corner(dip(6f))
            }, lParams(width = matchConstraint, height = dip(110)) {
                centerHorizontally()
                topToTop = PARENT_ID
                topMargin = dip(120)
            })
            add(mediaCount, lParams(width = matchConstraint) {
                centerHorizontally()
                topToTop = PARENT_ID
                topMargin = dip(128)
            })
            add(rvMedia, lParams(width = matchConstraint, height = dip(64)) {
                centerHorizontally()
                topToTop = PARENT_ID
                topMargin = dip(154)
            })
            add(textView(theme = R.style.Mark) {
                setText(R.string.other_fun)
            }, lParams {
                startToStart = PARENT_ID
                topToTop = PARENT_ID
                topMargin = dip(248)
            })
            add(frameLayout {
                backgroundColor = Color.WHITE
                corner(dip(6f))
            }, lParams(width = matchConstraint, height = dip(245)) {
                centerHorizontally()
                topToTop = PARENT_ID
                topMargin = dip(278)
            })
            // One row per entry, stacked over the card above
            repeat(drawRes.size) {
                add(generateListItem(it), lParams(width = matchConstraint, height = dip(41)) {
                    centerHorizontally()
                    // Row i sits at 278 + 41 × i dp, so the third row (i = 2) starts at 360 dp,
                    // and six rows fill 246 dp, one dp more than the 245 dp card behind them.
                    val start = dip(278)
                    val end = dip(41)
                    topToTop = PARENT_ID
                    topMargin = start + end * it
                })
            }
        }
    }

    private fun generateListItem(index: Int): View {
        return LineItemView(ctx).apply {
            horizontalPadding = dip(12)
            // The last row gets no underline; this compares with textRes.lastIndex, so it picks
            // the last drawn row only when both arrays have the same length.
            if (index != textRes.lastIndex) setUnderline()
            setLabelImgPadding(dip(10))
            setLabelImg(drawRes[index])
            setText(textRes[index])
            setOnClickListener(itemClicks[index])
        }
    }

    /**
     * A null or empty id counts as logged out: the login prompt and button are shown, and the
     * avatar and nickname are hidden.
     */
    fun updateLoginState(userId: String?) {
        if (userId.isNullOrEmpty()) {
            this.nickname.visibility = View.GONE
            this.avatar.visibility = View.GONE
            this.tipLogin.visibility = View.VISIBLE
            this.log.visibility = View.VISIBLE
        } else {
            this.nickname.visibility = View.VISIBLE
            this.avatar.visibility = View.VISIBLE
            this.tipLogin.visibility = View.GONE
            this.log.visibility = View.GONE
        }
    }

    /**
     * Images are paths ending exactly in lowercase ".jpg", and every other file counts toward the
     * second number; five files with three ".jpg" paths format as 3 and 2, and an empty list as 0
     * and 0.
     */
    fun updateMedias(data: List<File>) {
        mediaAdapter.submitList(data)
        val imgCount = data.count { it.path.endsWith(".jpg") }
        mediaCount.text = String.format(ctx.resources.getString(R.string.media_num),
            imgCount, data.size - imgCount)
    }

    fun updateUserInfo(info: User) {
        // Falls back to loginAccount only when loginName is null; an empty loginName is still
        // shown as it is.
        nickname.text = info.loginName ?: info.loginAccount
        avatar.loadCircleImage(info.picUrl, R.drawable.ic_avatar_default)
    }

    /**
     * Holds a single callback, and each toUserDesc(block) call replaces the previous one.
     */
    private var toUserDesc: (() -> Unit)? = null

    fun toUserDesc(block: () -> Unit) {
        this.toUserDesc = block
    }

    /**
     * Dispatches on the drawable id it was built with; an id not matched below makes the click do
     * nothing.
     */
    inner class OnUserPageItemClickListener(val resId: Int) : View.OnClickListener {
        override fun onClick(view: View) {
            when (resId) {
                R.drawable.ic_device_share -> {
                    // The prompt's visibility stands in for the login state set by
                    // updateLoginState: while it shows, this row opens the login screen instead of
                    // sharing.
                    if (this@UserUI.tipLogin.visibility == View.VISIBLE) {
                        NavHostActivity.start(ctx, LoginFragment::class.java)
                    } else {
                        NavHostActivity.start(ctx, DeviceShareFragment::class.java, false)
                    }
                }
                R.drawable.ic_collect_files -> {
                    NavHostActivity.start(ctx, FavoritesFragment::class.java, false)
                }
                R.drawable.ic_set -> {
                    NavHostActivity.start(ctx, SetFragment::class.java)
                }
                R.drawable.ic_usual -> {
                    NavHostActivity.start(ctx, CommonFragment::class.java)
                }
                R.drawable.ic_help -> {
                    NavHostActivity.start(ctx, HelpFragment::class.java)
                }
                R.drawable.ic_about -> {
                    NavHostActivity.start(ctx, AboutFragment::class.java)
                }
            }
        }
    }

}

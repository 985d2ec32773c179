/*
 * Builds a settings screen with the Splitties view DSL. A ConstraintLayout holds five white
 * rounded cards stacked top to bottom with 8dp gaps. Four cards each carry a switch on the right
 * and a black title over a gray tip on the left. The fifth card holds a title and two tappable
 * lines that launch WebFragment through NavHostActivity. The four switches are public properties
 * so that code outside this class can read them or attach listeners, since none is set here. Each
 * label is positioned against its card and switch, so cards and switches are added before the text
 * anchored to them.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.minelia.vss.R
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.WebFragment
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.view.LineItemView
import splitties.dimensions.dip
import splitties.views.backgroundColor
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.endToEndOf
import splitties.views.dsl.constraintlayout.endToStartOf
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.startToStartOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.textColor

/**
 * Implements Ui, so root is the view a host installs. ctx feeds dip conversions, the LineItemView
 * constructors and the navigation calls.
 */
class SetUi(override val ctx: Context) : Ui {
    /**
     * The switches are declared above root on purpose: Kotlin runs property initializers in order,
     * so they must already exist when root's initializer adds them. Moving one below root would
     * make that initializer see null. This switch alone uses ic_switch_track and ic_switch_thumb2,
     * while the other three share select_track and ic_switch_thumb.
     */
    val flu: SwitchCompat = view(::SwitchCompat) {
        setTrackResource(R.drawable.ic_switch_track)
        setThumbResource(R.drawable.ic_switch_thumb2)
    }
    val hardDecoding: SwitchCompat = view(::SwitchCompat) {
        setTrackResource(R.drawable.select_track)
        setThumbResource(R.drawable.ic_switch_thumb)
    }
    val audio: SwitchCompat = view(::SwitchCompat) {
        setTrackResource(R.drawable.select_track)
        setThumbResource(R.drawable.ic_switch_thumb)
    }
    val media: SwitchCompat = view(::SwitchCompat) {
        setTrackResource(R.drawable.select_track)
        setThumbResource(R.drawable.ic_switch_thumb)
    }

    override val root: View = constraintLayout {
        // Only the horizontal padding changes, to 18dp per side. The existing top and bottom
        // padding is passed back unchanged.
        setPadding(dip(18), paddingTop, dip(18), paddingBottom)
        // White rounded cards, one per settings section
        val one = add(frameLayout {
            backgroundColor = Color.WHITE
            ViewExt.corner(this, dip(10f))
        }, lParams(matchConstraints, dip(100)) {
            // A matchConstraints width pinned to both parent edges fills the width inside the 18dp
            // padding. The height stays fixed at 100dp whatever the content.
            startOfParent()
            endOfParent()
            topOfParent()
        })
        val two = add(frameLayout {
            backgroundColor = Color.WHITE
            ViewExt.corner(this, dip(10f))
        }, lParams(matchConstraints, dip(100)) {
            startOfParent()
            endOfParent()
            // Each later card hangs 8dp below the one before it, so the cards start at y = 0, 108,
            // 216, 324 and 432dp.
            topToBottomOf(one, dip(8))
        })
        val three = add(frameLayout {
            backgroundColor = Color.WHITE
            ViewExt.corner(this, dip(10f))
        }, lParams(matchConstraints, dip(100)) {
            startOfParent()
            endOfParent()
            topToBottomOf(two, dip(8))
        })
        val four = add(frameLayout {
            backgroundColor = Color.WHITE
            ViewExt.corner(this, dip(10f))
        }, lParams(matchConstraints, dip(100)) {
            startOfParent()
            endOfParent()
            topToBottomOf(three, dip(8))
        })
        val section = add(frameLayout {
            backgroundColor = Color.WHITE
            ViewExt.corner(this, dip(10f))
        }, lParams(matchConstraints, dip(100)) {
            startOfParent()
            endOfParent()
            topToBottomOf(four, dip(8))
        })

        add(flu, lParams(wrapContent, wrapContent) {
            // Constraining both top and bottom to the card centres the switch vertically in the
            // 100dp card, 12dp in from its end.
            topToTopOf(one)
            bottomToBottomOf(one)
            endToEndOf(one, dip(12))
        })

        // A zero-size Space constrained to flu's start and end sits at the switch's horizontal
        // midpoint. It is the divider for the two small labels below.
        val space = add(space(), lParams(wrapContent, wrapContent) {
            startToStartOf(flu)
            endToEndOf(flu)
            topToTopOf(flu)
        })

        add(textView {
            textSize = 12f
            textColor = Color.BLACK
            setText(R.string.flu)
        }, lParams(wrapContent, wrapContent) {
            // Spanning flu's start to the Space puts this label over the left half of the switch,
            // vertically centred on it.
            startToStartOf(flu)
            endToStartOf(space)
            topToTopOf(flu)
            bottomToBottomOf(flu)
        })

        add(textView {
            textSize = 12f
            textColor = Color.BLACK
            setText(R.string.hd)
        }, lParams(wrapContent, wrapContent) {
            // This one mirrors the previous label over the switch's right half, so the two texts
            // sit on either side of the thumb's travel.
            endToEndOf(flu)
            startToEndOf(space)
            topToTopOf(flu)
            bottomToBottomOf(flu)
        })

        add(textView {
            textSize = 14f
            textColor = Color.BLACK
            setText(R.string.default_sharpness)
        }, lParams(matchConstraints, wrapContent) {
            startToStartOf(one, dip(12))
            // The matchConstraints width between card start + 12dp and switch start − 10dp lets
            // long titles wrap instead of running under the switch.
            endToStartOf(flu, dip(10))
            topToTopOf(one, dip(10))
        })

        add(textView {
            textSize = 12f
            textColor = Color.GRAY
            setText(R.string.default_sharpness_tips)
        }, lParams(matchConstraints, wrapContent) {
            startToStartOf(one, dip(12))
            endToStartOf(flu, dip(10))
            // The tip starts 35dp below the card top, while the title starts at 10dp. Both share
            // the same horizontal bounds.
            topToTopOf(one, dip(35))
        })

        // This card repeats the first card's layout: the switch is centred on the right, with the
        // title at 10dp and the tip at 35dp.
        add(hardDecoding, lParams(wrapContent, wrapContent) {
            topToTopOf(two)
            bottomToBottomOf(two)
            endToEndOf(two, dip(12))
        })

        add(textView {
            textSize = 14f
            textColor = Color.BLACK
            setText(R.string.hard_decoding)
        }, lParams(matchConstraints, wrapContent) {
            startToStartOf(two, dip(12))
            endToStartOf(hardDecoding, dip(10))
            topToTopOf(two, dip(10))
        })

        add(textView {
            textSize = 12f
            textColor = Color.GRAY
            setText(R.string.hard_decoding_tip)
        }, lParams(matchConstraints, wrapContent) {
            startToStartOf(two, dip(12))
            endToStartOf(hardDecoding, dip(10))
            topToTopOf(two, dip(35))
        })

        // The third and fourth cards follow the same switch, title and tip pattern, each bounded
        // by its own switch.
        add(audio, lParams(wrapContent, wrapContent) {
            topToTopOf(three)
            bottomToBottomOf(three)
            endToEndOf(three, dip(12))
        })

        add(textView {
            textSize = 14f
            textColor = Color.BLACK
            setText(R.string.audio_control)
        }, lParams(matchConstraints, wrapContent) {
            startToStartOf(three, dip(12))
            endToStartOf(audio, dip(10))
            topToTopOf(three, dip(10))
        })

        add(textView {
            textSize = 12f
            textColor = Color.GRAY
            setText(R.string.audio_control_tip)
        }, lParams(matchConstraints, wrapContent) {
            startToStartOf(three, dip(12))
            endToStartOf(audio, dip(10))
            topToTopOf(three, dip(35))
        })

        add(media, lParams(wrapContent, wrapContent) {
            topToTopOf(four)
            bottomToBottomOf(four)
            endToEndOf(four, dip(12))
        })

        add(textView {
            textSize = 14f
            textColor = Color.BLACK
            setText(R.string.save_files_to_photo)
        }, lParams(matchConstraints, wrapContent) {
            startToStartOf(four, dip(12))
            endToStartOf(media, dip(10))
            topToTopOf(four, dip(10))
        })

        add(textView {
            textSize = 12f
            textColor = Color.GRAY
            setText(R.string.save_files_to_photo_tips)
        }, lParams(matchConstraints, wrapContent) {
            startToStartOf(four, dip(12))
            endToStartOf(media, dip(10))
            topToTopOf(four, dip(35))
        })

        add(textView {
            textSize = 14f
            textColor = Color.BLACK
            setText(R.string.set_pp_title)
        }, lParams(wrapContent, wrapContent) {
            // The section title is wrapContent with no end constraint, because nothing sits beside
            // it in this card.
            startToStartOf(section, dip(12))
            topToTopOf(section, dip(10))
        })

        // The first link line is the only one that gets setUnderline(). Otherwise the two link
        // lines are configured identically.
        add(LineItemView(ctx).apply {
            setText(R.string.set_collect_info)
            setTextSize(12f)
            setTextColor(Color.GRAY)
            setUnderline()
            setOnClickListener {
                // The lambda fills the launch intent before it is sent. Its "argument1" extra
                // carries this line's own displayed string, resolved through the view's context,
                // which is ctx.
                NavHostActivity.start(ctx, WebFragment::class.java) { intent ->
                    intent.putExtra("argument1", context.resources.getString(R.string.set_collect_info))
                }
            }
        }, lParams(matchConstraints, dip(30)) {
            startToStartOf(section, dip(12))
            // The 12dp end margin mirrors the start margin, so the line fills the card width minus
            // 12dp on each side.
            endToEndOf(section, dip(12))
            // The link lines are 30dp tall at offsets 30 and 60dp, so they stack with no gap: 30 +
            // 30 = 60. The second one ends at 90dp, inside the 100dp card.
            topToTopOf(section, dip(30))
        })

        add(LineItemView(ctx).apply {
            setText(R.string.set_third_info)
            setTextSize(12f)
            setTextColor(Color.GRAY)
            setOnClickListener {
                // This is the same launch as the first link, with this line's string sent as
                // "argument1" instead.
                NavHostActivity.start(ctx, WebFragment::class.java) { intent ->
                    intent.putExtra("argument1", context.resources.getString(R.string.set_third_info))
                }
            }
        }, lParams(matchConstraints, dip(30)) {
            startToStartOf(section, dip(12))
            endToEndOf(section, dip(12))
            topToTopOf(section, dip(60))
        })
    }
}

/*
 * Builds a forgot-password screen in code with the Splitties view DSL: a bold title, an email
 * field, two password fields with eye icons, a tip line and a button. The second password field is
 * pinned to all four parent edges, so it sits vertically centered. The other fields and the title
 * stack upward from it through bottomToTopOf, and the tip and button hang below it. Every field's
 * text watcher calls checkInputInvalid after each edit, so the button, which starts disabled,
 * follows the field contents.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.view.EditCanSee

import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.bottomToTopOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding

class ForgetPasswordUI(override val ctx: Context) : Ui {

  /**
   * Title text. It has no constraints of its own in the parent except start and bottom, and is
   * placed in root 20dp above etMail.
   */
  private val forget = textView {
    this.setText(R.string.forget_password)
    textSize = 24f
    setTextColor(Color.BLACK)
    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
  }

  val etMail = EditCanSee(ctx).apply {
    id = View.NO_ID
    this.hint = this.context.resources.getString(R.string.input_email)
    textSize = 14f
    setHintTextColor(this.context.color(R.color.hint))
    setTextColor(Color.BLACK)
    this.background = null
    setLineColor(this.context.color(R.color.button_gray))

    // Only afterTextChanged does work. It runs on edits after construction, when etPsw, etPsw2 and
    // bnSure are already initialized; checkInputInvalid reads all three.
    addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        checkInputInvalid()
      }

    })

  }


  val etPsw = EditCanSee(ctx).apply {
    id = View.NO_ID
    this.hint = this.context.resources.getString(R.string.set_password)
    textSize = 14f
    setHintTextColor(this.context.color(R.color.hint))
    setTextColor(Color.BLACK)
    this.background = null
    setLineColor(this.context.color(R.color.button_gray))
    // Both icons get bounds equal to their intrinsic size so they have a non-zero size. If a
    // lookup returns null, the ?. skips that call and null is passed on to setSeeDrawable.
    val eyeOpenDrawable = this.context.drawable(R.drawable.ic_eye_open)
    val eyeCloseDrawable = this.context.drawable(R.drawable.ic_eye_close)
    eyeOpenDrawable?.setBounds(
      0,
      0,
      eyeOpenDrawable.intrinsicWidth,
      eyeOpenDrawable.intrinsicHeight
    )
    eyeCloseDrawable?.setBounds(
      0,
      0,
      eyeCloseDrawable.intrinsicWidth,
      eyeCloseDrawable.intrinsicHeight
    )
    setSeeDrawable(eyeOpenDrawable, eyeCloseDrawable)

    addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        checkInputInvalid()
      }

    })
  }


  /**
   * Built the same way as etPsw, with the same hint. This field is the anchor every other view in
   * root is positioned against.
   */
  val etPsw2 = EditCanSee(ctx).apply {
    id = View.NO_ID
    this.hint = this.context.resources.getString(R.string.set_password)
    textSize = 14f
    setHintTextColor(this.context.color(R.color.hint))
    setTextColor(Color.BLACK)
    this.background = null
    setLineColor(this.context.color(R.color.button_gray))
    val eyeOpenDrawable = this.context.drawable(R.drawable.ic_eye_open)
    val eyeCloseDrawable = this.context.drawable(R.drawable.ic_eye_close)
    eyeOpenDrawable?.setBounds(
      0,
      0,
      eyeOpenDrawable.intrinsicWidth,
      eyeOpenDrawable.intrinsicHeight
    )
    eyeCloseDrawable?.setBounds(
      0,
      0,
      eyeCloseDrawable.intrinsicWidth,
      eyeCloseDrawable.intrinsicHeight
    )
    setSeeDrawable(eyeOpenDrawable, eyeCloseDrawable)

    addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        checkInputInvalid()
      }

    })
  }

  private val tvPswTip = textView {
    this.setText(R.string.set_password_tips)
    setTextColor(this.context.color(R.color.tip))
    textSize = 12f
  }

  /**
   * The corner radius is 22dp converted to pixels. At density 3 that is 66px, exactly half of the
   * 44dp (132px) height set in root, which gives fully rounded ends.
   */
  val bnSure = textView(theme = R.style.Button) {
    this.setText(R.string.verification_code)

    ViewExt.corner(this, 22f * this.context.resources.displayMetrics.density)
    // Starts disabled because all fields are empty at creation; only checkInputInvalid turns it
    // on.
    this.isEnabled = false
  }



  /**
   * Views are added anchor first, then the ones constrained to it. The 32dp horizontal padding
   * insets every match-constraints width.
   */
  override val root = constraintLayout {
    horizontalPadding = dip(32)

    // With top and bottom both tied to the parent, this field is centered vertically rather than
    // placed at the top.
    add(etPsw2, lParams(width = matchConstraints) {
      startOfParent(); topOfParent(); endOfParent()
      bottomOfParent()
    })
    add(
      tvPswTip, lParams(width = matchConstraints) {
        startOfParent(); endOfParent()
        topToBottomOf(etPsw2, dip(6))
      })

    add(bnSure, lParams(width = matchConstraints, height = dip(44)) {
      startOfParent(); endOfParent()
      topToBottomOf(tvPswTip, dip(18))
    })


    // The upward chain runs from etPsw2 to etPsw to etMail, then the title. Each link uses
    // bottomToTopOf with an 18dp gap, or 20dp for the title, so the block grows upward from the
    // centered anchor.
    add(etPsw, lParams(width = matchConstraints) {
      startOfParent(); endOfParent()
      bottomToTopOf(etPsw2, dip(18))
    })

    add(etMail, lParams(width = matchConstraints) {
      startOfParent(); endOfParent()
      bottomToTopOf(etPsw, dip(18))
    })

    add(forget, lParams(wrapContent, wrapContent) {
      startOfParent()
      bottomToTopOf(etMail, dip(20))
    })

  }

  // The confirm button is enabled only when all three fields are filled.
  private fun checkInputInvalid() {
    val mail = etMail.text
    val psw = etPsw.text
    val psw2 = etPsw2.text
    // isNullOrEmpty is true for null or zero length only. A field holding just " " counts as
    // filled and can enable the button.
    val isEnable = mail.isNullOrEmpty().not() && psw.isNullOrEmpty()
      .not() && psw2.isNullOrEmpty().not()

    // Recomputed on every edit, so clearing any one field disables the button again.
    bnSure.isEnabled = isEnable
  }

}

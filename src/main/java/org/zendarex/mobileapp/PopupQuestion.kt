/*
 * Shows a question dialog built from the popup_question layout, with title, message and button
 * labels set after construction. Each of the three constructors repeats the same setup, so the
 * lateinit views are bound before any setter runs. Cancel and close only dismiss. Confirm forwards
 * to the optional listener and leaves the dialog showing.
 */
package org.zendarex.mobileapp

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

class PopupQuestion : Dialog{
    lateinit var titleUI: TextView
    lateinit var messageUI: TextView
    lateinit var buttonConfirm: Button
    lateinit var buttonCancel: Button
    lateinit var buttonClose: ImageView

    /**
     * Null until set, in which case a confirm tap does nothing.
     */
    var popupQuestionListener: PopupQuestionListener? = null

    constructor(context: Context) : super(context) {
        // Clears the default window background so only the layout's own background is drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.popup_question)
        titleUI = findViewById(R.id.title)
        messageUI = findViewById(R.id.message)
        buttonConfirm = findViewById(R.id.buttonConfirm)
        buttonCancel = findViewById(R.id.buttonCancel)
        buttonClose = findViewById(R.id.buttonClose)
        // The listener is read at click time, so one set after construction still receives the
        // tap.
        buttonConfirm.setOnClickListener {
            popupQuestionListener?.onClickOk()
        }

        buttonCancel.setOnClickListener{
            this.dismiss()
        }

        buttonClose.setOnClickListener{
            this.dismiss()
        }
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.popup_question)
        titleUI = findViewById(R.id.title)
        messageUI = findViewById(R.id.message)
        buttonConfirm = findViewById(R.id.buttonConfirm)
        buttonCancel = findViewById(R.id.buttonCancel)
        buttonClose = findViewById(R.id.buttonClose)
        buttonConfirm.setOnClickListener {
            popupQuestionListener?.onClickOk()
        }
        buttonCancel.setOnClickListener{
            this.dismiss()
        }
        buttonClose.setOnClickListener{
            this.dismiss()
        }
    }

    /**
     * cancelable and cancelListener go to Dialog and govern back-press cancelling, not the cancel
     * button, whose dismiss call does not fire cancelListener.
     */
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.popup_question)
        titleUI = findViewById(R.id.title)
        messageUI = findViewById(R.id.message)
        buttonConfirm = findViewById(R.id.buttonConfirm)
        buttonCancel = findViewById(R.id.buttonCancel)
        buttonClose = findViewById(R.id.buttonClose)
        buttonConfirm.setOnClickListener {
            popupQuestionListener?.onClickOk()
        }
        buttonCancel.setOnClickListener{
            this.dismiss()
        }
        buttonClose.setOnClickListener{
            this.dismiss()
        }
    }

    /**
     * Kotlin picks this overload over Dialog.setTitle(CharSequence) for String arguments, so the
     * text goes to the layout's title view rather than the window title.
     */
    fun setTitle(title: String){
        titleUI.text=title
    }

    fun setMessage(message: String){
        messageUI.text=message
    }

    fun setButtonConfirmTitle(title: String){
        buttonConfirm.text=title
    }

    fun setButtonCancelTitle(title: String){
        buttonCancel.text=title
    }

    fun setListener(listener: PopupQuestionListener?) {
        this.popupQuestionListener = listener
    }
}

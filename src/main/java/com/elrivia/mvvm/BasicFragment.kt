/*
 * Base fragment that gets a view model of the class a subclass supplies and shows its loading and
 * alert LiveData as a ProgressDialog and an AlertDialog. The view model is created and observed in
 * onAttach, so viewModel cannot be read before attach. onAttach, onStart, onStop and onDetach are
 * passed on to the view model, and onDetach dismisses any open dialogs first.
 */
package com.elrivia.mvvm

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

abstract class BasicFragment<ViewModelT : BasicViewModel> : Fragment() {

  val TAG = this::class.java.simpleName
  lateinit var viewModel: ViewModelT
    protected set
  private var showProgressDialog: ProgressDialog? = null
  private var showDialog: AlertDialog? = null

  protected abstract fun getViewModelClass(): Class<ViewModelT>

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Must come before viewModel.onAttach, because viewModel is lateinit and is only set here.
    this.initViewModel(getViewModelClass())
    this.viewModel.onAttach()
  }

  override fun onStart() {
    super.onStart()
    this.viewModel.onStart()
  }

  override fun onStop() {
    super.onStop()
    this.viewModel.onStop()
  }

  override fun onDetach() {
    // Dismiss and drop both dialogs before detaching, so none stays on screen after the fragment
    // leaves its host.
    this.showDialog?.dismiss()
    this.showDialog = null
    this.showProgressDialog?.dismiss()
    this.showProgressDialog = null
    super.onDetach()
    this.viewModel.onDetach()
  }

  private fun initViewModel(viewModelClass: Class<ViewModelT>) {
    this.viewModel = ViewModelProviders.of(this)[viewModelClass]

    this.viewModel.alertDialogLiveData.observe(this, Observer {
      if (it != null) {
        // Each new value cancels the previous dialog, so at most one alert is open, and a model
        // that is not shown only closes it.
        if (this.showDialog != null) {
          this.showDialog!!.cancel()
          this.showDialog = null
        }
        if (it.isShown) {
          val builder = AlertDialog.Builder(this.context!!)
          builder.setTitle(it.title)
          builder.setMessage(it.message)
          builder.setCancelable(false)
          // With no positive action, the button reads Continue and only dismisses the dialog.
          builder.setPositiveButton(it.positiveAction?.text ?: "Continue") { dialog, _ ->
            dialog.dismiss()
            it.positiveAction?.callback?.invoke()
          }
          if (it.negativeAction != null) {
            builder.setNegativeButton(it.negativeAction!!.text) { dialog, _ ->
              dialog.dismiss()
              it.negativeAction!!.callback.invoke()
            }
          }
          this.showDialog = builder.show()
        }
      }
    })

    this.viewModel.loadingLiveData.observe(this, Observer {
      if (it != null) {
        // Same replace-then-show pattern: a value with isLoading false only dismisses the spinner.
        if (this.showProgressDialog != null) {
          this.showProgressDialog!!.dismiss()
          this.showProgressDialog = null
        }
        if (it.isLoading) {
          this.showProgressDialog = ProgressDialog.show(
            this.context,
            "",
            it.description,
            true
          )
        }
      }
    })
  }
}

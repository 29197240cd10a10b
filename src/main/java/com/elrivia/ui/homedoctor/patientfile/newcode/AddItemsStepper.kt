/*
 * Feeds a Stepper blocks in a fixed order to rebuild a container from a list of InfoItem. First it
 * clears the container, then adds one block per item to render and add its view, and then requests
 * one layout at the end.
 */
package com.elrivia.ui.homedoctor.patientfile.newcode

import android.content.Context
import com.elrivia.base.better.kotlin.helper.Stepper
import com.elrivia.view.PlentyOfViewsContainer

class AddItemsStepper(private val container: PlentyOfViewsContainer,
                      private val list: List<InfoItem>,
                      private val context: Context) : (Stepper) -> Unit {
    override fun invoke(receiver: Stepper) {
        receiver.run {

            add { container.removeAllViewsInLayout() }

            list.forEach {
                add {
                    container.addViewInLayout(it.render(context))
                }
            }

            add { container.requestLayout() }
        }
    }
}

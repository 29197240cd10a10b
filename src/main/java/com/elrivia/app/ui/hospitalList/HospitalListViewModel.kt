package com.elrivia.app.ui.hospitalList

import androidx.lifecycle.ViewModel
import com.elrivia.app.DiComponentManager
import com.elrivia.networking.AuthProxyAdapter
import com.elrivia.networking.Mapper
import com.velsavio.domain.model.Hospital
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Searches the hospital networks a user can be affiliated with, one page at a time.
 */
class HospitalListViewModel : ViewModel() {

    @Inject
    lateinit var authProxyAdapter: AuthProxyAdapter

    init {
        DiComponentManager.getInstance().buildScreenComponent().inject(this)
    }

    /**
     * Emits the hospitals of the given page whose name matches the query, as a list the caller may
     * change; a failed or empty answer gives an empty list.
     */
    fun getHospitals(query: String, page: Int): Observable<MutableList<Hospital>> =
        authProxyAdapter.getHospitals(query, page)
            .map { result -> Mapper.mapResponse(result).orElse(null)?.content?.toMutableList() ?: mutableListOf() }
}

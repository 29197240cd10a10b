package com.elrivia.app.ui.videoChat

import com.velsavio.domain.model.Contact
import io.reactivex.functions.Function

object MemberFromPair : Function<Pair<Contact, String?>, Member> {
    override fun apply(pair: Pair<Contact, String?>) = Member(pair.first, pair.second)
}

package com.elrivia.app.ui.videoChat

class MemberUsernameComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as Member).contact.username, (o2 as Member).contact.username)
}

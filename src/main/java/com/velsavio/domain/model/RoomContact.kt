package com.velsavio.domain.model

import com.velsavio.domain.model.contacts.ContactDetail

data class RoomContact(var admin:Boolean=false, var contact: ContactDetail)

/*
 * Holds ten nullable text fields of a diagnosis and its treatment and passes them between screens
 * as a Parcelable. Every field defaults to null, so an instance can be built empty and filled
 * later through its var properties.
 */
package com.elrivia.ui.homedoctor

import android.os.Parcel
import android.os.Parcelable

/**
 * A Chinese-medicine diagnosis and treatment handed from the smart-diagnosis preview to the record
 * form in an Intent extra ("data"). The Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
data class Zy_medicalBean(
        var chinese_medicine_diagnosis: String? = null,
        var western_medicine_diagnosis: String? = null,
        var western_medicine_treatment: String? = null,
        var treatment_method: String? = null,
        var main_party: String? = null,
        var pharmacy: String? = null,
        var subtraction: String? = null,
        var medicine: String? = null,
        var chinese_therapy: String? = null,
        var symptom: String? = null) : Parcelable {
    /**
     * Reads ten strings in sequence; a new field must be read here at the same position
     * writeToParcel writes it, or every later field shifts into the wrong property.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * Null fields are written as null strings and come back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chinese_medicine_diagnosis)
        parcel.writeString(western_medicine_diagnosis)
        parcel.writeString(western_medicine_treatment)
        parcel.writeString(treatment_method)
        parcel.writeString(main_party)
        parcel.writeString(pharmacy)
        parcel.writeString(subtraction)
        parcel.writeString(medicine)
        parcel.writeString(chinese_therapy)
        parcel.writeString(symptom)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android looks up when
     * unparcelling it.
     */
    companion object CREATOR : Parcelable.Creator<Zy_medicalBean> {
        override fun createFromParcel(parcel: Parcel): Zy_medicalBean {
            return Zy_medicalBean(parcel)
        }

        override fun newArray(size: Int): Array<Zy_medicalBean?> {
            return arrayOfNulls(size)
        }
    }
}

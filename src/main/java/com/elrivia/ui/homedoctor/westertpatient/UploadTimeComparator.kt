/*
 * Orders items by upload_time, ascending, through compareValues, which puts nulls first; every
 * item must be an Xy_medical_record_Bean.
 */
package com.elrivia.ui.homedoctor.westertpatient

import dao.Xy_medical_record_Bean

class UploadTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Xy_medical_record_Bean).upload_time,
                (o2 as Xy_medical_record_Bean).upload_time)

    }
}

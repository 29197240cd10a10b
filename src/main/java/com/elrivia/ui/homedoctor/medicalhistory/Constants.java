/*
 * Holds the argument keys and show-type codes used across the medical history package. ShowType is
 * an IntDef, so lint limits annotated ints to SHOW_DETAIL and SHOW_ADD_FURTHER_VISIT.
 */
package com.elrivia.ui.homedoctor.medicalhistory;

import android.support.annotation.IntDef;

public class Constants {

	static final String KEY_SHOW_TYPE = "KEY_SHOW_TYPE";

	static final String KEY_EDITABLE = "KEY_EDITABLE";

	static final String KEY_ONLY_LOOK = "KEY_ONLY_LOOK";

	static final String KEY_PATIENT_ID = "KEY_PATIENT_ID";

	static final String KEY_PATIENT = "KEY_PATIENT";

	static final String KEY_POSITION = "KEY_POSITION";

	static final String KEY_ID = "KEY_ID";

	static final String KEY_TARGET_ID = "KEY_TARGET_ID";

	static final int SHOW_DETAIL = 1;

	static final int SHOW_ADD_FURTHER_VISIT = 3;  // 增加复诊记录

	@IntDef({SHOW_DETAIL, SHOW_ADD_FURTHER_VISIT})
	@interface ShowType {}
}

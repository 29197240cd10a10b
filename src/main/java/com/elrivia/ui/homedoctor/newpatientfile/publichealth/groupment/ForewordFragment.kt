/*
 * Static foreword page, the first tab of the group health report.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment

import com.elrivia.base.better.kotlin.NiceFragment
import com.elrivia.ui.R

class ForewordFragment : NiceFragment(R.layout.fragment_foreword)

/*
 * Binds the generic profile-info loader to PracticeType, so a query string yields a list of
 * PracticeType values.
 */
package com.velsavio.usecase

import com.velsavio.domain.model.PracticeType
import com.velsavio.interfaces.IPracticeTypeManager
import javax.inject.Inject

class LoadPracticeTypeUseCase @Inject constructor(
    profileInfoManager: IPracticeTypeManager
) : LoadProfileInfoUseCase<PracticeType>(profileInfoManager)

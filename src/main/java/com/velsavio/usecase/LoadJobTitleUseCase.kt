/*
 * Specializes LoadProfileInfoUseCase for JobTitle, handing it the injected job-title manager; its
 * behaviour is entirely inherited.
 */
package com.velsavio.usecase

import com.velsavio.domain.model.JobTitle
import com.velsavio.interfaces.IJobTitleManager

import javax.inject.Inject

class LoadJobTitleUseCase @Inject constructor(
    profileInfoManager: IJobTitleManager
) : LoadProfileInfoUseCase<JobTitle>(profileInfoManager)

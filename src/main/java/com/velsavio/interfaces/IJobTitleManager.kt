package com.velsavio.interfaces

import com.velsavio.domain.model.JobTitle

/**
 * Interface to job titles data manager.
 */
interface IJobTitleManager : IProfileInfoManager<JobTitle>

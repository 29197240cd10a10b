package com.velsavio.interfaces

import com.velsavio.domain.model.PracticeType

/**
 * Interface to Practice Types data manager.
 */
interface IPracticeTypeManager : IProfileInfoManager<PracticeType>

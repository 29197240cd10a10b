/*
 * Specializes LoadProfileInfoUseCase for Designation, handing it the injected designation manager;
 * its behaviour is entirely inherited.
 */
package com.velsavio.usecase

import com.velsavio.domain.model.Designation
import com.velsavio.interfaces.IDesignationManager

import javax.inject.Inject

class LoadDesignationUseCase @Inject constructor(
    profileInfoManager: IDesignationManager
) : LoadProfileInfoUseCase<Designation>(profileInfoManager)

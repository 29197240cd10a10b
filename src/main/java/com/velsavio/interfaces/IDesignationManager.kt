package com.velsavio.interfaces

import com.velsavio.domain.model.Designation

/**
 * Interface to designations data manager.
 */
interface IDesignationManager : IProfileInfoManager<Designation>

/*
 * Converts practice types to and from their Room entity.
 */
package com.velsavio.dbprovider.mappers

import com.velsavio.dbprovider.entity.PracticeTypeEntity
import com.velsavio.domain.model.PracticeType

/**
 * A null id is stored as 0.
 */
fun practiceTypeToEntity(model: PracticeType) = PracticeTypeEntity(
    id = model.id?.toLong() ?: 0L,
    name = model.name
)

/**
 * A null entity gives null, and the Long id is narrowed with toInt.
 */
fun practiceTypeFromEntity(entity: PracticeTypeEntity?) = if (entity != null) PracticeType(
    id = entity.id.toInt(),
    name = entity.name
) else null

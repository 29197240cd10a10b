/*
 * Copies hospitals field by field between the domain model and their Room entity, one at a time or
 * as lists. The four fields shown map by name in both directions, with no defaults added.
 */
package com.velsavio.dbprovider.mappers

import com.velsavio.dbprovider.entity.HospitalEntity
import com.velsavio.domain.model.Hospital

fun hospitalToEntity(from: Hospital) = HospitalEntity(
    id = from.id,
    city = from.city,
    name = from.name,
    creatorPhoneNumber = from.creatorPhoneNumber
)

fun hospitalFromEntity(from: HospitalEntity) = Hospital(
    city = from.city,
    creatorPhoneNumber = from.creatorPhoneNumber,
    id = from.id,
    name = from.name
)

fun hospitalsToEntities(from: List<Hospital>) = from.map { hospitalToEntity(it) }
fun hospitalsFromEntities(from: List<HospitalEntity>) = from.map { hospitalFromEntity(it) }

/*
 * Enumerates three flag kinds: TERMS_ACCEPTED, CONFIG_REQUIRED and NONE.
 */
package com.elrivia.networking

enum class FlagType {
  TERMS_ACCEPTED,
  CONFIG_REQUIRED,
  NONE
}

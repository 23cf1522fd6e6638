/*
 * Deserializes a list of profiles, which defaults to empty when the field is absent.
 */
package pro.zenridor.bag.data.api

import kotlinx.serialization.Serializable

@Serializable data class ProfilesResponse(val profiles: List<Profile> = emptyList())

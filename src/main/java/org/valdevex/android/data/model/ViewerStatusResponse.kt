/*
 * Models a response whose ViewerStatusDto sits under a data key.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ViewerStatusResponse(val data: ViewerStatusDto)

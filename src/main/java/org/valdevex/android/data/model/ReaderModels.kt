/*
 * Reader response bodies, each wrapping its payload under a data key; snake_case keys map to
 * camelCase properties through SerialName, and a progress list carries a PaginationMeta beside its
 * items.
 */
package org.valdevex.android.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Opening a comic gives the address of its PDF and the reader's saved progress, whose last_page
 * is 0 before the first read.
 */
@Serializable
data class OpenReaderResponse(
    val data: OpenReaderData,
)

@Serializable
data class OpenReaderData(
    @SerialName("pdf_url") val pdfUrl: String,
    val progress: ProgressDto,
)

@Serializable
data class ProgressResponse(
    val data: ProgressDto,
)

@Serializable
data class ReadingProgressListResponse(
    val data: List<ProgressDto>,
    val meta: PaginationMeta,
)
